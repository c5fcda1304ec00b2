package com.fennorix.android.util;

import android.graphics.Bitmap;

import java.io.Closeable;

/**
 * Releasing bitmaps and streams without caring whether they are already gone.
 */
public class IoUtils {

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void closeQuietly(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ignored) {
                    // already closed or broken: nothing left to release
                }
            }
        }
    }
}
