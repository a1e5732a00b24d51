/*
 * Shows a URL or inline HTML in an MMDCompoundWebView, resolving the text as a template against
 * any enclosing data source. On recreation it restores the web view's saved state instead of
 * reloading. Back presses step through the page history first.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.brinetec.controls.MMDCompoundWebView;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.DataSourceManager;
import com.brinetec.app.model.HtmlComponent;
import com.brinetec.app.model.ScreenLayoutUtils;

public class WebControl extends AbstractControl {
	protected String defaultHtml = "";	
	MMDCompoundWebView webView = null;
	
	public WebControl(Context context, Component model) {
		super(context, model);		
	}

	@Override
	public void createView(ViewGroup parent, Bundle savedState) {
		view = new MMDCompoundWebView(context);
		webView = (MMDCompoundWebView) view;
		
		HtmlComponent htmlComponent = (HtmlComponent)this.model;
		
		webView.setControl(this);
		webView.setUseZoom(false);
		// The inner web view is made fully transparent, so the compound view's own background
		// colour shows through.
		webView.getWebView().setBackgroundColor(0x00000000);		
		webView.setBackgroundColor(this.model.borderColor, this.model.borderWidth);		
		webView.setBorder(this.model.textColor, this.model.paddingLeft);
		
		DataSourceBaseObject source = DataSourceManager.resolveDataSource(this);
				
		// Only a first creation loads content; with a saved Bundle the web view restores its own
		// pages and history instead.
		if (savedState == null) {
			String template = !htmlComponent.urlPattern.equals("") && !htmlComponent.urlPattern.equals("http://") ? htmlComponent.urlPattern : htmlComponent.html;
			if (source != null) {
				template = source.resolveTemplate(context, template);
			}
			if ((!htmlComponent.urlPattern.equals("")) && (!htmlComponent.urlPattern.equals("http://"))) {
				webView.getWebView().loadUrl(template);
			} else {				
				webView.getWebView().loadDataWithBaseURL(null, template, "text/html", "utf-8", null);
			}
		} else {
			webView.getWebView().restoreState(savedState);
		}
		
		ScreenLayoutUtils.setPaddingDp(view, 
				this.model.outerInsets.left, 
				this.model.outerInsets.top, 
				this.model.outerInsets.right, 
				this.model.outerInsets.bottom);		
	}
	
	@Override
	public void restoreState(Bundle savedState) {
		
	}

	@Override
	public boolean handleBack() {
		// Returns true when the back press was used to step back in page history, and false when
		// there is no history or no view yet, leaving the press to the caller.
		if (webView != null) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void saveState(Bundle state) {
		// Before createView there is no web view, and nothing is written to the Bundle.
		if (webView!=null && webView.getWebView() != null) {
			webView.getWebView().saveState(state);
		}
	}
}
