/*
 * Margin layout parameters with an extra weight that defaults to 1.0 and a gravity that defaults
 * to CENTER.
 */
package com.brinetec.controls;

import android.view.Gravity;
import android.view.ViewGroup;

public class MMDLayoutParams extends ViewGroup.MarginLayoutParams {
	public float weight = 1.0f;
	public int gravity = Gravity.CENTER;

    public MMDLayoutParams(int width, int height) {
        super(width, height);
    }
}
