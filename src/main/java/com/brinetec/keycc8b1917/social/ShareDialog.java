/*
 * Builds the share popup in code. When the content has a subject and a body, it shows a titled
 * list with one row per available ShareTarget and a Done button; otherwise it shows a message-only
 * dialog with a Close button. Each row's icon, label and arrow get their own listener, and all
 * three call the same target's share. The Done and Close buttons get listeners that dismiss their
 * dialog. The class keeps no state of its own, and the target list comes from the ShareTargets
 * cache.
 */
package com.brinetec.keycc8b1917.social;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetec.keycc8b1917.R;
import com.brinetec.app.model.AppUtils;

import java.util.ArrayList;

public class ShareDialog {			
	
	public void showShareDialog(final Activity activity, final ShareContent content) {
		
		if (content.subject == null || content.subject.equals("") ||
			content.body == null || content.body.equals("") || content.body.equals("http://")) {
			showNoContentDialog(activity);
			return ;
		}
		
		final Dialog dialog = new Dialog(activity);
    					
        // The title bar is turned off first, because requestWindowFeature must come before
        // setContentView; a TextView serves as the title instead.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        LinearLayout layoutParent = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Sizes are given in dp and converted to pixels with AppUtils.dpToPx, so the layout keeps
        // its size across screen densities.
        int margins = AppUtils.dpToPx(activity, 5);
        layoutParent.setPadding(margins, margins, margins, margins);
        layoutParent.setLayoutParams(layoutParentParams);
        layoutParent.setOrientation(LinearLayout.VERTICAL);
        
		// *****************************************************
        // Title of the dialog
		TextView title = new TextView(activity);
		title.setText(R.string.share);
		title.setTextColor(Color.parseColor("#FFFFFF"));
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
        // The FILL_PARENT width stretches the title across the dialog, so its popuptitle
        // background spans the full width.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        margins = AppUtils.dpToPx(activity, 5);
        title.setPadding(margins, margins, margins, margins);
        title.setLayoutParams(titleParams);
        title.setBackgroundResource(R.drawable.popuptitle);
        layoutParent.addView(title);
        
        // *****************************************************
        // Create the batches of share buttons
        ArrayList<ShareTarget> targets = ShareTargets.getTargets(activity);
        // One horizontal row is added per target, in the list's order; with an empty list only the
        // title and the Done button appear.
        for (int i=0; i < targets.size(); i++) {
        	final ShareTarget target = targets.get(i);
        	final String label = target.getLabel();
        	
        	LinearLayout layout = new LinearLayout(activity);
            // Each row is a fixed 250dp wide, so the wrap-content parent is at least that wide.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(activity, 250), LinearLayout.LayoutParams.WRAP_CONTENT);
            margins = AppUtils.dpToPx(activity, 10);
            layout.setPadding(margins, margins, margins, margins);
            layout.setLayoutParams(layoutParams);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layoutParent.addView(layout);
            
            //  Target icon
            ImageView icon = new ImageView(activity);
            icon.setImageResource(target.getIconResId());
            int leftMargin = AppUtils.dpToPx(activity, 10);
            
            // The icon is a 24dp square with a 10dp gap on its right before the label.
            LinearLayout.LayoutParams actionParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(activity, 24), AppUtils.dpToPx(activity, 24));
            actionParams.gravity = Gravity.CENTER;
            actionParams.setMargins(0, 0, leftMargin, 0);
            icon.setLayoutParams(actionParams);
            layout.addView(icon);
            
            TextView labelView = new TextView(activity);
            labelView.setText(label);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            actionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            actionParams.gravity = Gravity.CENTER;
            // A weight of 1 lets the label take the row's leftover width, which pushes the arrow
            // to the right end.
            actionParams.weight = 1.0f;
            labelView.setLayoutParams(actionParams);
            layout.addView(labelView);
            
            
            ImageView arrow = new ImageView(activity);
            arrow.setImageResource(R.drawable.social_right_arrow);
            int rightMargin = AppUtils.dpToPx(activity, 10);
            
            // The arrow is a 16dp square with 10dp of space on its left.
            actionParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(activity, 16), AppUtils.dpToPx(activity, 16));
            actionParams.gravity = Gravity.CENTER;
            actionParams.setMargins(rightMargin, 0, 0, 0);
            arrow.setLayoutParams(actionParams);
            layout.addView(arrow);
            
            // The icon, label and arrow each get a listener that does the same thing: call this
            // target's share with the activity and content. None of them dismisses the dialog, so
            // it stays open behind the launched app.
            icon.setOnClickListener(new ShareIconListener(this, target, activity, content));
            labelView.setOnClickListener(new ShareLabelListener(this, target, activity, content));
            arrow.setOnClickListener(new ShareArrowListener(this, target, activity, content));
        }
        
        
        
        
            
        // *****************************************************
        // Done button
        Button okClose = new Button(activity);
        okClose.setText(R.string.done);
        LinearLayout.LayoutParams okCloseParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        okCloseParams.gravity = Gravity.CENTER;
        margins = AppUtils.dpToPx(activity, 5);
        okClose.setPadding(margins, margins, margins, margins);
        okClose.setLayoutParams(okCloseParams);		        
        layoutParent.addView(okClose);
        
        dialog.setContentView(layoutParent);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.popupbackground);		        

        // Done closes the dialog without sharing anything.
        okClose.setOnClickListener(new DialogDismissListener(this, dialog));

        dialog.show();	        
		
	}
		
	/**
	 * Shows the no-content-to-share string in white above a Close button; it is called instead of
	 * building the share list when the content is missing.
	 */
	private void showNoContentDialog(Activity activity) {
		
		final Dialog dialog = new Dialog(activity);
		    					
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        
		LinearLayout layoutParent = new LinearLayout(activity);
		LinearLayout.LayoutParams layoutParentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int margins = AppUtils.dpToPx(activity, 5);
		layoutParent.setPadding(margins, margins, margins, margins);
		layoutParent.setLayoutParams(layoutParentParams);
		layoutParent.setOrientation(LinearLayout.VERTICAL);
		        
		// *****************************************************
		// Message of the dialog
		TextView message = new TextView(activity);
		LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		message.setTextColor(Color.parseColor("#FFFFFF"));
		margins = AppUtils.dpToPx(activity, 5);
		message.setPadding(margins, margins, margins, margins);
		message.setLayoutParams(messageParams);
		message.setText(activity.getString(R.string.mmdsoc_no_content_to_share));
		layoutParent.addView(message);
		
		// *****************************************************
        // Close button
        Button okClose = new Button(activity);
        okClose.setText(R.string.close);
        LinearLayout.LayoutParams okCloseParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        okCloseParams.gravity = Gravity.CENTER;
        margins = AppUtils.dpToPx(activity, 5);
        okClose.setPadding(margins, margins, margins, margins);
        okClose.setLayoutParams(okCloseParams);		        
        layoutParent.addView(okClose);
		        
        dialog.setContentView(layoutParent);
		dialog.getWindow().setBackgroundDrawableResource(R.drawable.popupbackground);
		// The dialog is not cancelable, so Back and taps outside do nothing. Only the Close
		// button, whose listener is attached just after show, dismisses it.
		dialog.setCancelable(false);            
		
		dialog.show();
		
		okClose.setOnClickListener(new DialogCloseListener(this, dialog));
		
	}
}
