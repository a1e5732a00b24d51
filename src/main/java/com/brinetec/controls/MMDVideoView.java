/*
 * Video view whose measured size can come from its control's model: minSize sets the width and
 * spacing sets the height. Each is taken as a percentage of the screen or in dp, as sizeUnit says,
 * and is then forced to be exact. Without a control it measures normally, and a resize to a
 * non-zero size applies the shared style.
 */
package com.brinetec.controls;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.SizeUnit;
import com.brinetec.app.model.StyleHelper;

public class MMDVideoView extends VideoView {

	protected AbstractControl control = null;

	public MMDVideoView(Context context) {
		super(context);
	}

	public MMDVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setControl(AbstractControl control) {
		this.control = control;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (control == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		// A zero value leaves that dimension's spec from the parent unchanged.
		if (control.model.minSize != 0) {
			int newWidth;
			if (control.model.sizeUnit == SizeUnit.SIZE_UNIT_PERCENT) {
				int maxWidth = AppUtils.getScreenWidth((Activity) getContext());
				// E.g. minSize 50 on a 1080 px wide screen gives 540 px.
				newWidth = ((control.model.minSize * maxWidth) / 100);
			} else {
				newWidth = AppUtils.dpToPx(getContext(), control.model.minSize);
			}

			// Under an EXACTLY spec the parent's size wins and under AT_MOST the smaller one wins,
			// before the result is fixed as exact.
			newWidth = resolveSize(newWidth, widthMeasureSpec);
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
		}
		if (control.model.spacing != 0) {
			int newHeight;
			if (control.model.sizeUnit == SizeUnit.SIZE_UNIT_PERCENT) {
				int maxHeight = AppUtils.getScreenHeight((Activity) getContext());
				newHeight = ((control.model.spacing * maxHeight) / 100);
			} else {
				newHeight = AppUtils.dpToPx(getContext(), control.model.spacing);
			}

			newHeight = resolveSize(newHeight, heightMeasureSpec);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Style is applied only once the view has a real size; zero-sized layouts are skipped.
		if (w != 0 && h != 0) {
			StyleHelper.applyStyle(this);
		}
	}
}
