/*
 * Shows adapter items as swipeable pages using only three page views that take turns: currentIndex
 * picks the page in the middle, and the other two hold the items before and after currentItem.
 * setAdapter and refresh load all three pages, while moveNext and movePrevious shift both indices
 * by one, reload only the page that wraps round to the far side, and then animate to the new
 * current page. Touch events pass through the gesture detector, and a drag that ends without a
 * move snaps to whichever page is more than half shown. The circular flag lets positions wrap from
 * the last item to the first and back.
 */
package com.brinetec.controls;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Adapter;

import com.brinetec.app.model.TouchDispatcher;

/**
 * Swiping gallery: three pages (previous, current, next) filled from an adapter,
 * moved by flings, the arrows or the auto-scroll timer.
 */
public class MMDCustomGallery extends MMDFrameLayout {

	Context context;
	Adapter adapter = null;

	/**
	 * A fixed pool of three views. A page's role (previous, current or next) comes from its index
	 * relative to currentIndex, not from its slot.
	 */
	GalleryPage[] pages;
	/** adapter position shown in the current page */
	int currentItem = 0;
	/** index (0..2) of the current page */
	int currentIndex = 0;
	/**
	 * Width of this view, set on each layout. Page offsets and the half-page snap threshold are
	 * measured in it.
	 */
	int pageWidth = 0;

	int animationDuration = 300;
	Interpolator interpolator;

	boolean touchDown = false;
	boolean scrolling = false;
	/** direction of the last move: 1 next, -1 previous, 0 none */
	int touchState = 0;
	long scrollStartTime = 0;
	float scrollStartOffset = 0;

	Handler handler;
	Runnable autoScrollTask;
	long autoScrollDelay = 0;
	int autoScrollDirection = 1;

	/**
	 * When true, positions wrap, so the first item follows the last and the last item comes before
	 * the first.
	 */
	protected boolean circular = false;
	protected GalleryAnimation animation;
	protected GestureDetector gestureDetector;

	public MMDCustomGallery(Context context) {
		super(context);
		initialize(context);
	}

	public MMDCustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		this.context = context;
		interpolator = new DecelerateInterpolator();
		handler = new Handler();
		autoScrollTask = new AutoScrollTask(this);
		animation = new GalleryAnimation(this);
		gestureDetector = new GestureDetector(context, new GalleryGestureListener(this));

		pages = new GalleryPage[3];
		for (int i = 0; i < 3; i++) {
			pages[i] = new GalleryPage(this, i, this);
		}
	}

	public void setIsGalleryCircular(boolean circular) {
		this.circular = circular;
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		// Starts again at the first item in page 0, whatever was shown before.
		currentItem = getFirstPosition();
		currentIndex = 0;
		refresh();
	}

	/** reload the three pages from the adapter */
	public void refresh() {
		pages[currentIndex].updateView(currentItem);
		// The neighbours come from nextPosition and previousPosition, so at the ends of a
		// non-circular list they receive -1 or the item count.
		pages[nextIndex(currentIndex)].updateView(nextPosition(currentItem));
		pages[previousIndex(currentIndex)].updateView(previousPosition(currentItem));
		for (int i = 0; i < 3; i++) {
			pages[i].scrollTo(0, 0, currentIndex);
		}
	}

	public void setAutoScroll(int delay) {
		// Cancels any pending run first, so a repeated call replaces the queued run instead of
		// adding one. A delay of zero or less only stops auto-scroll.
		handler.removeCallbacks(autoScrollTask);
		autoScrollDelay = delay;
		if (delay > 0) {
			handler.postDelayed(autoScrollTask, autoScrollDelay);
		}
	}

	int getFirstPosition() {
		return 0;
	}

	int getLastPosition() {
		// A null adapter gives 0, and an empty adapter gives -1.
		return adapter == null ? 0 : adapter.getCount() - 1;
	}

	int previousIndex(int index) {
		// Adding 2 mod 3 steps back one slot with no negative remainder: 0 → 2, 1 → 0, 2 → 1.
		return (index + 2) % 3;
	}

	int nextIndex(int index) {
		return (index + 1) % 3;
	}

	protected int nextPosition(int position) {
		// Wraps only in circular mode. Otherwise it returns position + 1 even past the end, so a
		// last position of 9 gives 10.
		if (position >= getLastPosition() && circular)
			return getFirstPosition();
		return position + 1;
	}

	protected int previousPosition(int position) {
		if (position <= getFirstPosition() && circular)
			return getLastPosition();
		return position - 1;
	}

	/** scroll offset of a page relative to the current one */
	int getPageOffset(int page, int current) {
		// With pageWidth 480 and current 1, page 0 (previous) gets 480, page 2 (next) gets -480
		// and page 1 gets 0.
		if (page == previousIndex(current))
			return pageWidth;
		if (page == nextIndex(current))
			return -pageWidth;
		return 0;
	}

	public void moveNext() {
		touchState = 1;
		// At the last item of a non-circular gallery nothing moves, but the animation still runs,
		// so a dragged page settles back.
		if (circular || currentItem < getLastPosition()) {
			currentItem = nextPosition(currentItem);
			currentIndex = nextIndex(currentIndex);
			// The page after the new current one is the old previous page, so it is refilled. For
			// example, index 0 showing item 4 becomes index 1 showing item 5, and page 2 loads
			// item 6.
			pages[nextIndex(currentIndex)].updateView(nextPosition(currentItem));
		}
		startPageAnimation();
	}

	public void movePrevious() {
		touchState = -1;
		if (circular || currentItem > getFirstPosition()) {
			currentItem = previousPosition(currentItem);
			currentIndex = previousIndex(currentIndex);
			// Mirror of moveNext: the old next page becomes the new previous page and loads the
			// item before the new current one.
			pages[previousIndex(currentIndex)].updateView(previousPosition(currentItem));
		}
		startPageAnimation();
	}

	protected void startPageAnimation() {
		animation.startScrollTo(currentIndex);
		// Stops any running animation before the new one starts, so quick repeated moves head for
		// the latest target.
		clearAnimation();
		startAnimation(animation);
	}

	void handleLongPress() {
		performLongClick();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Recomputed on every layout, but the pages are repositioned only when the bounds changed.
		pageWidth = right - left;
		if (changed) {
			for (int i = 0; i < 3; i++) {
				pages[i].scrollTo(0, 0, currentIndex);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			TouchDispatcher.registerTarget(this);
		boolean consumed = gestureDetector.onTouchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// touchState becomes 1 or -1 once moveNext or movePrevious runs during the gesture, so
			// 0 here means the drag ended with no page move.
			if (scrolling && touchState == 0) {
				// drag without a fling: go to the page showing the most
				int offset = pages[currentIndex].getScrollPosition();
				// With pageWidth 480, an offset of 300 is past 240 and moves next. An offset of
				// -100 stays within ±240 and snaps back.
				if (offset > pageWidth / 2) {
					moveNext();
				} else if (offset < -pageWidth / 2) {
					movePrevious();
				} else {
					startPageAnimation();
				}
			}
			// Clears the gesture state so the next touch starts fresh.
			touchDown = false;
			scrolling = false;
			touchState = 0;
		}
		// ACTION_DOWN returns false whatever the detector decided. Later events return the
		// detector's result.
		return event.getAction() == MotionEvent.ACTION_DOWN ? false : consumed;
	}
}
