/*
 * Checks that a corner drag on the crop view lands on the image and that the crop comes out in
 * bitmap pixels, not view pixels. An 800x600 JPEG is shown in a view laid out at 400x300, so it is
 * drawn at half scale. The top-left handle is grabbed near the window corner (40,30) and dragged
 * near the image corner, where it ends at (0,0). The untouched right and bottom edges, at view 360
 * and 270, map to bitmap 720 and 540, which gives the 720x540 result.
 */
package com.fennorix.manfen.business.photosearch.camera;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.fennorix.manfen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    /**
     * Each event uses the same down time and event time with no meta state, and dispatchTouchEvent
     * routes it through the view's own touch handling.
     */
    private static void touch(CropImageView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void dragsCornerOntoImageAndCropsInBitmapPixels() {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] bytes = jpeg.toByteArray();

        CropImageView view = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.activity_take_phote, null).findViewById(R.id.cropImageView);
        // Laying the view out before setting the bitmap gives it the 400x300 size the image is
        // fitted into.
        view.layout(0, 0, 400, 300);
        view.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        // shown at half size; the window starts at 80 % of it: (40,30)-(360,270)
        touch(view, MotionEvent.ACTION_DOWN, 45, 35);
        touch(view, MotionEvent.ACTION_MOVE, 7, 6);
        touch(view, MotionEvent.ACTION_UP, 7, 6);

        CropperImage cropped = view.getCroppedImage();
        assertEquals(0, cropped.getX(), 0.01f);
        assertEquals(0, cropped.getY(), 0.01f);
        assertEquals(720, cropped.getBitmap().getWidth());
        assertEquals(540, cropped.getBitmap().getHeight());
    }
}
