/*
 * Shows a bitmap scaled to fit with a crop window over it, and turns that window back into bitmap
 * pixels. The window's four sides are kept in the Edge constants rather than in the view;
 * initCropWindow recomputes imageRect and scale and recentres the window whenever a bitmap is set
 * or the layout changes. Touches pick a Handle on down, let it move the sides on each move with
 * the touch offset, imageRect and snapRadius, and clear it on up. getCroppedImage needs a bitmap
 * and a laid-out imageRect, as it divides by the scale from the last initCropWindow.
 */
package com.fennorix.manfen.business.photosearch.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.fennorix.manfen.R;
import com.fennorix.manfen.business.photosearch.camera.edge.Edge;
import com.fennorix.manfen.business.photosearch.camera.handle.Handle;

/**
 * 显示拍下的图片和裁剪窗口。拖动四角、四边或中间调整窗口，边缘靠近图片边界时贴到边界上；
 * fixAspectRatio 时窗口保持 aspectRatioX:aspectRatioY。
 */
public class CropImageView extends ImageView {

    /**
     * GUIDELINES_OFF never draws the thirds grid, GUIDELINES_ON_TOUCH draws it only while a handle
     * is pressed, and GUIDELINES_ON always draws it.
     */
    public static final int GUIDELINES_OFF = 0;
    public static final int GUIDELINES_ON_TOUCH = 1;
    public static final int GUIDELINES_ON = 2;

    private final Paint borderPaint = new Paint();
    private final Paint guidelinePaint = new Paint();
    private final Paint cornerPaint = new Paint();
    private final Paint surroundingPaint = new Paint();
    /**
     * Touch tolerance around each side in pixels; at density 2 a touch within 48 px of a side
     * grabs it.
     */
    private final float handleRadius;
    private final float snapRadius;
    private final float cornerLength;

