/*
 * Lays out its children as a fixed grid of rows and columns in row-major order. Each cell's
 * margins, weight and gravity come from MMDLayoutParams. onMeasure finds each column's and row's
 * natural and minimum size, scales the stretchable part to fit the parent's spec, and stores the
 * results in the column and row arrays. onLayout then walks those arrays to place every cell. A
 * fill colour, a background image clipped to rounded corners and a border can be painted behind
 * the children. The image is rebuilt from the stored file name when the size or corner radius
 * changes.
 */
package com.brinetec.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.brinetec.controls.settings.AbstractControl;
import com.brinetec.app.model.AppUtils;
import com.brinetec.app.model.GlobalState;
import com.brinetec.app.model.PaintFactory;
import com.brinetec.app.model.SizeUnit;

public class MMDTableLayout extends ViewGroup
{
    protected Context context;

    /**
     * While null, onMeasure falls back to ViewGroup's default. Once set, its model's minSize and
     * spacing can fix the table's width and height.
     */
    protected AbstractControl control = null;

    /**
     * The file name is resolved through AppUtils.getAppFilePath. While it is an empty string,
     * updateBackgroundBitmap loads nothing.
     */
    protected String backgroundImage = "";
    /**
     * Holds a copy of the image sized to the view, clipped when cornerRadius is set. It is rebuilt
     * by updateBackgroundBitmap and drawn stretched over the whole view.
     */
    protected Bitmap backgroundBitmap = null;
    protected Paint backgroundPaint = null;

    protected Paint borderPaint = null;

    /**
     * Stored in pixels after setCornerRadius converts it from dp. A value of 0 or less draws
     * square corners and skips the clipping step.
     */
    protected int cornerRadius = 0;

    protected int columns = 0;
    protected int rows = 0;
    /**
     * Filled by onMeasure and read by onLayout, so the values only mean something after a measure
     * pass. The Min arrays take their sizes from unweighted cells only.
     */
    protected float[] columnWidths;
    protected float[] columnMinWidths;
    protected float[] rowHeights;
    protected float[] rowMinHeights;

    public MMDTableLayout(Context context, int columns, int rows)
    {
        super(context);
        initialize(context, columns, rows);
    }

    public MMDTableLayout(Context context, AttributeSet attrs, int columns, int rows)
    {
        super(context, attrs);
        initialize(context, columns, rows);
    }

    /**
     * The arrays are sized once here, so the grid shape is fixed for the view's life. The view
     * expects exactly columns*rows children, with cell (row i, column j) at child index j +
     * i*columns.
     */
    protected void initialize(Context context, int columns, int rows)
    {
        this.context = context;
        this.columns = columns;
        this.rows = rows;

        columnWidths = new float[this.columns];
        rowHeights = new float[this.rows];
        columnMinWidths = new float[this.columns];
        rowMinHeights = new float[this.rows];
    }

    public void setControl(AbstractControl c)
    {
        control = c;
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

            int specWidth = MeasureSpec.getSize(widthMeasureSpec);
            int specHeight = MeasureSpec.getSize(heightMeasureSpec);

            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            // The model overrides the width only when the parent has not already fixed it exactly.
            // Even then the value passes through resolveSize, so an AT_MOST limit still caps it.
            if (control.model.minSize != 0 && widthMode != MeasureSpec.EXACTLY)
            {
                // if minimum size set then use it
                int measuredWidth;
                if (control.model.sizeUnit == SizeUnit.SIZE_UNIT_PERCENT)
                {
                    // Screen share in integer math: a 1080 px screen with minSize 50 gives 540 px.
                    // The context must be an Activity for the cast.
                    measuredWidth = AppUtils.getScreenWidth((Activity) getContext()) * control.model.minSize / 100;
                }
                else
                {
                    measuredWidth = AppUtils.dpToPx(context, control.model.minSize);
                }

                measuredWidth = resolveSize(measuredWidth, widthMeasureSpec);

                // widthMode is updated as well because the later child specs reuse it, so children
                // are then measured EXACTLY rather than in the parent's original mode.
                widthMode = MeasureSpec.EXACTLY;
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, widthMode);
            }

