package com.fennorix.manfen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three bars rising and falling while the view is shown, marking something that is playing now.
 */
public class MusicPlayIndicator extends View {
    private static final int BARS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MusicPlayIndicator(Context context) {
        this(context, null);
    }

    public MusicPlayIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#fc7c22"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float barWidth = getWidth() / (BARS * 2f - 1);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < BARS; i++) {
            // Each bar swings between a fifth and the full height, a third of a period after the last.
            double phase = (now % 900) / 900.0 * 2 * Math.PI + i * 2 * Math.PI / BARS;
            float level = 0.2f + 0.8f * (float) (Math.sin(phase) + 1) / 2;
            float left = i * 2 * barWidth;
            canvas.drawRect(left, getHeight() * (1 - level), left + barWidth, getHeight(), paint);
        }
        if (getVisibility() == VISIBLE) {
            postInvalidateDelayed(60);
        }
    }
}
