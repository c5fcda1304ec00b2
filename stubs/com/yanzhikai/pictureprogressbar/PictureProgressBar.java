// Stand-in for PictureProgressBar (com.yanzhikai.pictureprogressbar), a progress view library no
// registry serves. A plain working progress bar: a grey track with the part progress/max filled.
package com.yanzhikai.pictureprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PictureProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress = 0;

    public PictureProgressBar(Context context) {
        this(context, null);
    }

    public PictureProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#E5E5E5"));
        progressPaint.setColor(Color.parseColor("#FCB414"));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        float radius = (bottom - top) / 2;
        float left = getPaddingLeft();
        canvas.drawRoundRect(left, top, left + width, bottom, radius, radius, trackPaint);
        // A max of 0 or less draws an empty bar; progress beyond max fills it.
        float ratio = max > 0 ? Math.max(0, Math.min(1f, progress / (float) max)) : 0;
        if (ratio > 0) {
            canvas.drawRoundRect(left, top, left + width * ratio, bottom, radius, radius, progressPaint);
        }
    }
}
