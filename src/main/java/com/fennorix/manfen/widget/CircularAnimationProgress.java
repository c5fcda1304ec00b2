/*
 * Draws a grey full ring, then a green arc over it from 12 o'clock. setCurrentProgress animates
 * shownProgress from the value on screen to the new one over 800 ms, invalidating at each step.
 * onDraw turns shownProgress over totalProgress into the arc's sweep and the percentage text,
 * capped at a full ring. A new target set mid-animation starts from whatever value is shown at
 * that moment.
 */
package com.fennorix.manfen.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top up to currentProgress / totalProgress, animating to each
 * new value, with the percentage written in the middle.
 */
public class CircularAnimationProgress extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Defaults to 100, so progress values can be plain percentages without calling
     * setTotalProgress.
     */
    private int totalProgress = 100;
    /**
     * The value drawn now; only the animator changes it, so it trails the last target during the
     * 800 ms.
     */
    private float shownProgress;

    public CircularAnimationProgress(Context context) {
        this(context, null);
    }

    public CircularAnimationProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.parseColor("#333333"));
    }

    public void setTotalProgress(int totalProgress) {
        this.totalProgress = totalProgress;
        // Only redraws: shownProgress is unchanged, so the ring jumps to the new ratio without
        // animating.
        invalidate();
    }

    public void setCurrentProgress(int currentProgress) {
        // Starts from shownProgress, not the last target: going from 30 to 70 after an earlier
        // animation reached only 50 runs from 50 to 70.
        ValueAnimator animator = ValueAnimator.ofFloat(shownProgress, currentProgress);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side, and the oval is inset by that much so the
        // stroke stays inside the view; for 200x200 the stroke is 20, the oval spans 20 to 180,
        // and the painted ring spans 10 to 190.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        ringPaint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        ringPaint.setColor(Color.parseColor("#e5e5e5"));
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // A total of zero or less gives 0 and avoids dividing by it; the cap means 150 of 100
        // draws a full ring and "100%".
        float ratio = totalProgress > 0 ? Math.min(shownProgress / totalProgress, 1f) : 0;
        ringPaint.setColor(Color.parseColor("#4fc06c"));
        // -90 degrees is the top, and a positive sweep runs clockwise.
        canvas.drawArc(oval, -90, 360 * ratio, false, ringPaint);
        textPaint.setTextSize(oval.height() / 4);
        // Text size is a quarter of the ring's height; shifting the baseline by half of descent
        // plus ascent (ascent is negative) centres the text vertically.
        canvas.drawText(Math.round(ratio * 100) + "%", getWidth() / 2f,
                getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
