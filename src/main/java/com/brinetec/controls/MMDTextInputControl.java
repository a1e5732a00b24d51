/*
 * An EditText that takes its size and marking from an attached InputComponent. When the component
 * is marked required, it draws a red asterisk near its top-right corner. Its width is forced from
 * minSize, and its height comes from spacing for multiline input or from its own natural height
 * otherwise. Touches are reported to TouchDispatcher on ACTION_DOWN before normal editing handles
 * them.
 */
package com.brinetec.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.InputComponent;
import com.brinetec.app.model.SizeUnit;
import com.brinetec.app.model.TouchDispatcher;
import com.brinetec.app.model.TouchTarget;

public class MMDTextInputControl extends EditText implements TouchTarget
{
    protected InputComponent control = null;
    protected boolean customizable = false;
    /**
     * Created only in setControl. onDraw reads it only when a control is set, so it is never used
     * before it exists.
     */
    Paint asteriskPaint;

    public MMDTextInputControl(Context context)
    {
        super(context);
    }

    public MMDTextInputControl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setControl(InputComponent c)
    {
        control = c;

        asteriskPaint = new Paint();
        asteriskPaint.setColor(Color.RED);
        asteriskPaint.setStyle(Paint.Style.FILL);
        asteriskPaint.setTextSize(AppUtils.dpToPx(getContext(), 20.0F));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The asterisk's baseline sits one text size down and its x half a text size in from the
        // right. At 20 dp on a density-2 screen that is 40 px, which puts it at (width-20, 40). It
        // is drawn after the text, so it stays on top.
        int textSize = AppUtils.dpToPx(getContext(), 20.0F);
        super.onDraw(canvas);
        if (control != null && control.required)
        {
            canvas.drawText("*", getWidth() - textSize / 2, textSize, asteriskPaint);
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
            if (control.sizeUnit == SizeUnit.SIZE_UNIT_PERCENT)
            {
                // The width is forced even when minSize is 0. resolveSize turns 0 into 0 unless
                // the parent's spec is EXACTLY.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(AppUtils.getScreenWidth((Activity) getContext()) * control.minSize / 100, widthMeasureSpec), MeasureSpec.EXACTLY);
            }
            else
            {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(AppUtils.dpToPx(getContext(), control.minSize), widthMeasureSpec), MeasureSpec.EXACTLY);
            }

            if (control.multiline)
            {
                if (control.sizeUnit == SizeUnit.SIZE_UNIT_PERCENT)
                {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(AppUtils.getScreenHeight((Activity) getContext()) * control.spacing / 100, heightMeasureSpec), MeasureSpec.EXACTLY);
                }
                else
                {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(resolveSize(AppUtils.dpToPx(getContext(), control.spacing), heightMeasureSpec), MeasureSpec.EXACTLY);
                }
            }
            else
            {
                // measure once to get the natural height, then cap it to the available height
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                // A nonzero spec size caps the natural height: natural 120 px under a spec size of
                // 100 gives 100. A spec size of 0, as under UNSPECIFIED, keeps 120.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) > 0 ? Math.min(getMeasuredHeight(), MeasureSpec.getSize(heightMeasureSpec)) : getMeasuredHeight(), MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // The event is still passed to EditText, so focus, cursor and selection handling carry
            // on as usual.
            TouchDispatcher.registerTarget(this);
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void cancelPress()
    {
    }

    @Override
    public boolean getWantsToShowPressed()
    {
        // Never asks to show a pressed state. The two methods around it do nothing.
        return false;
    }

    @Override
    public void setWantsToShowSomething(boolean state)
    {

    }

}