    /** 图片在视图中的显示范围 */
    private final Rect imageRect = new Rect();
    /**
     * Displayed pixels per bitmap pixel, set by initCropWindow and used to map the window back in
     * getCroppedImage.
     */
    private float scale = 1f;
    private Bitmap bitmap;
    /**
     * Non-null only from a down on a handle until up or cancel; onDraw also reads it for the
     * touch-only grid.
     */
    private Handle pressedHandle;
    private float touchOffsetX;
    private float touchOffsetY;
    private int guidelines;
    private final boolean fixAspectRatio;
    private final int aspectRatioX;
    private final int aspectRatioY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CropImageView);
        guidelines = a.getInteger(R.styleable.CropImageView_guidelines, GUIDELINES_ON_TOUCH);
        fixAspectRatio = a.getBoolean(R.styleable.CropImageView_fixAspectRatio, false);
        aspectRatioX = a.getInteger(R.styleable.CropImageView_aspectRatioX, 1);
        aspectRatioY = a.getInteger(R.styleable.CropImageView_aspectRatioY, 1);
        a.recycle();
        final float density = getResources().getDisplayMetrics().density;
        handleRadius = 24 * density;
        snapRadius = 3 * density;
        cornerLength = 20 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        guidelinePaint.setStrokeWidth(density);
        guidelinePaint.setColor(Color.argb(0xaa, 0xff, 0xff, 0xff));
        cornerPaint.setStrokeWidth(4 * density);
        cornerPaint.setColor(Color.WHITE);
        surroundingPaint.setColor(Color.argb(0xb0, 0, 0, 0));
        // imageRect is computed with the FIT_CENTER formula, so another scale type would put the
        // window off the drawn image.
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
        // Before the first layout the size is zero, so the rect stays empty and the window is set
        // again from onLayout.
        initCropWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only size or position changes reset the window, so a plain relayout keeps the user's
        // crop.
        if (changed) {
            initCropWindow();
        }
    }

    /** 按 FIT_CENTER 算出图片的显示范围，并把裁剪窗口放到图片中间 */
    private void initCropWindow() {
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || width <= 0 || height <= 0) {
            imageRect.setEmpty();
            return;
        }
        // E.g. content of 1000 by 800 and a 2000 by 1000 bitmap give scale min(0.5, 0.8) = 0.5, a
        // shown image of 1000 by 500, and a top offset of 150 past the padding.
        scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        final int shownWidth = Math.round(bitmap.getWidth() * scale);
        final int shownHeight = Math.round(bitmap.getHeight() * scale);
        imageRect.left = getPaddingLeft() + (width - shownWidth) / 2;
        imageRect.top = getPaddingTop() + (height - shownHeight) / 2;
        imageRect.right = imageRect.left + shownWidth;
        imageRect.bottom = imageRect.top + shownHeight;

        // By default the window is 80 percent of the shown image, 800 by 400 in that example.
        float windowWidth = shownWidth * 0.8f;
        float windowHeight = shownHeight * 0.8f;
        if (fixAspectRatio) {
            // With a fixed ratio the window is the largest of that ratio inside the image: ratio 1
            // on 1000 by 500 gives 500 by 500, not 80 percent.
            windowWidth = Math.min(shownWidth, shownHeight * getAspectRatio());
            windowHeight = windowWidth / getAspectRatio();
        }
        Edge.LEFT.setCoordinate(imageRect.centerX() - windowWidth / 2);
        Edge.RIGHT.setCoordinate(imageRect.centerX() + windowWidth / 2);
        Edge.TOP.setCoordinate(imageRect.centerY() - windowHeight / 2);
        Edge.BOTTOM.setCoordinate(imageRect.centerY() + windowHeight / 2);
        invalidate();
    }

    private float getAspectRatio() {
        // The float cast avoids integer division; 4:3 gives 1.333 instead of 1.
        return (float) aspectRatioX / aspectRatioY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        final float l = Edge.LEFT.getCoordinate();
        final float t = Edge.TOP.getCoordinate();
        final float r = Edge.RIGHT.getCoordinate();
        final float b = Edge.BOTTOM.getCoordinate();
        // 窗口外的部分变暗
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, t, surroundingPaint);
        canvas.drawRect(imageRect.left, b, imageRect.right, imageRect.bottom, surroundingPaint);
        canvas.drawRect(imageRect.left, t, l, b, surroundingPaint);
        canvas.drawRect(r, t, imageRect.right, b, surroundingPaint);
        if (guidelines == GUIDELINES_ON || (guidelines == GUIDELINES_ON_TOUCH && pressedHandle != null)) {
            for (int i = 1; i < 3; i++) {
                // For i = 1 and 2 the lines fall at one and two thirds of the window width and
                // height.
                canvas.drawLine(l + (r - l) * i / 3, t, l + (r - l) * i / 3, b, guidelinePaint);
                canvas.drawLine(l, t + (b - t) * i / 3, r, t + (b - t) * i / 3, guidelinePaint);
            }
        }
        canvas.drawRect(l, t, r, b, borderPaint);
        // Each corner gets two thick strokes of cornerLength running along its sides into the
        // window.
        canvas.drawLine(l, t, l + cornerLength, t, cornerPaint);
        canvas.drawLine(l, t, l, t + cornerLength, cornerPaint);
        canvas.drawLine(r, t, r - cornerLength, t, cornerPaint);
        canvas.drawLine(r, t, r, t + cornerLength, cornerPaint);
        canvas.drawLine(l, b, l + cornerLength, b, cornerPaint);
        canvas.drawLine(l, b, l, b - cornerLength, cornerPaint);
        canvas.drawLine(r, b, r - cornerLength, b, cornerPaint);
        canvas.drawLine(r, b, r, b - cornerLength, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || bitmap == null || imageRect.isEmpty()) {
            return false;
        }
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedHandle = getPressedHandle(x, y);
                if (pressedHandle == null) {
                    // Returning false on a down outside every handle declines the gesture, so the
                    // rest of it does not reach this view.
                    return false;
                }
                // 手指与手柄之间的距离，拖动时保持不变，窗口不会跳到手指下
                touchOffsetX = handleX(pressedHandle, x) - x;
                // E.g. a down at x 105 on a left edge at 100 gives an offset of -5, and moving to
                // 205 puts the edge at 200.
                touchOffsetY = handleY(pressedHandle, y) - y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedHandle == null) {
                    return false;
                }
                if (fixAspectRatio) {
                    // Both overloads get imageRect and snapRadius; the fixed-ratio one also
                    // receives the ratio.
                    pressedHandle.updateCropWindow(x + touchOffsetX, y + touchOffsetY, getAspectRatio(), imageRect, snapRadius);
                } else {
                    pressedHandle.updateCropWindow(x + touchOffsetX, y + touchOffsetY, imageRect, snapRadius);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedHandle == null) {
                    return false;
                }
                // Clearing it also hides the touch-only grid on the redraw.
                pressedHandle = null;
                invalidate();
                return true;
        }
        return false;
    }

    /**
     * Checks run corners first, then sides, then the inside, with left before right and top before
     * bottom; in a window narrower than twice handleRadius a touch near both sides picks the left
     * one. A side needs the other coordinate strictly inside the window, and a touch outside every
     * zone gives null.
     */
    private Handle getPressedHandle(float x, float y) {
        final float l = Edge.LEFT.getCoordinate();
        final float t = Edge.TOP.getCoordinate();
        final float r = Edge.RIGHT.getCoordinate();
        final float b = Edge.BOTTOM.getCoordinate();
        final boolean nearLeft = Math.abs(x - l) <= handleRadius;
        final boolean nearRight = Math.abs(x - r) <= handleRadius;
        final boolean nearTop = Math.abs(y - t) <= handleRadius;
        final boolean nearBottom = Math.abs(y - b) <= handleRadius;
        final boolean betweenX = x > l && x < r;
        final boolean betweenY = y > t && y < b;
        if (nearLeft && nearTop) {
            return Handle.TOP_LEFT;
        } else if (nearRight && nearTop) {
            return Handle.TOP_RIGHT;
        } else if (nearLeft && nearBottom) {
            return Handle.BOTTOM_LEFT;
        } else if (nearRight && nearBottom) {
            return Handle.BOTTOM_RIGHT;
        } else if (nearTop && betweenX) {
            return Handle.TOP;
        } else if (nearBottom && betweenX) {
            return Handle.BOTTOM;
        } else if (nearLeft && betweenY) {
            return Handle.LEFT;
        } else if (nearRight && betweenY) {
            return Handle.RIGHT;
        } else if (betweenX && betweenY) {
            return Handle.CENTER;
        }
        return null;
    }

    /**
     * TOP and BOTTOM have no x of their own, so the touch x comes back and the x offset is zero;
     * CENTER uses the window's middle.
     */
    private static float handleX(Handle handle, float x) {
        switch (handle) {
            case TOP_LEFT: case BOTTOM_LEFT: case LEFT:
                return Edge.LEFT.getCoordinate();
            case TOP_RIGHT: case BOTTOM_RIGHT: case RIGHT:
                return Edge.RIGHT.getCoordinate();
            case CENTER:
                return (Edge.LEFT.getCoordinate() + Edge.RIGHT.getCoordinate()) / 2;
            default:
                return x;
        }
    }

    /**
     * Same rule for y: LEFT and RIGHT return the touch y, giving a zero y offset.
     */
    private static float handleY(Handle handle, float y) {
        switch (handle) {
            case TOP_LEFT: case TOP_RIGHT: case TOP:
                return Edge.TOP.getCoordinate();
            case BOTTOM_LEFT: case BOTTOM_RIGHT: case BOTTOM:
                return Edge.BOTTOM.getCoordinate();
            case CENTER:
                return (Edge.TOP.getCoordinate() + Edge.BOTTOM.getCoordinate()) / 2;
            default:
                return y;
        }
    }

    /**
     * 把裁剪窗口换算到原图像素，裁出图片（可在工作线程调用）
     */
    public CropperImage getCroppedImage() {
        // Window sides are mapped back as (side - imageRect edge) / scale; with scale 0.5 a left
        // side 20 px inside the image gives x = 40 bitmap pixels, floored at 0.
        final float x = Math.max(0, (Edge.LEFT.getCoordinate() - imageRect.left) / scale);
        final float y = Math.max(0, (Edge.TOP.getCoordinate() - imageRect.top) / scale);
        final float width = Math.min(bitmap.getWidth() - x, (Edge.RIGHT.getCoordinate() - Edge.LEFT.getCoordinate()) / scale);
        final float height = Math.min(bitmap.getHeight() - y, (Edge.BOTTOM.getCoordinate() - Edge.TOP.getCoordinate()) / scale);
        // The integer start is kept inside the bitmap and the size between 1 and what remains, as
        // createBitmap rejects a region past the bitmap's edge.
        final int ix = Math.min((int) x, bitmap.getWidth() - 1);
        final int iy = Math.min((int) y, bitmap.getHeight() - 1);
        final int iw = Math.max(1, Math.min(Math.round(width), bitmap.getWidth() - ix));
        final int ih = Math.max(1, Math.min(Math.round(height), bitmap.getHeight() - iy));
        Bitmap cropped = Bitmap.createBitmap(bitmap, ix, iy, iw, ih);
        // createBitmap can hand back the source itself when the region is the whole immutable
        // bitmap with no transform.
        if (cropped == bitmap) {
            // 调用方会回收裁剪结果，显示中的图片不能交出去
            cropped = bitmap.copy(bitmap.getConfig(), false);
        }
        // The CropperImage gets the unrounded float bounds next to the pixels actually cut.
        return new CropperImage(cropped, x, y, width, height);
    }
}
