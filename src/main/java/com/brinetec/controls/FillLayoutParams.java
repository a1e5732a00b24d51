/*
 * Margin layout parameters that make a view match its parent in both dimensions.
 */
package com.brinetec.controls;

import android.view.ViewGroup;

public class FillLayoutParams extends ViewGroup.MarginLayoutParams {
	public FillLayoutParams() {
		super(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
