/*
 * Builds a paged gallery whose pages come from this control's children through a ControlAdapter.
 * When the model title holds a value, it is used as a data source URL template. A loading view is
 * shown and a fetch starts at once; deliver later removes the loading view, stores the result as
 * resolver and currentSource, and refreshes the gallery. Lifecycle calls are forwarded only to
 * children whose views exist. getView returns the outer frame, not the inherited view field.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinetec.app.R;
import com.brinetec.controls.MMDCustomGallery;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.DataSourceManager;
import com.brinetec.app.model.DataSourceList;
import com.brinetec.app.model.DataSourceParams;
import com.brinetec.app.model.ResultCallback;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.GalleryComponent;

import java.util.ArrayList;

public class GalleryControl extends GroupControl implements ResultCallback {

    protected View loadingView = null;

    /**
     * Assigned from model in createView; null before then.
     */
    protected GalleryComponent galleryModel;
    protected DataSourceManager dataSource = null;
    protected DataSourceParams dataParams;
    protected DataSourceList currentSource = null;
    protected FrameLayout galleryLayout;
    protected MMDCustomGallery gallery;
    /**
     * Set in createView: true when the model title is not null, "null" or empty.
     */
    protected boolean hasDataSource;

    public GalleryControl(Context context, Component model) {
        super(context, model);
        dataParams = new DataSourceParams();
    }

    @Override
    public void createView(ViewGroup parent, Bundle savedInstanceState) {
        galleryModel = (GalleryComponent)model;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        galleryLayout = (FrameLayout) inflater.inflate(R.layout.ctgallery, parent, false);

        gallery = (MMDCustomGallery) galleryLayout.findViewById(R.id.gallery);
        gallery.setIsGalleryCircular(false);
        gallery.setControl(this);
        // Styling reuses general model fields. Border color and width feed setBackgroundColor,
        // text color and left padding feed setBorder, and top padding sets the corner radius.
        gallery.setBackgroundImage(model.background);
        gallery.setBackgroundColor(model.borderColor, model.borderWidth);
        gallery.setBorder(model.textColor, model.paddingLeft);
        gallery.setCornerRadius(model.paddingTop);

        if(galleryModel.title != null && !galleryModel.title.equals("null") && !galleryModel.title.equals("")) {
            hasDataSource = true;
        } else hasDataSource = false;

        if(hasDataSource) {
            // fallbackChildren is reset to an empty list only when a data source exists.
            fallbackChildren = new ArrayList<>();
            loadingView = inflater.inflate(R.layout.loading, null);
            LinearLayout.LayoutParams loadingLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            loadingLp.gravity = Gravity.CENTER;
            loadingView.setLayoutParams(loadingLp);
            gallery.addView(loadingView);

            dataSource = new DataSourceManager(this, context);
            DataSourceBaseObject src = DataSourceManager.resolveDataSource(this);
            // With a resolvable source, the title is expanded as a template; otherwise it is used
            // as is, and dataParams.source may be null.
            String request = (src != null) ? src.resolveTemplate(context, galleryModel.title) : galleryModel.title;
            dataSource.setSourceUrl(request);
            dataParams.source = src;

            // The fetch starts inside createView, before the adapter below is set.
            dataSource.startFetch(dataParams);
        }

        ImageView left = (ImageView) galleryLayout.findViewById(R.id.left);
        // When the model is not enabled, both arrows are hidden instead of wired.
        if(galleryModel.enabled) left.setOnClickListener(new GalleryPrevClickListener(this)); else left.setVisibility(View.GONE);
        ImageView right = (ImageView) galleryLayout.findViewById(R.id.right);
        if(galleryModel.enabled) right.setOnClickListener(new GalleryNextClickListener(this)); else right.setVisibility(View.GONE);

        // tabCount is multiplied by 1000, e.g. 5 gives setAutoScroll(5000); a gallery that is not
        // swipeable passes 0.
        if(galleryModel.swipeable) gallery.setAutoScroll(1000 * galleryModel.tabCount); else gallery.setAutoScroll(0);
        gallery.setAdapter(new ControlAdapter(this, context, savedInstanceState));

        // The outer insets pad the gallery itself, not the frame returned by getView.
        ScreenLayoutUtils.setPaddingDp(this.gallery, model.outerInsets.left, model.outerInsets.top, model.outerInsets.right, model.outerInsets.bottom);
    }

    @Override
    public void onStart() {

        // The background image is set on start and cleared with null on stop, so it is held only
        // between the two.
        gallery.setBackgroundImage(model.background);

        for(int i=0; i < children.size(); ++i) {
            // Children whose views were never created are skipped.
            if(children.get(i).getView() != null) {
                children.get(i).onStart();
            }
        }

    }

    @Override
    public void onStop() {

        gallery.setBackgroundImage(null);

        for(int i=0; i < children.size(); ++i) {
            if(children.get(i).getView() != null) {
                children.get(i).onStop();
            }
        }

    }

    @Override
    public void onPause() {
        for(int i=0; i < children.size(); ++i) {
            if(children.get(i).getView() != null) {
                children.get(i).onPause();
            }
        }
    }

    @Override
    public void onResume() {
        for(int i=0; i < children.size(); ++i) {
            if(children.get(i).getView() != null) {
                children.get(i).onResume();
            }
        }
    }

    @Override
    public View getView() { return galleryLayout; }

    @Override
    public void release() {
        if (gallery != null) {
            // Auto scroll is stopped with 0 before the inherited release runs.
            gallery.setAutoScroll(0);
        }
        super.release();
    }

    @Override
    public void deliver(DataSourceBaseObject result) {
        // Only the first delivery removes the loading view; later ones find it null.
        if(loadingView != null) {
            gallery.removeView(loadingView);
            loadingView = null;
        }
        // A null result keeps any earlier resolver and currentSource and skips the refresh.
        if(result == null) {
            Log.w("BrineTec","No data source data. Not showing any dynamic item");
        } else {
            resolver = result;
            currentSource = result.toList();
            if (currentSource != null) {
                currentSource.dump();
            }
            gallery.refresh();
        }
    }

}
