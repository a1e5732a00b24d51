/*
 * Lays out children in a grid of equal-width cells and centers the grid horizontally. onMeasure
 * picks the column count from the minimum width and caps the cell at the maximum width. It then
 * measures each child twice, first for its natural height and then to fill its row's height.
 * onLayout reads the columns, cellWidth and rowHeights fields that onMeasure sets, so it relies on
 * a prior measure.
 */
package com.brinetec.controls;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid that puts its children in as many equal columns as fit, each cell
 * between a minimum and a maximum width. Children fill their cell.
 */
public class FlexiDistributedGridLayout extends ViewGroup {
	protected int minItemWidth;
	protected int maxItemWidth;

	protected int columns = 1;
	protected int cellWidth = 0;
	protected int[] rowHeights = new int[0];

	public FlexiDistributedGridLayout(Context context, int minItemWidth, int maxItemWidth) {
		super(context);
		this.minItemWidth = minItemWidth;
		this.maxItemWidth = maxItemWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();
		int horPadding = getPaddingLeft() + getPaddingRight();
		int verPadding = getPaddingTop() + getPaddingBottom();

		int available;
		// Without a width limit, the grid assumes a single row of maximum-width cells.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
			available = maxItemWidth * Math.max(1, count);
		else
			available = MeasureSpec.getSize(widthMeasureSpec) - horPadding;

		// Example: with 700 px available, a minimum of 200, a maximum of 300 and 5 children, this
		// gives 3 columns, a cell of min(300, 233) = 233 and 2 rows. The column count stays
		// between 1 and the child count.
		columns = Math.max(1, Math.min(Math.max(1, count), available / minItemWidth));
		cellWidth = Math.min(maxItemWidth, available / columns);
		// This is reached when available is zero or negative, for instance when padding is wider
		// than the view; the cell then falls back to 1 px if minItemWidth is at least 1.
		if (cellWidth <= 0)
			cellWidth = Math.min(minItemWidth, Math.max(1, available));

		int rows = (count + columns - 1) / columns;
		rowHeights = new int[rows];

		// first pass: natural height of each child at the cell width
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE)
				continue;
			child.measure(MeasureSpec.makeMeasureSpec(cellWidth - horizontalMargins(child), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int h = child.getMeasuredHeight() + verticalMargins(child);
			// Gone children still hold their index slot, so positions stay fixed; they only add no
			// height.
			if (h > rowHeights[i / columns])
				rowHeights[i / columns] = h;
		}

		// second pass: children fill their cell
		int totalHeight = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE)
				continue;
			child.measure(MeasureSpec.makeMeasureSpec(cellWidth - horizontalMargins(child), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(rowHeights[i / columns] - verticalMargins(child), MeasureSpec.EXACTLY));
		}
		for (int r = 0; r < rows; r++)
			totalHeight += rowHeights[r];

		// The reported width is the grid's own width, not the whole width available; onLayout
		// centers the grid in whatever width it receives.
		setMeasuredDimension(resolveSize(columns * cellWidth + horPadding, widthMeasureSpec),
				resolveSize(totalHeight + verPadding, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		// center the grid horizontally
		int left = getPaddingLeft() + Math.max(0, (r - l - getPaddingLeft() - getPaddingRight() - columns * cellWidth) / 2);
		int top = getPaddingTop();
		for (int i = 0; i < count; i++) {
			int row = i / columns;
			int column = i % columns;
			// The row offset advances before the GONE check, so a hidden child at the start of a
			// row still moves top down.
			if (column == 0 && row > 0)
				top += rowHeights[row - 1];
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE)
				continue;
			int childLeft = left + column * cellWidth;
			int childTop = top;
			LayoutParams lp = child.getLayoutParams();
			if (lp instanceof MarginLayoutParams) {
				childLeft += ((MarginLayoutParams) lp).leftMargin;
				childTop += ((MarginLayoutParams) lp).topMargin;
			}
			child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
		}
	}

	protected int horizontalMargins(View child) {
		LayoutParams lp = child.getLayoutParams();
		if (lp instanceof MarginLayoutParams)
			return ((MarginLayoutParams) lp).leftMargin + ((MarginLayoutParams) lp).rightMargin;
		return 0;
	}

	protected int verticalMargins(View child) {
		LayoutParams lp = child.getLayoutParams();
		if (lp instanceof MarginLayoutParams)
			return ((MarginLayoutParams) lp).topMargin + ((MarginLayoutParams) lp).bottomMargin;
		return 0;
	}
}
