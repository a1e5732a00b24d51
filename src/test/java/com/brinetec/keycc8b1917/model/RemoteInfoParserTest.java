package com.brinetec.keycc8b1917.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brinetec.app.model.AdConfig;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteInfoParserTest {
	/**
	 * Wraps the tags in a remoteinfo document and parses them into a fresh AdConfig, so any
	 * setting left untouched keeps AdConfig's default.
	 */
	private static AdConfig parse(String tags) {
		AdConfig info = new AdConfig(RuntimeEnvironment.getApplication());
		new RemoteInfoParser(info).parseRemoteInfo(new ByteArrayInputStream(
				("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<remoteinfo>\n" + tags + "\n</remoteinfo>").getBytes(StandardCharsets.UTF_8)));
		return info;
	}

	@Test
	public void everyTagFillsItsSettingWhateverItsCase() {
		// Tag names match in any case (SHOWADS, showDonate, useradsID), booleans accept "TRUE",
		// and appcost accepts a grouping comma: "1,250.5" gives 1250.5.
		AdConfig info = parse("<stat>3</stat> <SHOWADS>true</SHOWADS> <showDonate>TRUE</showDonate> <appcost>1,250.5</appcost>"
				+ "<payscreenduration>5</payscreenduration><payscreenshowratio>3</payscreenshowratio>"
				+ "<paypalpaymentreceiver>owner@example.com</paypalpaymentreceiver><paypalappid>APP-1</paypalappid>"
				+ "<adsid>ads-1</adsid><adsdisplaytime>30</adsdisplaytime><useradsID>user-ads</useradsID><useradratio>2</useradratio>"
				+ "<blockapplication>true</blockapplication><showmmdads>true</showmmdads><useappnextsdk>true</useappnextsdk>"
				+ "<appnextandroidid>next-1</appnextandroidid><mmdpushservicecheckdelay>3600</mmdpushservicecheckdelay>"
				+ "<featappid>42</featappid><featapptitle>Companion &amp; co</featapptitle><featappmsg>Try it</featappmsg>"
				+ "<featappiconurl>http://h/icon.png</featappiconurl><featappuserurl>http://h/app</featappuserurl>");
		assertEquals(3, info.stat);
		// showmmdads fills showPlatformAds.
		assertTrue(info.showAds && info.showDonate && info.blockApplication && info.showPlatformAds && info.useAppNextSdk);
		assertEquals(1250.5, info.appCost, 0);
		assertEquals(5, info.payScreenDuration);
		assertEquals(3, info.payScreenShowRatio);
		assertEquals("owner@example.com", info.paypalPaymentReceiver);
		assertEquals("APP-1", info.paypalAppId);
		assertEquals("ads-1", info.adsId);
		assertEquals(30, info.adsDisplayTime);
		assertEquals("user-ads", info.userAdsId);
		assertEquals(2, info.userAdRatio);
		assertEquals("next-1", info.appNextAndroidId);
		assertEquals(3600, info.pushServiceCheckDelay);
		assertEquals(42, info.featApp.appId);
		// Entities in values come back unescaped.
		assertEquals("Companion & co", info.featApp.appTitle);
		assertEquals("Try it", info.featApp.appMsg);
		assertEquals("http://h/icon.png", info.featApp.appIconUrl);
		assertEquals("http://h/app", info.featApp.appUserUrl);
	}

	@Test
	public void unreadableValuesKeepTheSettingsAsTheyWere() {
		// "yes", "free", "none" and an empty value cannot be read as their types, and an unknown
		// tag is ignored; none of these may throw.
		AdConfig info = parse("<showads>yes</showads><appcost>free</appcost><featappid>none</featappid>"
				+ "<mmdpushservicecheckdelay></mmdpushservicecheckdelay><unknowntag>1</unknowntag>");
		assertFalse(info.showAds);
		assertEquals(0, info.appCost, 0);
		// These are AdConfig's defaults: -1 for the featured app id, and 0 for the cost and the
		// push check delay.
		assertEquals(-1, info.featApp.appId);
		assertEquals(0, info.pushServiceCheckDelay);
	}
}
