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
		FrameLayout v2 = new FrameLayout(context);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		flp.gravity = Gravity.CENTER;
		v2.setLayoutParams(flp);
		((FrameLayout)view).addView(v2);
		
		MMDLinearLayout v3 = new MMDLinearLayout(context);
		int S = Color.parseColor(StyleHelper.withAlpha(this.model.borderColor, this.model.borderWidth));
		Drawable sd = StyleHelper.roundedDrawable(context, AppUtils.dpToPx(context, 10), S);
		v3.setBackgroundDrawable(sd);
		FrameLayout.LayoutParams flp1 = new FrameLayout.LayoutParams(AppUtils.dpToPx(context, 290), AppUtils.dpToPx(context, 290));
		flp1.gravity = Gravity.CENTER;
		v3.setLayoutParams(flp1);
		ScreenLayoutUtils.setMarginDp(flp1, v3, 
				10,
				10,
				10, 
				10 );
		v2.addView(v3);
		
		
		if (popupModel.children.size()>0) {
			children.get(0).createView((ViewGroup)view, savedState);
			View v3v = children.get(0).getView();
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			ScreenLayoutUtils.setMarginDp(lp, view, 
					children.get(0).model.innerInsets.left, 
					children.get(0).model.innerInsets.top, 
					children.get(0).model.innerInsets.right, 
					children.get(0).model.innerInsets.bottom);
			v3v.setLayoutParams(lp);
			int pad = AppUtils.dpToPx(context, 10);
			v3v.setPadding(pad, pad, pad, pad);
			v3.addView(v3v);
		}

		
		ImageView close = new ImageView(context);
		close.setImageResource(R.drawable.close);
		FrameLayout.LayoutParams flp2 = new FrameLayout.LayoutParams(AppUtils.dpToPx(context, 30), AppUtils.dpToPx(context, 30));
		flp2.gravity = Gravity.TOP | Gravity.RIGHT;
		close.setLayoutParams(flp2);		
		v2.addView(close);
		close.setOnClickListener(new PopupCloseListener(this, v2));
		
		ScreenLayoutUtils.setPaddingDp(view, 
				this.model.outerInsets.left, 
				this.model.outerInsets.top, 
				1, 
				this.model.outerInsets.bottom);
	}	
	
}
