/*
 * Loads the model's URL into a web view with a transparent background and zoom turned off. On a
 * fresh start, the URL is expanded against any data source. For addresses containing both google
 * and map, a q parameter with the destination is appended when none is present, and an
 * open-external button is wired with the final URL. When a saved state is given, the web view
 * restores it instead, and saveState writes the web view's state into the outgoing bundle.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinetec.app.R;
import com.brinetec.controls.MMDCompoundWebView;
import com.brinetec.controls.MMDRelativeLayout;
import com.brinetec.app.model.MapComponent;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.DataSourceManager;
import com.brinetec.app.model.ScreenLayoutUtils;

public class MapControl extends AbstractControl {

    MMDRelativeLayout layout = null;
    MMDCompoundWebView webView = null;

    public MapControl(Context context, Component model) {
        super(context, model);
    }

    @Override
    public void createView(ViewGroup parent, Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.ctgmap, parent, false);
        webView = (MMDCompoundWebView) view.findViewById(R.id.webView);

        MapComponent button = (MapComponent)model;
        layout = (MMDRelativeLayout) view;
        layout.setControl(this);
        // Border color and width set the background, and text color with left padding set the
        // border.
        layout.setBackgroundColor(model.borderColor, model.borderWidth);
        layout.setBorder(model.textColor, model.paddingLeft);
        webView.setUseZoom(false);
        webView.getWebView().setBackgroundColor(Color.TRANSPARENT);

        DataSourceBaseObject src = DataSourceManager.resolveDataSource(this);

        if (savedInstanceState == null) {

            if (!button.url.equals("") && !button.url.equals("http://")) {
                String request;
                if (src != null) {
                    request = src.resolveTemplate(context, button.url);
                } else {
                    request = button.url;
                }
                // For example, a URL with google and map but no q= gets ?q= plus the expanded
                // destination, or &q= when it already has a query. URLs containing msid=, or with
                // an empty destination, are left unchanged.
                if(request.contains("google") && request.contains("map")) {
                    if(!request.contains("q=") && !button.destination.equals("") && !request.contains("msid="))
                    {
                        final String dataSourceEncoded = (src != null) ? src.resolveTemplate(context, button.destination) : button.destination;
                        if(request.contains("?")) {
                            request += "&q=" + dataSourceEncoded;
                        } else {
                            request += "?q=" + dataSourceEncoded;
                        }
                    }
                }
                webView.getWebView().loadUrl(request);

                ImageView openExternal = (ImageView) view.findViewById(R.id.openExternal);

                // The button gets the same final URL the web view loaded.
                openExternal.setOnClickListener(new OpenExternalClickListener(this, request));
            }
        }
        else {
            webView.getWebView().restoreState(savedInstanceState);
        }

        ScreenLayoutUtils.setPaddingDp(view, model.outerInsets.left, model.outerInsets.top, model.outerInsets.right, model.outerInsets.bottom);
    }

    @Override
    public void saveState(android.os.Bundle outState) {
        // webView is null until createView runs, hence the check.
        if(webView != null && webView.getWebView() != null) {
            webView.getWebView().saveState(outState);
        }
    }

    @Override
    public void restoreState(android.os.Bundle inState) {
        // Nothing to do: the web view state is restored in createView
    }

}
