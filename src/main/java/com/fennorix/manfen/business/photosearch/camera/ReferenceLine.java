/*
 * Overlays a rule-of-thirds grid by drawing two vertical and two horizontal lines across the whole
 * view.
 */
package com.fennorix.manfen.business.photosearch.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 拍照时的参考线：把取景区分成三行三列
 */
public class ReferenceLine extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ReferenceLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        // White at alpha 0x99 gives a semi-transparent line, and the stroke is 1dp wide.
        linePaint.setColor(Color.argb(0x99, 0xff, 0xff, 0xff));
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();
        for (int i = 1; i < 3; i++) {
            // Dividing by 3f keeps fractional positions. A 1000 px wide view gets lines at 333.33
            // and 666.67 rather than integer-truncated ones.
            canvas.drawLine(width * i / 3f, 0, width * i / 3f, height, linePaint);
            canvas.drawLine(0, height * i / 3f, width, height * i / 3f, linePaint);
        }
    }
}
