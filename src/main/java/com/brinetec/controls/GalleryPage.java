/*
 * Holds one of the gallery's page slots: a full-size container added to the parent frame once, at
 * construction. updateView swaps the container's single child for the adapter's view at a
 * position, or for an empty placeholder. scrollTo shifts the container by the slot's own offset
 * plus a shared drag offset.
 */
package com.brinetec.controls;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Handles the drawing of a single gallery page.
 */
class GalleryPage {
	final MMDCustomGallery gallery;
	
	private LinearLayout container;
	private View currentView;
	private FrameLayout placeholder;
	private int index;
	private FrameLayout parentFrame;
	
	public GalleryPage(MMDCustomGallery gallery, int index, FrameLayout parentFrame) {
		this.gallery = gallery;
		container = null;
		currentView = null;
		placeholder = null;
		this.index = index;
		this.parentFrame = parentFrame;

		//placeholder
		placeholder = new FrameLayout(gallery.context);
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		placeholder.setLayoutParams(layoutParams);

		//container
		container = new LinearLayout(gallery.context);
		container.setLayoutParams(new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		this.parentFrame.addView(container);
	}
	
	public void updateView(int position) {
		if (currentView != null) {
			container.removeView(currentView);
		}
		
		// With no adapter, currentView keeps its old value and is added back unchanged.
		if (gallery.adapter != null) {
			// positions outside the available range show the placeholder
			int firstPos = gallery.getFirstPosition();
			int lastPos = gallery.getLastPosition();
			if (position < firstPos || position > lastPos) {
				currentView = placeholder;
			}
			else {
				// The previous view is passed as convertView so the adapter may reuse it; it was
				// already removed from the container above.
				currentView = gallery.adapter.getView(position, currentView, container);
			}
		}
		
		if (currentView != null) { 
			container.addView(currentView, 
					   new LinearLayout.LayoutParams(
							   LinearLayout.LayoutParams.MATCH_PARENT,
							   LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	public void scrollTo(int x, int y, int currentPosition) {
		// The scroll is this slot's offset for the position plus x, so passing the same x to all
		// three pages moves them together.
		container.scrollTo(gallery.getPageOffset(index,currentPosition) + x, y);
	}

	public int getScrollPosition() {
		return container.getScrollX();
	}

	public void recycle() {
		// do nothing, since they are maintained
	}
}
