/*
 * Draws a square focus outline in the centre of the view. Its colour switches between white and
 * green through setFocused, which requests a redraw.
 */
package com.fennorix.manfen.business.photosearch.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 对焦框：对焦时白色，对焦成功后绿色
 */
public class FocusView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 2dp converted to pixels, so the line looks the same thickness on every
        // screen density.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    /** CameraPreview 在对焦开始和结束时调用 */
    void setFocused(boolean focused) {
        paint.setColor(focused ? Color.GREEN : Color.WHITE);
        // postInvalidate is used because it may be called from threads other than the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The square's side is a quarter of the shorter view side. For example, a 1080x1920 view
        // gives half = 135, so the square is 270 px across.
        final float half = Math.min(getWidth(), getHeight()) / 8f;
        canvas.drawRect(getWidth() / 2f - half, getHeight() / 2f - half,
                getWidth() / 2f + half, getHeight() / 2f + half, paint);
    }
}
