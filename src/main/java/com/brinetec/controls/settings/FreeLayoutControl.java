/*
 * Builds a screen from the model's children. Child 0 is a title, added only when enabled. Child 1
 * is a footer, added with a dock in the bottom bar only when checked. Child 2, if present, is the
 * content placed in the middle bar. With a network and a usable data source URL, a loading view
 * holds the middle bar until deliver merges the result into resolver and builds child 2; otherwise
 * child 2 is built during createView. setDataSource must be called before createView for the
 * loading path to be taken. A banner ad may go after the title, and pause, resume and release
 * forward to it.
 */
package com.brinetec.controls.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.brinetec.app.R;
import com.brinetec.controls.MMDDock;
import com.brinetec.controls.MMDLinearLayout;
import com.brinetec.app.model.AdManager;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.FooterComponent;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.DataSourceManager;
import com.brinetec.app.model.DataSourceParams;
import com.brinetec.app.model.GroupComponent;
import com.brinetec.app.model.LabelComponent;
import com.brinetec.app.model.ResultCallback;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.FreeLayoutComponent;

public class FreeLayoutControl extends GroupControl implements ResultCallback {

    /**
     * Stays null unless the banner was added, so the lifecycle methods check it first.
     */
    protected AdView adView = null;

    protected GroupComponent freeLayoutModel;

    protected DataSourceManager dataSource = null;
    DataSourceParams dataParams;

    /** Saved state passed to the deferred child when its view is created */
    private Bundle savedState = null;

    private LinearLayout loadingView = null;
    /**
     * Guards loadDeferredItem so child 2 is built at most once, even if deliver runs several
     * times.
     */
    private boolean loadingShown = false;

    public FreeLayoutControl(Context context, Component model) {
        super(context, model);
        // The model must be a GroupComponent whose child 0 is a LabelComponent and child 1 a
        // FooterComponent, since createView casts both.
        freeLayoutModel = (GroupComponent)model;
        dataParams = new DataSourceParams();
    }

    @Override
    public void createView(ViewGroup parent, Bundle savedInstanceState) {

        this.savedState = savedInstanceState;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.ctfreelayout, parent, false);

        MMDLinearLayout layout = (MMDLinearLayout) view;
        layout.setBackgroundPicture(((FreeLayoutComponent)model).placeholder);

        // Next index in layout for inserted views; it moves up after each insert. For example,
        // with the title shown it becomes 2, the ad goes at 2, and the footer at 3.
        int children_counter = 1;

        // The title child's view is created whether or not it is then added.
        children.get(0).createView((ViewGroup)view, savedInstanceState);
        View first = children.get(0).getView();
        // Add title only if enabled
        if(((LabelComponent)freeLayoutModel.children.get(0)).enabled) {
            layout.addView(first, 0);
            children_counter++;
        }

        // Same test as hasDataSource: a URL that is null, the text "null" or empty counts as no
        // source.
        if(AppUtils.isNetworkAvailable(context) && dataSource != null &&
                dataSource.getSourceUrl() != null && !dataSource.getSourceUrl().equals("null") && !dataSource.getSourceUrl().equals("")) {
            LinearLayout middlebar = (LinearLayout)view.findViewById(R.id.middlebar);
            loadingView = (LinearLayout) inflater.inflate(R.layout.ctfreelayoutloading, middlebar, false);
            middlebar.addView(loadingView);
            // Data is loaded later on
        } else {
            // Data can be shown immediately
            loadDeferredItem();
        }

        // No ad is added when the device id reads "emulator", when banner ads are off, or when the
        // content block is disabled.
        if(!AppUtils.getDeviceId2(context).equals("emulator") && AdManager.isBannerAdsEnabled(context)) {
            if(model.contentBlock.enabled) {
                // The context must be an Activity here, or the cast throws.
                Activity activity = (Activity) context;
                adView = new AdView(activity);
                adView.setAdUnitId(AdManager.getBannerUserId(context));
                adView.setAdSize(com.google.android.gms.ads.e.a);
                layout.addView(adView, children_counter++);

                adView.a(new com.google.android.gms.ads.d().a());
            }
        }

        if(((FooterComponent)freeLayoutModel.children.get(1)).checked) {
            children.get(1).createView((ViewGroup)view, savedInstanceState);
            layout.addView(children.get(1).getView(), children_counter++);

            MMDDock dock = new MMDDock(context, model.contentBlock);
            LinearLayout bar = ((LinearLayout)view.findViewById(R.id.bottombar));
            bar.addView(dock, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }

        ScreenLayoutUtils.setPaddingDp(this.view, model.outerInsets.left, model.outerInsets.top, model.outerInsets.right, model.outerInsets.bottom);

    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.b();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.c();
        }
    }

    @Override
    public void release() {
        if (adView != null) {
            adView.a();
            adView = null;
        }
        super.release();
    }

    /**
     * Runs from createView when no fetch is pending, and otherwise from deliver.
     */
    private void loadDeferredItem() {
        if(loadingShown)
            // run only once
            return;

        // Delete loading bar
        if(loadingView != null) {
            // Removes the placeholder from createView; loadingView is null when the data was shown
            // at once.
            LinearLayout stub = (LinearLayout)view.findViewById(R.id.middlebar);
            stub.removeView(loadingView);
        }

        // A null children list or null child 2 returns early with loadingShown still false, so a
        // later call can retry.
        if(freeLayoutModel.children.size() > 2) {
            if(children == null || children.get(2) == null) return; else {
                children.get(2).createView((ViewGroup)view, savedState);
                View childView = children.get(2).getView();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // The child's margins come from its own inner insets, and it fills the middle bar.
                ScreenLayoutUtils.setMarginDp(lp, childView, children.get(2).model.innerInsets.left, children.get(2).model.innerInsets.top, children.get(2).model.innerInsets.right, children.get(2).model.innerInsets.bottom);
                childView.setLayoutParams(lp);
                LinearLayout stub = (LinearLayout)view.findViewById(R.id.middlebar);
                stub.addView(childView);
            }
        }
        // Set even when the model has no third child, so later calls do nothing.
        loadingShown = true;
    }

    public void setDataSource(DataSourceManager dataSource) {
        this.dataSource = dataSource;
    }

    public boolean hasDataSource() {
        // True only with a network and a source URL that is not null, "null" or empty.
        return AppUtils.isNetworkAvailable(context) && dataSource != null && dataSource.getSourceUrl() != null && !dataSource.getSourceUrl().equals("null") && !dataSource.getSourceUrl().equals("");
    }

    public void loadData() {
        if(hasDataSource()) {
            dataSource.startFetch(dataParams);
        }
    }

    @Override
    public void deliver(DataSourceBaseObject result) {
        // A null result leaves resolver unchanged but still builds the deferred child. A later
        // result is merged into the earlier one through mergeFrom rather than replacing it.
        if(result != null) {
            if(resolver == null) {
                resolver = result;
            } else {
                resolver = resolver.mergeFrom(result);
            }
        }
        loadDeferredItem();
    }

}
