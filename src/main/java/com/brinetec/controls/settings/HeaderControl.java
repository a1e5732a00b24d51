/*
 * Builds a header bar from an inflated layout. The centre shows either template-resolved text or
 * an image, and optional square left and right icons browse to their own targets when tapped. The
 * whole bar is sized to the project theme's top-bar height.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetec.app.R;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.DataSourceBaseObject;
import com.brinetec.app.model.DataSourceManager;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.LabelComponent;
import com.brinetec.app.model.Project;
import com.brinetec.app.model.StyleHelper;

public class HeaderControl extends AbstractControl {
	/**
	 * Assigned in createView; both header click listeners read it, so they only work after
	 * createView has run.
	 */
	LabelComponent headerModel;
	
	public HeaderControl(Context context, Component model) {
		super(context, model);
	}

	@Override
	public void createView(ViewGroup parent, Bundle savedState) {
		LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		view = factory.inflate(R.layout.ctheader, parent, false);
		
		headerModel = (LabelComponent) model;		
		
		TextView tv = (TextView) view.findViewById(R.id.headertext);
		
		// An empty condition means the centre shows text, with the template resolved against any
		// enclosing data source. Any other value is loaded as an image, and the text view is
		// hidden.
		if (headerModel.condition.equals("")) {
			String template = headerModel.text;
			DataSourceBaseObject source = DataSourceManager.resolveDataSource(this);
			if (source != null) {
				template = source.resolveTemplate(context, template);
			}
			tv.setText(template);
		} else {
			ImageView iv = (ImageView) view.findViewById(R.id.headerimg);
			tv.setVisibility(View.GONE);
			iv.setVisibility(View.VISIBLE);
			AppUtils.loadImageInto(context, headerModel.condition, iv, false);
		}		
		GlobalState gs = AppUtils.initAppState(context);		
		// altText is the left icon's image. The icon is made square at the top-bar height
		// converted from dp, and it only becomes clickable when placeholderText names a target.
		if (!headerModel.altText.equals("")) {
			ImageView leftIv = (ImageView) view.findViewById(R.id.leftimg);
			leftIv.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams lp = leftIv.getLayoutParams();
			lp.width = AppUtils.dpToPx(context, gs.getProject().theme.topBar.height);
			lp.height = lp.width;
			leftIv.setLayoutParams(lp);
			AppUtils.loadImageInto(context, headerModel.altText, leftIv, false);			
			if (!headerModel.placeholderText.equals("")) {
				leftIv.setOnClickListener(new HeaderLeftClickListener(this, gs));
			}
		}		
		// The same rules apply on the right, with hintText as the image and extraText as the click
		// target.
		if (!headerModel.hintText.equals("")) {
			ImageView rightIv = (ImageView) view.findViewById(R.id.rightimg);
			rightIv.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams lp = rightIv.getLayoutParams();
			lp.width = AppUtils.dpToPx(context, gs.getProject().theme.topBar.height);
			lp.height = lp.width;
			rightIv.setLayoutParams(lp);
			AppUtils.loadImageInto(context, headerModel.hintText, rightIv, false);			
			if (!headerModel.extraText.equals("")) {
				rightIv.setOnClickListener(new HeaderRightClickListener(this, gs));
			}
		}
		
        Project p = AppUtils.initAppState(context).getProject();
		
        // The bar height comes from the theme's top-bar height, the same value that sizes the
        // icons, so each icon spans the full bar height.
        StyleHelper.setViewHeight(view, p.theme.topBar.height);	
		
	}

}
