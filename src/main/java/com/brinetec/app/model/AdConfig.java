package com.brinetec.app.model;

import android.content.Context;

import com.brinetec.app.R;

/**
 * Settings sent by the application server (/remoting/getinfos.php, read by RemoteInfoParser):
 * ads, promotion screen, application blocking, featured application
 */
public class AdConfig {

	/** The featured application shown on the promotion screen */
	public static class FeaturedApp {
		public int appId = -1;
		public String appTitle = "";
		public String appMsg = "";
		public String appIconUrl = "";
		public String appUserUrl = "";
	}

	public int stat = 0;
	public boolean showAds = false;
	public boolean showDonate = false;
	public int payScreenDuration = 0;
	public int payScreenShowRatio = 0;
	public double appCost = 0;
	public String paypalPaymentReceiver = null;
	public String paypalAppId = null;
	public String adsId = null;
	public int adsDisplayTime = 0;
	public String userAdsId = null;
	public int userAdRatio = 0;
	public boolean blockApplication = false;
	public boolean showPlatformAds = false;
	public boolean useAppNextSdk = false;
	public String appNextAndroidId = null;
	public int pushServiceCheckDelay = 0;
	/**
	 * Starts with appId -1 and empty strings until the server data fills it.
	 */
	public FeaturedApp featApp = new FeaturedApp();

	/** Application server the information comes from */
	public String serverUrl = null;
	/** Banner settings used until the server has answered */
	public String defaultBannerUserId = "";
	public boolean defaultShowBannerAds;

	private boolean enabled = false;

	/**
	 * The banner default is on only when the show_ads string is exactly "1". serverUrl is the
	 * first server of the project and stays null when the application context is not a GlobalState
	 * or the project lists no server.
	 */
	public AdConfig(Context context) {
		defaultShowBannerAds = context.getString(R.string.show_ads).equals("1");
		if (context.getApplicationContext() instanceof GlobalState) {
			Project project = ((GlobalState)context.getApplicationContext()).getProject();
			if (project != null && project.servers != null && project.servers.size() > 0)
				serverUrl = project.servers.get(0).name;
		}
	}

	/** Whether ads may be shown in this session (set once the first screen is shown) */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** Nothing reads whether the server has answered */
	public void setInfoLoaded(boolean infoLoaded) {
	}
}
