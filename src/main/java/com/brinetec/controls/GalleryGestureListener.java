/*
 * Turns touches into gallery state and page motion. A down or the first drag move sets touchDown
 * and resets touchState. A drag scrolls all three pages together from the offset recorded at its
 * start, and a fling or long press calls the gallery's move or long-press handling.
 */
package com.brinetec.controls;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {
	final MMDCustomGallery gallery;
	
	GalleryGestureListener(MMDCustomGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		// reset touch state
		gallery.touchState = 0;

		// don't stop event propagation
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		gallery.touchDown = true;
		gallery.touchState = 0;
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX,
			float distanceY) {

		if (e2.getAction() == MotionEvent.ACTION_MOVE) {
			// Start time and start offset are recorded only on the first move; later moves reuse
			// them until scrolling is cleared elsewhere.
			if (!gallery.scrolling) {
				gallery.touchDown = true;
				gallery.scrolling = true;
				gallery.touchState = 0;
				gallery.scrollStartTime = System.currentTimeMillis();
				gallery.scrollStartOffset = gallery.pages[gallery.currentIndex].getScrollPosition();
			}

			// limit the drag distance by the time elapsed since scrolling started
			float toScrollPx = (gallery.pageWidth
					/ (gallery.animationDuration / 1000f)
					* ((System
							.currentTimeMillis() - gallery.scrollStartTime) / 1000f));

			// toScrollPx grows by one pageWidth per animationDuration of drag time; e.g. pageWidth
			// 1000 and duration 500 ms give 2000 px per second, so 100 ms into a drag the finger
			// distance is capped at ±200 px.
			float scrollDistanceX = e1.getX() - e2.getX();
			if (scrollDistanceX < toScrollPx * -1)
				scrollDistanceX = toScrollPx * -1;
			if (scrollDistanceX > toScrollPx)
				scrollDistanceX = toScrollPx;

			int offset = Math.round(gallery.scrollStartOffset
					+ scrollDistanceX);

			// The resulting offset is clamped to the range -pageWidth to pageWidth.
			if (offset >= gallery.pageWidth) {
				offset = gallery.pageWidth;
			}
			if (offset <= gallery.pageWidth * -1) {
				offset = gallery.pageWidth * -1;
			}

			gallery.pages[0].scrollTo(offset, 0,
					gallery.currentIndex);
			gallery.pages[1].scrollTo(offset, 0,
					gallery.currentIndex);
			gallery.pages[2].scrollTo(offset, 0,
					gallery.currentIndex);

			return true;
		}
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// More than 250 px of vertical travel ignores the fling; over 120 px horizontally at above
		// 200 px/s, a right swipe moves to the previous page and a left swipe to the next.
		if (Math.abs(e1.getY() - e2.getY()) > 250) {
			return false; 
		} 
		// left to right swipe 
		if(e2.getX() - e1.getX() > 120 && Math.abs(velocityX) > 200) { 
			gallery.movePrevious();
		} 
		// right to left swipe 
		if(e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) { 
			gallery.moveNext();
		} 
		return false; 		
	}

	@Override
	public void onLongPress(MotionEvent e) {
		gallery.touchState = 0;
		gallery.handleLongPress();
	}
}
