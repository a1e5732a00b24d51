/*
 * Builds a popup as a full-size FrameLayout with a wrap-content frame centred in it. The frame
 * holds a 290dp square rounded panel and a 30dp close button. Only the first child is shown,
 * inside the panel. The close button's listener fades the frame out and finishes the activity.
 */
package com.brinetec.controls.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinetec.app.R;
import com.brinetec.controls.MMDLinearLayout;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.Component;
import com.brinetec.app.model.GroupComponent;
import com.brinetec.app.model.ScreenLayoutUtils;
import com.brinetec.app.model.StyleHelper;

public class PopupControl extends GroupControl {
	protected GroupComponent popupModel;
	
	public PopupControl(Context context, Component model) {
		super(context, model);
		
		popupModel = (GroupComponent) model;
	}

	@Override
	public void createView(ViewGroup parent, Bundle savedState) {
		view = new FrameLayout(context);
		FrameLayout frame = new FrameLayout(context);
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.CENTER;
		frame.setLayoutParams(frameParams);
		((FrameLayout)view).addView(frame);
		
		MMDLinearLayout panel = new MMDLinearLayout(context);
		// borderColor combined with borderWidth through StyleHelper.withAlpha must yield a string
		// Color.parseColor accepts, or parseColor throws IllegalArgumentException.
		int backgroundColor = Color.parseColor(StyleHelper.withAlpha(this.model.borderColor, this.model.borderWidth));
		Drawable background = StyleHelper.roundedDrawable(context, AppUtils.dpToPx(context, 10), backgroundColor);
		panel.setBackgroundDrawable(background);
		// The panel size is fixed at 290dp square, converted to pixels, regardless of the child's
		// content.
		FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(AppUtils.dpToPx(context, 290), AppUtils.dpToPx(context, 290));
		panelParams.gravity = Gravity.CENTER;
		panel.setLayoutParams(panelParams);
		ScreenLayoutUtils.setMarginDp(panelParams, panel, 
				10,
				10,
				10, 
				10 );
		frame.addView(panel);
		
		
		// Only the first child is placed, and any further children get no view here.
		if (popupModel.children.size()>0) {
			children.get(0).createView((ViewGroup)view, savedState);
			View childView = children.get(0).getView();
			// The child fills the panel, keeps its own inner-inset margins, and gets a further
			// 10dp of padding on each side.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ScreenLayoutUtils.setMarginDp(lp, view, 
					children.get(0).model.innerInsets.left, 
					children.get(0).model.innerInsets.top, 
					children.get(0).model.innerInsets.right, 
					children.get(0).model.innerInsets.bottom);
			childView.setLayoutParams(lp);
			int pad = AppUtils.dpToPx(context, 10);
			childView.setPadding(pad, pad, pad, pad);
			panel.addView(childView);
		}

		
		ImageView close = new ImageView(context);
		close.setImageResource(R.drawable.close);
		FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(AppUtils.dpToPx(context, 30), AppUtils.dpToPx(context, 30));
		// The close button is added after the panel, so it draws on top of the panel at the
		// frame's top-right corner.
		closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
		close.setLayoutParams(closeParams);		
		frame.addView(close);
		close.setOnClickListener(new PopupCloseListener(this, frame));
		
		ScreenLayoutUtils.setPaddingDp(view, 
				this.model.outerInsets.left, 
				this.model.outerInsets.top, 
				1, 
				this.model.outerInsets.bottom);
	}	
	
}
