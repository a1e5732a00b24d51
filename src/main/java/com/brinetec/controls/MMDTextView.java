/*
 * A TextView whose size can be set from an attached control's model, either as a share of the
 * screen or in dp. It paints an optional fill colour and border under its text. While
 * TouchDispatcher reports it pressed, the text is drawn widened. It registers with TouchDispatcher
 * on ACTION_DOWN and keeps the show-pressed flag set through setWantsToShowSomething.
 */
package com.brinetec.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.PaintFactory;
import com.brinetec.app.model.SizeUnit;
import com.brinetec.app.model.StyleHelper;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.app.model.TouchTarget;

public class MMDTextView extends TextView implements TouchTarget
{
    protected AbstractControl control = null;
    /**
     * Only stored here; callers read it through getCustomizable.
     */
    protected boolean customizable = true;

    protected Paint backgroundPaint = null;
    protected Paint borderPaint = null;

    protected boolean wantsToShowPressed = false;

    public MMDTextView(Context context)
    {
        super(context);
    }

    public MMDTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setControl(AbstractControl c)
    {
        control = c;
    }

    public void setCustomizable(boolean flag)
    {
        customizable = flag;
    }

    public boolean getCustomizable()
    {
        return customizable;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        // Styling needs a real size, so a change to a zero width or height is skipped.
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
                    // Integer math, multiplying first: a 720 px screen with minSize 25 gives 180
                    // px. The context must be an Activity for the cast.
                    measuredWidth = AppUtils.getScreenWidth((Activity) getContext()) * control.model.minSize / 100;
                    measuredWidth = resolveSize(measuredWidth, widthMeasureSpec);
                }
                else
                {
                    measuredWidth = resolveSize(AppUtils.dpToPx(getContext(), control.model.minSize), widthMeasureSpec);
                }

                // Forced EXACTLY after resolveSize, so a size capped by an AT_MOST parent stays
                // fixed when TextView measures.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
            }

            // A zero spacing leaves the parent's height spec untouched.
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

    @Override
    protected void onDraw(Canvas canvas)
    {
        int strokeWidth = AppUtils.dpToPx(getContext(), 1.0F);

        if (backgroundPaint != null)
        {
            canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()),
                    backgroundPaint);
        }
        if (borderPaint != null)
        {
            // Inset by half a dp so the stroke stays within the view. The fill above covers the
            // full bounds with no inset.
            canvas.drawRect(new Rect(strokeWidth / 2, strokeWidth / 2,
                            getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2),
                    borderPaint);
        }

        // widen the text while pressed
        if (TouchDispatcher.isPressed(this))
        {
            // The scale is set just before the base drawing and reset just after, so the widening
            // applies only while the text is drawn.
            setTextScaleX(1.2F);
        }

        super.onDraw(canvas);

        if (TouchDispatcher.isPressed(this))
        {
            setTextScaleX(1.0F);
        }

    }

    public void setBackgroundColor(String colorName, int alpha)
    {
        if (alpha != 0)
        {
            backgroundPaint = PaintFactory.createPaint(colorName, alpha);
            setWillNotDraw(false);
        }
    }

    public void setBorder(String colorName, int width)
    {
        if (width != 0)
        {
            borderPaint = PaintFactory.
                    createStrokePaint(getContext(), colorName, width);

            setWillNotDraw(false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            TouchDispatcher.registerTarget(this);
        }

        super.onTouchEvent(event);
        // Returning false means the view does not consume ACTION_DOWN. The platform then sends the
        // rest of the gesture to the parent instead of this view, while super's handling still
        // runs for the down event.
        return false;
    }

    @Override
    public void cancelPress()
    {
    }

    @Override
    public boolean getWantsToShowPressed()
    {
        return wantsToShowPressed;
    }

    @Override
    public void setWantsToShowSomething(boolean state)
    {
        // Stored as given and returned by getWantsToShowPressed. cancelPress does not reset it.
        wantsToShowPressed = state;
    }

}
