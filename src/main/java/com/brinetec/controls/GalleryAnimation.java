/*
 * Slides the gallery's three pages from their current scroll offset to a target position's offset.
 * startScrollTo fixes start, end and distance, and the framework then calls getTransformation each
 * frame. Each frame scrolls the pages through applyTransformation, and when time runs out all
 * three snap to the end offset. The running flag lets a new target that arrives mid-animation
 * first jump to the old end point.
 */
package com.brinetec.controls;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class GalleryAnimation extends Animation {
	private int currentPosition = 0;
	private int startOffset = 0;
	private int endOffset = 0;
	private int distance = 0;
	
	private boolean running = false;
	final MMDCustomGallery gallery;
	
	public GalleryAnimation(MMDCustomGallery gallery) {
		super();
		this.gallery = gallery;
	}
	
	public void startScrollTo(int position) {
		if (currentPosition != position) {
			// still running: snap the pages to the previous target when going the same way
			if (running) {
				int newDirection = 0;
				// Direction 1 means toward the previous index for the new target and a negative
				// distance for the running one; the pages snap only when both directions match.
				if (position == gallery.previousIndex(currentPosition)) {
					newDirection = 1;
				}
				else {
					newDirection = -1;
				}

				int runningDirection = 0;
				if (distance < 0) {
					runningDirection = 1;
				}
				else {
					runningDirection = -1;
				}
				if (newDirection == runningDirection) {
					gallery.pages[0].scrollTo(endOffset, 0, currentPosition);  				
					gallery.pages[1].scrollTo(endOffset, 0, currentPosition);  
					gallery.pages[2].scrollTo(endOffset, 0, currentPosition);  
				}
				
			}
			
			currentPosition = position;
		}

		startOffset = gallery.pages[currentPosition].getScrollPosition();
		
		endOffset = gallery.getPageOffset(currentPosition, currentPosition);
		distance = endOffset - startOffset;

		setDuration(gallery.animationDuration);
		setInterpolator(gallery.interpolator);
		
		running = true;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
			if (interpolatedTime > 1f) interpolatedTime = 1f;
		int offset = startOffset + (int) (distance * interpolatedTime); 

		for (int i = 0; i < 3; i++) {
			// One page is left still: the next-index page when the distance is positive, the
			// previous-index page when it is negative.
			if (    (distance > 0 && i != gallery.nextIndex(currentPosition))
				 || (distance < 0 && i != gallery.previousIndex(currentPosition)) ) {
				gallery.pages[i].scrollTo(offset, 0, currentPosition);
			}
		}		
	}

	@Override
	public boolean getTransformation(
			long currentTime,
			Transformation outTransformation) {

		if (!super.getTransformation(currentTime, outTransformation)) {
			gallery.pages[0].scrollTo(endOffset, 0, currentPosition);  				
			gallery.pages[1].scrollTo(endOffset, 0, currentPosition);  
			gallery.pages[2].scrollTo(endOffset, 0, currentPosition);  
			
			running = false;
			return false;
		}

		// Returning false while the user touches or drags ends the animation, leaving the pages
		// where they are.
		if (gallery.touchDown || gallery.scrolling) {
			return false;
		}
		
		return true;
    }
}
