/*
 * Builds fill and stroke Paint objects from colour strings. When a colour cannot be parsed, the
 * paint falls back to black.
 */
package com.brinetec.app.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

public class PaintFactory
{
    public static Paint createPaint(String hexString, int opacity)
    {
        Paint elementPaint = new Paint();
        try
        {
            // Color.parseColor throws IllegalArgumentException for an unknown colour string. The
            // catch below turns that case into black.
            String fill = StyleHelper.withAlpha(hexString, opacity);
            elementPaint.setColor(Color.parseColor(fill));
        }
        catch (IllegalArgumentException ex)
        {
            elementPaint.setColor(Color.BLACK);
        }
        elementPaint.setDither(false);
        elementPaint.setStyle(Paint.Style.FILL);
        return elementPaint;
    }

    public static Paint createStrokePaint(Context context, String fillColour, int fillWidth)
    {
        Paint fillPaint = null;
        // A width of 0 means no stroke, and the method then returns null, so callers must handle a
        // null Paint.
        if (fillWidth != 0)
        {
            fillPaint = new Paint();
            try
            {
                // Unlike createPaint, no opacity is applied to the stroke colour.
                fillPaint.setColor(Color.parseColor(fillColour));
            }
            catch (IllegalArgumentException ex)
            {
                fillPaint.setColor(Color.BLACK);
            }
            // The width is passed through AppUtils.dpToPx with the context before it is set.
            fillPaint.setStrokeWidth(AppUtils.dpToPx(context, fillWidth));
            fillPaint.setDither(false);
            fillPaint.setStyle(Paint.Style.STROKE);
        }
        return fillPaint;
    }
}
