// Stand-in for the AndroidSideMenu SlideHolder widget: a side menu beside the screen.
// Its first child is the menu (hidden until b() opens it), its second the content, which
// slides aside by the menu's width while the menu is open; c() closes it.
package com.agimind.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlideHolder extends FrameLayout {

	private boolean open = false;

	public SlideHolder(Context context) {
		super(context);
	}

	/** Open the menu. */
	public void b() {
		open = true;
		getChildAt(0).setVisibility(View.VISIBLE);
		requestLayout();
	}

	/** Close the menu. */
	public void c() {
		open = false;
		getChildAt(0).setVisibility(View.GONE);
		getChildAt(1).setTranslationX(0);
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (getChildCount() == 1)
			child.setVisibility(View.GONE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (open)
			getChildAt(1).setTranslationX(getChildAt(0).getWidth());
	}
}