            // The height follows the same rule, using spacing as the source value.
            if (control.model.spacing != 0 && heightMode != MeasureSpec.EXACTLY)
            {
                // if a height is set then use it
                int measuredHeight;
                if (control.model.sizeUnit == SizeUnit.SIZE_UNIT_PERCENT)
                {
                    measuredHeight = AppUtils.getScreenHeight((Activity) getContext()) * control.model.spacing / 100;
                }
                else
                {
                    measuredHeight = AppUtils.dpToPx(getContext(), control.model.spacing);
                }

                measuredHeight = resolveSize(measuredHeight, heightMeasureSpec);

                heightMode = MeasureSpec.EXACTLY;
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight, heightMode);
            }

            // First pass: measure every child without constraints.
            for (int i = 0; i < rows; i++)
            {
                for (int j = 0; j < columns; j++)
                {
                    // Both specs are UNSPECIFIED with size 0, so each child reports the size it
                    // wants with no limit. Every child must carry MMDLayoutParams for the casts
                    // below.
                    getChildAt(j + i * columns)
                            .measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                }
            }

            // Column widths: widest cell, and widest cell without weight as the minimum.
            float totalWidth = 0.0F;
            float totalMinWidth = 0.0F;
            float totalExtraWidth = 0.0F;
            // totalWidth sums each column's widest cell and totalMinWidth sums only the widest
            // unweighted cells. The difference between them is the width that weights may shrink.
            for (int j = 0; j < columns; j++)
            {
                columnWidths[j] = 0.0F;
                columnMinWidths[j] = 0.0F;
                for (int i = 0; i < rows; i++)
                {
                    View child = getChildAt(j + i * columns);
                    MMDLayoutParams params = (MMDLayoutParams) child.getLayoutParams();
                    columnWidths[j] = Math.max(columnWidths[j],
                            params.leftMargin + child.getMeasuredWidth() + params.rightMargin);
                    // A cell with weight 0 is never resized, so its width sets the floor for its
                    // column. A column made only of weighted cells has a minimum of 0.
                    if (params.weight == 0.0)
                    {
                        columnMinWidths[j] = Math.max(columnMinWidths[j],
                                params.leftMargin + child.getMeasuredWidth() + params.rightMargin);
                    }
                }
                float extraWidth = columnWidths[j] - columnMinWidths[j];
                totalWidth += columnWidths[j];
                totalMinWidth += columnMinWidths[j];
                totalExtraWidth += extraWidth;
            }

            // Scale factor applied to the columns to fit the available width.
            float desiredWidth = totalWidth + (getPaddingLeft() + getPaddingRight());
            float resolvedWidth = resolveSize((int) desiredWidth, widthMeasureSpec);
            float stretchableWidth = Math.max(0.0F, desiredWidth - totalMinWidth - getPaddingLeft() - getPaddingRight());
            float availableWidth = Math.max(0.0F, resolvedWidth - totalMinWidth - getPaddingLeft() - getPaddingRight());
            float widthScale = 1.0F;
            // Worked case with no padding and two columns: 100 px (unweighted) and 200 px (all
            // weighted), so desired is 300 and the minimum is 100. Under EXACTLY 600 the scale is
            // 600/300 = 2 and every column doubles. Under AT_MOST 250 the scale is
            // (250-100)/(300-100) = 0.75. Under AT_MOST 400 the resolved size is 300 and the scale
            // stays 1.
            if (resolvedWidth > desiredWidth)
            {
                widthScale = resolvedWidth / desiredWidth;
            }
            else if (stretchableWidth > 0.0F)
            {
                widthScale = availableWidth / stretchableWidth;
            }

            // Re-measure weighted children with the scaled column width.
            for (int j = 0; j < columns; j++)
            {
                for (int i = 0; i < rows; i++)
                {
                    View child = getChildAt(j + i * columns);
                    MMDLayoutParams params = (MMDLayoutParams) child.getLayoutParams();
                    // Only weighted children are re-measured here. Their width is the scaled
                    // column width less margins, capped at their natural width, so weight can
                    // shrink a cell here but never widen it. The height spec comes from
                    // childMeasureSpec using the child's own padding, its margins and its layout
                    // height.
                    if (params.weight > 0.0F)
                    {
                        child.measure(MeasureSpec.makeMeasureSpec((int) Math.min((columnWidths[j] - params.leftMargin
                                        - params.rightMargin) * widthScale, child.getMeasuredWidth()), widthMode),
                                childMeasureSpec(heightMeasureSpec,
                                        child.getPaddingTop() + child.getPaddingBottom() + params.topMargin
                                                + params.bottomMargin, params.height));
                    }
                }
                // This runs after the inner loop because the re-measure above must use the
                // unscaled width. In the 0.75 example the columns become max(100, 75) = 100 and
                // max(0, 150) = 150, which sum to the 250 available.
                columnWidths[j] = Math.max(columnMinWidths[j], columnWidths[j] * widthScale);
            }

            // Row heights: tallest cell, and tallest cell without weight as the minimum.
            float totalExtraHeight = 0.0F;
            float totalMinHeight = 0.0F;
            float totalHeight = 0.0F;
            // Rows are measured after the weighted re-measure. A cell that grew taller at its
            // narrower width already reports that height here.
            for (int i = 0; i < rows; i++)
            {
                rowHeights[i] = 0.0F;
                rowMinHeights[i] = 0.0F;
                for (int j = 0; j < columns; j++)
                {
                    View child = getChildAt(j + i * columns);
                    MMDLayoutParams params = (MMDLayoutParams) child.getLayoutParams();
                    rowHeights[i] = Math.max(rowHeights[i],
                            params.topMargin + child.getMeasuredHeight() + params.bottomMargin);
                    if (params.weight == 0.0)
                    {
                        rowMinHeights[i] = Math.max(rowMinHeights[i],
                                params.topMargin + child.getMeasuredHeight() + params.bottomMargin);
                    }
                }
                float extraHeight = rowHeights[i] - rowMinHeights[i];
                totalHeight += rowHeights[i];
                totalMinHeight += rowMinHeights[i];
                totalExtraHeight += extraHeight;
            }

            // Scale factor applied to the rows to fit the available height.
            float desiredHeight = totalHeight + (getPaddingTop() + getPaddingBottom());
            float resolvedHeight = resolveSize((int) desiredHeight, heightMeasureSpec);
            float stretchableHeight = Math.max(0.0F, desiredHeight - totalMinHeight - getPaddingTop() - getPaddingBottom());
            float availableHeight = Math.max(0.0F, resolvedHeight - totalMinHeight - getPaddingTop() - getPaddingBottom());
            float heightScale = 1.0F;
            // Same scaling rule as for the width. For example, rows of 50 px (fixed) and 150 px
            // (weighted) under AT_MOST 150 give (150-50)/(200-50), about 0.67.
            if (resolvedHeight > desiredHeight)
            {
                heightScale = resolvedHeight / desiredHeight;
            }
            else if (stretchableHeight > 0.0F)
            {
                heightScale = availableHeight / stretchableHeight;
            }

            // Final pass: fix every child's size, stretching weighted ones to the scaled row height.
            for (int i = 0; i < rows; i++)
            {
                for (int j = 0; j < columns; j++)
                {
                    View child = getChildAt(j + i * columns);
                    MMDLayoutParams params = (MMDLayoutParams) child.getLayoutParams();
                    // Every child is measured again with the table's final modes. Widths keep the
                    // last measured value. Weighted cells take the scaled row height less margins,
                    // floored at 0: a 150 px row with 10 px top and bottom margins at scale 0.67
                    // gives (150-20)*0.67, or 86 px after the cast.
                    child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), widthMode),
                            MeasureSpec.makeMeasureSpec((int) (params.weight > 0.0F
                                    ? Math.max(0.0F, (rowHeights[i] - params.topMargin - params.bottomMargin) * heightScale)
                                    : child.getMeasuredHeight()), heightMode));
                }
                // As with columns, no row drops below its tallest unweighted cell. onLayout steps
                // down the grid by these final heights.
                rowHeights[i] = Math.max(rowMinHeights[i], rowHeights[i] * heightScale);
            }

            // The reported size is the desired size as resolved by the parent's spec, not the sum
            // of the scaled columns and rows. In both width examples the two agree: 250 and 600.
            setMeasuredDimension(resolveSize((int) desiredWidth, widthMeasureSpec), resolveSize((int) desiredHeight, heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {

        // l, t, r and b are ignored. Cells are placed purely from the padding and the arrays
        // filled by onMeasure, so a completed measure pass is required first.
        float childTop = getPaddingTop();

        for (int i = 0; i < rows; i++)
        {
            float childLeft = getPaddingLeft();

            for (int j = 0; j < columns; j++)
            {
                final View child = getChildAt(j + i * columns);
                MMDLayoutParams childParams = (MMDLayoutParams) child.getLayoutParams();

                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                int gravity = childParams.gravity;
                int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

                int actualX;
                int actualY;

                // Only the horizontal gravity bits are compared. RIGHT keeps the right margin,
                // CENTER_HORIZONTAL centres the child in the full column ignoring margins, and
                // anything else aligns to the left margin. For example, an 80 px child in a 120 px
                // column centres 20 px in.
                switch (horizontalGravity)
                {
                    case Gravity.RIGHT:
                        actualX = (int) (childLeft + columnWidths[j] - childWidth - childParams.rightMargin);
                        break;

                    case Gravity.CENTER_HORIZONTAL:
                        actualX = (int) (childLeft + (columnWidths[j] - childWidth) / 2);
                        break;

                    default:
                        actualX = (int) childLeft + childParams.leftMargin;
                }

                // The vertical bits follow the same pattern: BOTTOM keeps the bottom margin and
                // CENTER_VERTICAL ignores margins.
                switch (verticalGravity)
                {
                    case Gravity.BOTTOM:
                        actualY = (int) (childTop + rowHeights[i] - childHeight - childParams.bottomMargin);
                        break;

                    case Gravity.CENTER_VERTICAL:
                        actualY = (int) (childTop + (rowHeights[i] - childHeight) / 2);
                        break;

                    default:
                        actualY = childParams.topMargin + (int) (childTop);
                }

                child.layout(actualX, actualY, actualX + childWidth, actualY + childHeight);
                // Each step advances by the column width, not the child width, so every row shares
                // the same column edges.
                childLeft += columnWidths[j];
            }

            childTop += rowHeights[i];
        }
    }

    /**
     * Builds a child spec from the parent's spec and the child's layout dimension. A fixed
     * dimension of 0 or more is always EXACTLY. MATCH_PARENT and WRAP_CONTENT get the parent size
     * less padding, as EXACTLY or AT_MOST by the parent's mode, or as UNSPECIFIED under an
     * unspecified parent. For example, EXACTLY 300 with 20 padding and WRAP_CONTENT gives AT_MOST
     * 280. Any other negative dimension yields an UNSPECIFIED spec of size 0.
     */
    private int childMeasureSpec(int spec, int padding, int childDimension)
    {
        int specMode = MeasureSpec.getMode(spec);
        int specSize = MeasureSpec.getSize(spec);
        // Padding larger than the parent size clamps the available size to 0 rather than going
        // negative.
        int size = Math.max(0, specSize - padding);
        int resultSize = 0;
        int resultMode = 0;
        switch (specMode)
        {
            case MeasureSpec.EXACTLY:
                if (childDimension >= 0)
                {
                    resultSize = childDimension;
                    resultMode = MeasureSpec.EXACTLY;
                }
                else if (childDimension == LayoutParams.MATCH_PARENT || childDimension == LayoutParams.FILL_PARENT)
                {
                    // Child wants to be our size. So be it.
                    resultSize = size;
                    resultMode = MeasureSpec.EXACTLY;
                }
                else if (childDimension == LayoutParams.WRAP_CONTENT)
                {
                    // Child wants to determine its own size. It can't be
                    // bigger than us.
                    resultSize = size;
                    resultMode = MeasureSpec.AT_MOST;
                }
                break;

            // Parent has imposed a maximum size on us
            case MeasureSpec.AT_MOST:
                if (childDimension >= 0)
                {
                    // Child wants a specific size... so be it
                    resultSize = childDimension;
                    resultMode = MeasureSpec.EXACTLY;
                }
                else if (childDimension == LayoutParams.MATCH_PARENT || childDimension == LayoutParams.FILL_PARENT)
                {
                    // Child wants to be our size, but our size is not fixed.
                    // Constrain child to not be bigger than us.
                    resultSize = size;
                    resultMode = MeasureSpec.AT_MOST;
                }
                else if (childDimension == LayoutParams.WRAP_CONTENT)
                {
                    // Child wants to determine its own size. It can't be
                    // bigger than us.
                    resultSize = size;
                    resultMode = MeasureSpec.AT_MOST;
                }
                break;

            // Parent asked to see how big we want to be
            case MeasureSpec.UNSPECIFIED:
                if (childDimension >= 0)
                {
                    // Child wants a specific size... let it have it
                    resultSize = childDimension;
                    resultMode = MeasureSpec.EXACTLY;
                }
                else if (childDimension == LayoutParams.MATCH_PARENT || childDimension == LayoutParams.FILL_PARENT)
                {
                    // Child wants to be our size... find out how big it should
                    // be
                    resultSize = size;
                    resultMode = MeasureSpec.UNSPECIFIED;
                }
                else if (childDimension == LayoutParams.WRAP_CONTENT)
                {
                    // Child wants to determine its own size.... find out how
                    // big it should be
                    resultSize = size;
                    resultMode = MeasureSpec.UNSPECIFIED;
                }
                break;
        }
        //noinspection ResourceType
        return MeasureSpec.makeMeasureSpec(resultSize, resultMode);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
    {
        // The bitmap is sized to the view, so it can only be built once both sides are nonzero.
        if (width != 0 && height != 0)
        {
            updateBackgroundBitmap();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // One dp in pixels. The border is inset by half of this in integer math: at a density of 3
        // that is 3/2 = 1 px.
        int strokeWidth = AppUtils.dpToPx(getContext(), 1.0F);

        // Layers are painted back to front: fill colour, then image, then border, then the base
        // drawing. ViewGroup calls onDraw here only after a setter has called
        // setWillNotDraw(false).
        if (backgroundPaint != null)
        {
            if (cornerRadius > 0)
            {
                RectF rectF = new RectF(0, 0, getWidth() - 1, getHeight() - 1);
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, backgroundPaint);
            }
            else
            {
                canvas.drawRect(new Rect(0, 0, getWidth() - 1, getHeight() - 1),
                        backgroundPaint);
            }
        }

        if (backgroundBitmap != null)
        {
            Rect dstRect = new Rect(0, 0, getWidth(), getHeight());
            try
            {
                // A null source rect draws the whole bitmap, stretched when it is smaller than the
                // view. A drawing failure is logged and the border is still drawn afterwards.
                canvas.drawBitmap(backgroundBitmap, null, dstRect, null);
            }
            catch (Exception e)
            {
                Log.e("BrineTec", "TableLayout background bitmap drawing exception!");
                e.printStackTrace();
            }
        }

        if (borderPaint != null)
        {
            if (cornerRadius > 0)
            {
                // Insetting by half a stroke keeps the stroke inside the view's bounds. The corner
                // radius is reduced by one stroke width.
                RectF rectF = new RectF(strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2);
                canvas.drawRoundRect(rectF, cornerRadius - strokeWidth, cornerRadius - strokeWidth, borderPaint);
            }
            else
            {
                canvas.drawRect(new Rect(strokeWidth / 2, strokeWidth / 2,
                                getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2),
                        borderPaint);
            }
        }

        super.onDraw(canvas);
    }

    public void setBackgroundImage(String filename)
    {
        // A non-empty name is stored and loaded at once. If the view has no size yet, the load
        // waits for onSizeChanged.
        if (filename != null && !filename.equals(""))
        {
            backgroundImage = filename;
            updateBackgroundBitmap();
            setWillNotDraw(false);
        }
        else
        {
            if (backgroundBitmap != null)
            {
                // Only the bitmap is dropped here; the fill colour and border paints are
                // untouched.
                backgroundBitmap = null;

                if (getBackground() != null)
                {
                    // setCallback(null) detaches the background drawable's callback, so that
                    // drawable no longer asks this view to redraw.
                    getBackground().setCallback(null);
                }
            }
        }
    }

    protected void updateBackgroundBitmap()
    {
        // Clearing first means a failed or skipped load leaves no stale image from an earlier
        // size.
        if (backgroundBitmap != null)
        {
            backgroundBitmap = null;
        }

        if (!backgroundImage.equals("") &&
                getWidth() != 0 && getHeight() != 0)
        {
            // Asks the app-wide file store for a bitmap scaled to the view's width and height. A
            // null result is logged and leaves no background image.
            GlobalState appState = AppUtils.initAppState(getContext());
            String file = AppUtils.getAppFilePath(getContext(), backgroundImage);
            Bitmap scaledImageBitmap = appState.getFileStore().
                    loadScaledBitmap(file, getWidth(), getHeight());

            if (scaledImageBitmap == null)
            {
                backgroundBitmap = null;
                Log.e("BrineTec", "Unable to prepare background image for control");
            }
            else
            {
                // A result no larger than the view in both directions is kept as is and stretched
                // at draw time. One larger in either direction is rescaled to the exact view size
                // without filtering.
                if (scaledImageBitmap.getWidth() <= getWidth() && scaledImageBitmap.getHeight() <= getHeight())
                {
                    backgroundBitmap = scaledImageBitmap;
                }
                else
                {
                    backgroundBitmap = Bitmap.createScaledBitmap(scaledImageBitmap, getWidth(), getHeight(), false);
                }

                if (cornerRadius > 0)
                {
                    // clip the bitmap to a rounded rectangle
                    Bitmap output = Bitmap.createBitmap(getWidth(),
                            getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(output);
                    Rect dstRect = new Rect(0, 0, getWidth(), getHeight());

                    final int color = 0xFF424242;
                    final Paint paint = new Paint();
                    final RectF rectF = new RectF(dstRect);
                    final float roundPx = cornerRadius;

                    paint.setAntiAlias(true);
                    // The output starts fully transparent, then an opaque rounded rect is painted
                    // on it. SRC_IN then keeps the image's pixels only where that rect has alpha,
                    // so the corners stay transparent; only the rect's alpha matters, not its
                    // colour.
                    canvas.drawARGB(0, 0, 0, 0);
                    paint.setColor(color);
                    canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(backgroundBitmap, null, dstRect, paint);

                    backgroundBitmap = output;
                }
            }
        }
    }

    public void setBackgroundColor(String colorName, int alpha)
    {
        // An alpha of 0 leaves any earlier fill paint in place rather than clearing it.
        if (alpha != 0)
        {
            backgroundPaint = PaintFactory.createPaint(colorName, alpha);
            setWillNotDraw(false);
        }
    }

    public void setCornerRadius(int radius)
    {
        // The radius is converted from dp to pixels, then the image is rebuilt because the
        // clipping depends on it.
        cornerRadius = AppUtils.dpToPx(getContext(), radius);
        updateBackgroundBitmap();
    }

    public void setBorder(String colorName, int width)
    {
        // A width of 0 leaves any earlier border paint in place.
        if (width != 0)
        {
            borderPaint = PaintFactory.
                    createStrokePaint(getContext(), colorName, width);

            setWillNotDraw(false);
        }
    }

    public void reloadBackgroundImage()
    {
        setBackgroundImage(backgroundImage);
    }

    public void clearBackground()
    {
        // Clears the platform background drawable and the image, but keeps the fill and border
        // paints.
        setBackgroundDrawable(null);
        setBackgroundImage(null);
        backgroundBitmap = null;
    }

}
