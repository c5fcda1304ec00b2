/*
 * Draws three pieces in one row: the reached bar from the left padding, the label, then the
 * unreached bar up to the right padding. The label's width is taken out of the bar length before
 * scaling, so at 100 the text ends at the right padding. setProgress and setDesText store a field
 * and invalidate, and onDraw repaints from those fields.
 */
package com.fennorix.manfen.widget.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A horizontal bar, filled up to progress out of 100, with the percentage (or the text set by
 * setDesText) written just after the filled part.
 */
public class NumberProgressBar extends View {
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private String desText;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        reachedPaint.setColor(Color.parseColor("#fc7c22"));
        unreachedPaint.setColor(Color.parseColor("#cccccc"));
        textPaint.setColor(Color.parseColor("#fc7c22"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics()));
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 stores 100 and -5 stores 0, which keeps onDraw's fraction
        // inside the bar.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Text shown instead of the percentage; null shows the percentage again.
     */
    public void setDesText(String desText) {
        this.desText = desText;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One line of label text plus vertical padding; resolveSize lets an exact or at-most
        // height spec override it, while the width takes the spec's size in any mode.
        int height = (int) (textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = desText != null ? desText : progress + "%";
        float textWidth = textPaint.measureText(text);
        // Room left for the bars once padding and label are removed: with width 300, no padding
        // and a label 30 wide it is 270, so progress 50 ends the reached bar at 135 and the label
        // spans 135 to 165.
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
        float reachedEnd = getPaddingLeft() + width * progress / 100f;
        float centerY = getHeight() / 2f;
        // The bar is a fifth of the view height thick, and the half-height never goes below 1 px.
        float barHalf = Math.max(1, getHeight() / 10f);
        canvas.drawRect(getPaddingLeft(), centerY - barHalf, reachedEnd, centerY + barHalf, reachedPaint);
        // Ascent is negative, so subtracting half of descent plus ascent centres the glyphs on
        // centerY.
        canvas.drawText(text, reachedEnd, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        // Starts after the label's width, so the gray bar does not run under the text.
        canvas.drawRect(reachedEnd + textWidth, centerY - barHalf, getWidth() - getPaddingRight(), centerY + barHalf, unreachedPaint);
    }
}
