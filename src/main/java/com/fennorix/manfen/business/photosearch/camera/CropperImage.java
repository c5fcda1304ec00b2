/*
 * Holds a cropped bitmap together with the position and size of the crop in the source image. The
 * bitmap can be replaced through its setter, but the four geometry values are fixed once the
 * object is built.
 */
package com.fennorix.manfen.business.photosearch.camera;

import android.graphics.Bitmap;

/**
 * 裁剪结果：裁出的图片及其在原图中的位置和大小（原图像素）
 */
public class CropperImage {

    private Bitmap bitmap;
    /**
     * The source-image geometry is final, so swapping the bitmap later never changes the recorded
     * crop area.
     */
    private final float x;
    private final float y;
    private final float width;
    private final float height;

    public CropperImage(Bitmap bitmap, float x, float y, float width, float height) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
