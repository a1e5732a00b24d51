/*
 * Handles a tap on one checkbox image by updating its item's checked flag and switching the
 * drawable between the checked and gray images. In SINGLE mode every item in the group is cleared
 * first, so only the tapped item stays checked. Otherwise just this item flips.
 */
package com.brinetec.controls.settings;

import android.view.View;

import com.brinetec.app.R;
import com.brinetec.controls.MMDImageView;
import com.brinetec.app.model.SelectionMode;

class CheckboxToggleListener implements View.OnClickListener {
	
	final SurveyControl owner;
	final SelectionMode mode;
	final CheckboxGroup group;
	final CheckboxItem item;
	final MMDImageView picture;
	
	CheckboxToggleListener(final SurveyControl owner, final SelectionMode mode,
			final CheckboxGroup group,
			final CheckboxItem item,
			final MMDImageView picture) {
		
		this.owner = owner;
		this.mode = mode;
		this.group = group;
		this.item = item;
		this.picture = picture;
	}
	
	@Override
	public void onClick(final View v) {
		
		if(mode == SelectionMode.SINGLE) {
			
			// Each item's view is cast to MMDImageView, so in SINGLE mode every item in the group
			// needs its view set to one.
			for(int i = 0; i < group.items.size(); i++) {
				
				group.items.get(i).checked = false;
				
				((MMDImageView) group.items.get(i).view).setImageResource(R.drawable.checkboxgray);
			}
			
			item.checked = true;
			
			picture.setImageResource(R.drawable.checkbox);
		}
		else {
			
			item.checked = !item.checked;
			
			if(item.checked) {
				
				picture.setImageResource(R.drawable.checkbox);
			}
			else {
				
				picture.setImageResource(R.drawable.checkboxgray);
			}
		}
	}
	
}
