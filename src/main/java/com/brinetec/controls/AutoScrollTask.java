/*
 * Runnable that moves the gallery one page, turning back at either end, then reposts itself on the
 * gallery's handler so the step repeats every autoScrollDelay.
 */
package com.brinetec.controls;

class AutoScrollTask implements Runnable {
	final MMDCustomGallery gallery;
	
	AutoScrollTask(MMDCustomGallery gallery) {
		this.gallery = gallery;
	}
	
	@Override
	public void run() {
		// The first position sets direction 1 (forward) and the last sets 0 (backward); between
		// them the previous direction is kept.
		if (gallery.currentItem == gallery.getFirstPosition()) {
			gallery.autoScrollDirection = 1;
		}
		else if (gallery.currentItem == gallery.getLastPosition()) {
			gallery.autoScrollDirection = 0;
		}

		if (gallery.autoScrollDirection == 1) {
			gallery.moveNext();
		}
		else {
			gallery.movePrevious();
		}

		gallery.handler.postDelayed(gallery.autoScrollTask,
				gallery.autoScrollDelay);
	}
}
