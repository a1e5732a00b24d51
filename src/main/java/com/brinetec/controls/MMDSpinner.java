/*
 * Extends the platform Spinner in two ways. setSelection also reports the chosen position to a
 * separate listener, even when the position has not changed. Once a control is attached, measuring
 * can force the width and height from that control's model, either as a share of the screen or in
 * dp. A size change to a nonzero size re-runs the shared style helper.
 */
package com.brinetec.controls;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.SizeUnit;
import com.brinetec.app.model.StyleHelper;

public class MMDSpinner extends Spinner
{
    /**
     * Kept apart from the base class listener. It is set through
     * setOnItemSelectedEvenIfUnchangedListener and called only from setSelection below.
     */
    protected OnItemSelectedListener itemSelectedListener;

    public MMDSpinner(Context context)
    {
        super(context);
    }

    public MMDSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * While null, onMeasure defers wholly to Spinner. Once set, its model's minSize, spacing and
     * sizeUnit drive the measured size.
     */
    protected AbstractControl control = null;

    protected boolean customizable = true;

    @Override
    public void setSelection(int pos)
    {
        super.setSelection(pos);

        // notify the listener even when the selection did not change
        if (itemSelectedListener != null)
        {
            // The listener gets null for both the parent and the view and 0 for the id, so it must
            // rely only on the position.
            itemSelectedListener.onItemSelected(null, null, pos, 0);
        }
    }

    public void setOnItemSelectedEvenIfUnchangedListener(OnItemSelectedListener listener)
    {
        itemSelectedListener = listener;
    }

    public void setControl(AbstractControl c)
    {
        control = c;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        // A zero width or height means the view has no real size yet, so styling waits.
        if (width != 0 && height != 0)
        {
            StyleHelper.applyStyle(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (control == null)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        else
        {
            if (control.model.minSize != 0)
            {
                // if minimum size set then use it
                int measuredWidth;
                if (control.model.sizeUnit == SizeUnit.SIZE_UNIT_PERCENT)
                {
                    // Multiplying before dividing keeps precision in integer math: a 1080 px
                    // screen with minSize 33 gives 1080*33/100 = 356 px. The context must be an
                    // Activity or the cast throws.
                    measuredWidth = AppUtils.getScreenWidth((Activity) getContext()) * control.model.minSize / 100;
                    measuredWidth = resolveSize(measuredWidth, widthMeasureSpec);
                }
                else
                {
                    measuredWidth = resolveSize(AppUtils.dpToPx(getContext(), control.model.minSize), widthMeasureSpec);
                }

                // resolveSize has already capped the width to an AT_MOST limit or replaced it with
                // an EXACTLY size. Forcing EXACTLY here stops Spinner from widening or narrowing
                // it.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
            }

            if (control.model.spacing != 0)
            {
                // if a height is set then use it
                int measuredHeight;
                if (control.model.sizeUnit == SizeUnit.SIZE_UNIT_PERCENT)
                {
                    measuredHeight = AppUtils.getScreenHeight((Activity) getContext()) * control.model.spacing / 100;
                    measuredHeight = resolveSize(measuredHeight, heightMeasureSpec);
                }
                else
                {
                    measuredHeight = resolveSize(AppUtils.dpToPx(getContext(), control.model.spacing), heightMeasureSpec);
                }

                heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
