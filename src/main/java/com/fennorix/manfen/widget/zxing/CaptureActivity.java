/*
 * Scans codes from the camera. onCreate shows a SurfaceView and asks for the camera permission if
 * it is missing. The camera opens once the surface exists and the permission is granted, whichever
 * happens last, and each preview frame then goes to decodeFrame. The first successful decode
 * releases the camera, sets the result and finishes. surfaceDestroyed and onDestroy release the
 * camera, and startCamera's guard keeps a second open from happening while one is held.
 */
package com.fennorix.manfen.widget.zxing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

/**
 * Shows the camera preview and decodes its frames until one holds a QR code or barcode, then
 * returns the code's text as the String extra "code" with RESULT_OK. Without the camera it
 * finishes with RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int REQUEST_CAMERA = 1;
    /**
     * One reader is reused for every frame; decodeFrame resets it after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Set only between surfaceCreated and surfaceDestroyed; startCamera needs it to attach the
     * preview.
     */
    private SurfaceHolder holder;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
        // If the permission is already granted nothing is asked, and surfaceCreated starts the
        // camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as from a cancelled prompt, counts as refused and closes the
        // screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // If the surface does not exist yet, startCamera returns at once and surfaceCreated
            // starts the camera later.
            startCamera();
        } else {
            finish();
        }
    }

    private void startCamera() {
        // Lets both surfaceCreated and the permission result call this: it returns while a camera
        // is open, while there is no surface, or while the permission is missing.
        if (camera != null || holder == null
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            camera = Camera.open();
            // Turns the on-screen preview 90 degrees for portrait; the byte frames passed to
            // onPreviewFrame are not rotated.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure while opening or starting releases what was opened and closes the
            // screen; no result was set, so the caller gets RESULT_CANCELED.
            stopCamera();
            finish();
        }
    }

    private void stopCamera() {
        if (camera != null) {
            // The callback is cleared before release so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        stopCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frame dimensions are read from the camera's current preview size on every frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        decodeFrame(data, size.width, size.height);
    }

    /**
     * Decodes one preview frame (NV21: its first width * height bytes are the luminance). On
     * success the code goes back to the caller and true is returned.
     */
    public boolean decodeFrame(byte[] data, int width, int height) {
        // Scans the whole frame, with left and top at 0 and full width and height, and with no
        // horizontal mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            // A frame without a code throws NotFoundException and returns false, so scanning goes
            // on with the next frame.
            String code = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // The camera is released before finishing so no further frames reach decodeFrame.
            stopCamera();
            setResult(RESULT_OK, new Intent().putExtra("code", code));
            finish();
            return true;
        } catch (NotFoundException e) {
            return false;
        } finally {
            // Reset in finally so nothing from this attempt carries over into the next frame.
            reader.reset();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the camera if the activity ends while it is still open, for example after the
        // permission is refused.
        stopCamera();
        super.onDestroy();
    }
}
