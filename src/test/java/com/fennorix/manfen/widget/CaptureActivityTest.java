/*
 * Decodes QR codes from a raw camera frame passed to CaptureActivity.decodeFrame. A blank frame
 * returns false. A frame whose luminance plane holds a QR code of the text returns true, sets
 * RESULT_OK with the text under the "code" extra, and finishes the activity.
 */
package com.fennorix.manfen.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fennorix.manfen.widget.zxing.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void aFrameHoldingAQrCodeReturnsItsText() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).create().get();
        int size = 240;
        // size * size * 3 / 2 bytes is a YUV 4:2:0 frame: a full-size luminance plane followed by
        // half as many chroma bytes. A frame of zeros is uniformly dark with no pattern, so
        // decoding fails.
        byte[] frame = new byte[size * size * 3 / 2];
        assertFalse(activity.decodeFrame(frame, size, size));
        BitMatrix qr = new QRCodeWriter().encode("ACT-8812-5531", BarcodeFormat.QR_CODE, size, size);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Only the luminance plane is written, row by row, with set QR modules as 0 (dark)
                // and the rest as 255 (light).
                frame[y * size + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        assertTrue(activity.decodeFrame(frame, size, size));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("ACT-8812-5531", shadowOf(activity).getResultIntent().getStringExtra("code"));
        assertTrue(activity.isFinishing());
    }
}
