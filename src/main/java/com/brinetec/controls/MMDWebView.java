/*
 * Web view that keeps the last HTML it loaded as data, so back navigation can return to it, and
 * that sizes itself from its control's model. Data loads rewrite quoted protocol-relative URLs to
 * https and set showingLocalData, and loadUrl clears that flag. canGoBack and goBack treat a
 * previous about:blank history entry as the saved data page, reloading lastData only while a URL
 * is showing. Touches register with TouchDispatcher, and moves of more than 30 px go to WebView
 * scrolling.
 */
package com.brinetec.controls;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.SizeUnit;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.app.model.TouchTarget;

public class MMDWebView extends WebView implements TouchTarget {

	protected AbstractControl control = null;
	/**
	 * Position of the last ACTION_DOWN, used to measure how far a move has travelled.
	 */
	protected float startX;
	protected float startY;

	// used for custom go back to have last html data
	String baseUrl = null;
	String lastData = null;
	String lastMimeType = null;
	String lastEncoding = null;
	/**
	 * True after a data load and false after loadUrl; the saved page is restored only while this
	 * is false.
	 */
	boolean showingLocalData = false;

	public MMDWebView(Context context) {
		super(context);
	}

	public MMDWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setControl(AbstractControl control) {
		this.control = control;
	}

	@Override
	public boolean canGoBack() {
		WebBackForwardList mWebBackForwardList = copyBackForwardList();
		if (mWebBackForwardList.getCurrentIndex() < 1) return false; // no item before the current one (this Android's list throws for index -1)

		WebHistoryItem histItem = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1);

		WebHistoryItem currentItem = mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex());

		// While the current entry is about:blank, back is reported as unavailable.
		if (histItem != null && !currentItem.getUrl().equals("about:blank")) {
			System.out.println("mWebBackForwardList size=" + mWebBackForwardList.getSize());
			System.out.println("histItem.getUrl()=" + histItem.getUrl());
			// A previous about:blank entry stands for the saved data page; it counts as a way back
			// only if data was saved and a URL has since replaced it.
			if (histItem.getUrl().equals("about:blank")) {
				if (lastData != null && !showingLocalData) {
					System.out.println("Can go back to local data");
				} else {
					System.out.println("Cannot go back");
					return false;
				}
			} else {
				System.out.println("Can go back to real URL");
			}
			return true;
		} else {
			System.out.println("No history");
			return false;
		}
	}

	private String fixProtocolRelative(String data) {
		String ret = data;
		ret = ret.replace("\"//", "\"https://");
		ret = ret.replace("'//", "'https://");
		return ret;
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {

		// Null data is passed on unchanged and leaves the saved copy as it was.
		if (data != null) {
			data = fixProtocolRelative(data);
			this.baseUrl = baseUrl;
			lastData = data; // for custom go back
			lastMimeType = mimeType;
			lastEncoding = encoding;
			showingLocalData = true;
		}

		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	@Override
	public void loadData(String data, String mimeType, String encoding) {

		data = fixProtocolRelative(data);

		// Unlike loadDataWithBaseURL, this does not save the data, so goBack cannot restore it.
		showingLocalData = true;
		super.loadData(data, mimeType, encoding);
	}

	@Override
	public void loadUrl(String url) {
		showingLocalData = false;
		super.loadUrl(url);
	}

	@Override
	public void goBack() {
		WebBackForwardList mWebBackForwardList = copyBackForwardList();

		// A current index below 1 means there is no previous entry, so no item is fetched.
		WebHistoryItem histItem = mWebBackForwardList.getCurrentIndex() < 1 ? null : mWebBackForwardList.getItemAtIndex(mWebBackForwardList.getCurrentIndex() - 1);

		if (histItem == null) {
			System.out.println("No history - Can't go back");
		} else {
			if (histItem.getUrl().equals("about:blank")) {
				if (lastData != null && !showingLocalData) {
					System.out.println("Going back to local data");
					// Reloading through the override sets showingLocalData true again, so a second
					// goBack will not reload the same data.
					loadDataWithBaseURL(baseUrl, lastData, lastMimeType, lastEncoding, null);
				} else {
					System.out.println("Cannot go back");
				}
			} else {
				System.out.println("Going back normally");
				super.goBack();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each new touch registers this view with TouchDispatcher and records its start point.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			TouchDispatcher.registerTarget(this);

			startX = event.getX();
			startY = event.getY();
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A move counts as a scroll once it drifts more than 30 px from the down point on
			// either axis; only then does WebView get it and true is returned.
			if (Math.abs(event.getY() - startY) > 30f) {
				super.onTouchEvent(event);
				return true;
			}

			if (Math.abs(event.getX() - startX) > 30f) {
				super.onTouchEvent(event);
				return true;
			}

			// Smaller moves are not given to WebView at all and are reported as unhandled.
			return false;
		} else {
			// Down, up and any other action still reach WebView, but false is returned.
			super.onTouchEvent(event);
			return false;
		}
	}

	@Override
	public void setWantsToShowSomething(boolean set) {
		// do nothing
	}

	@Override
	public boolean getWantsToShowPressed() {
		// never use pressing for webviews
		return false;
	}

	@Override
	public void cancelPress() {
		// do nothing
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (control == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		// size is taken as a percentage of the screen, or in dp, as the control's size unit says
		int maxWidth = AppUtils.getScreenWidth((Activity) getContext());
		// Unlike MMDVideoView, both dimensions are always forced, even when minSize or spacing is
		// 0; e.g. spacing 25 in percent on a 2000 px tall screen gives 500 px.
		int width = control.model.minSize;
		int newWidth = control.model.sizeUnit == SizeUnit.SIZE_UNIT_PERCENT ? (width * maxWidth / 100) : AppUtils.dpToPx(getContext(), width);

		int maxHeight = AppUtils.getScreenHeight((Activity) getContext());
		int height = control.model.spacing;
		int newHeight = control.model.sizeUnit == SizeUnit.SIZE_UNIT_PERCENT ? (height * maxHeight / 100) : AppUtils.dpToPx(getContext(), height);

		newWidth = resolveSize(newWidth, widthMeasureSpec);

		newHeight = resolveSize(newHeight, heightMeasureSpec);

		widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
