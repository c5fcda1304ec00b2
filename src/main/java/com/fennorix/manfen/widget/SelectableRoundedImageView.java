/*
 * Clips the ImageView's drawing to a rounded rectangle rebuilt on every draw from the view's full
 * bounds and eight stored radii. setCornerRadii fills the radii and invalidates, and onDraw clips
 * before the image is painted.
 */
package com.fennorix.manfen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView clipped to a rectangle whose four corners each have their own radius.
 */
public class SelectableRoundedImageView extends ImageView {
    /**
     * Radius pairs (x, y) in the order Path.addRoundRect reads them: top-left, top-right,
     * bottom-right, bottom-left. All zero gives square corners.
     */
    private final float[] radii = new float[8];
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public SelectableRoundedImageView(Context context) {
        super(context);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Radii in pixels of the top-left, top-right, bottom-left and bottom-right corners.
     */
    public void setCornerRadii(float leftTop, float rightTop, float leftBottom, float rightBottom) {
        radii[0] = radii[1] = leftTop;
        radii[2] = radii[3] = rightTop;
        // Bottom-right is stored before bottom-left because addRoundRect goes clockwise, so the
        // arguments are not kept in the order they are passed.
        radii[4] = radii[5] = rightBottom;
        radii[6] = radii[7] = leftBottom;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
