/*
 * Keeps camera 0 tied to the life of its surface: surfaceCreated opens it and attaches the holder,
 * surfaceChanged sets orientation and JPEG output and then starts the preview, and
 * surfaceDestroyed stops and releases it. The previewing flag is shared by the methods; autoFocus
 * and takePicture act only while it is set, takePicture clears it, and setBackground(null) starts
 * the preview again for a retake.
 */
package com.fennorix.manfen.business.photosearch.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 相机预览（android.hardware.Camera，后置摄像头 0）。拍下的 JPEG 数据交给 OnCameraStatusListener。
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private Camera camera;
    /**
     * True from startPreview until takePicture, stopPreview or surfaceDestroyed; it keeps
     * startPreview from being called twice.
     */
    private boolean previewing;
    private FocusView focusView;
    private OnCameraStatusListener listener;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setFocusView(FocusView focusView) {
        this.focusView = focusView;
    }

    public void setOnCameraStatusListener(OnCameraStatusListener listener) {
        this.listener = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open(0);
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            // 没有相机或相机被占用：预览保持空白
            Log.e("info", "camera: " + e);
            // Calling surfaceDestroyed releases a camera that opened but could not attach, and
            // nulls it so later calls return early.
            surfaceDestroyed(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The sensor orientation is used for both the display orientation and the picture
        // rotation, so with an orientation of 90 both are set to 90.
        Camera.getCameraInfo(0, info);
        camera.setDisplayOrientation(info.orientation);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        parameters.setRotation(info.orientation);
        camera.setParameters(parameters);
        // Later surface changes do not restart the preview, since startPreview skips while
        // previewing is set.
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        previewing = false;
    }

    private void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    /**
     * Leaves the camera open, so setBackground(null) can start the preview again.
     */
    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
        previewing = false;
    }

    /** 重拍时页面去掉黑色背景，预览随之重新开始 */
    @Override
    public void setBackground(Drawable background) {
        super.setBackground(background);
        if (background == null) {
            startPreview();
        }
    }

    public void autoFocus() {
        if (camera == null || !previewing) {
            return;
        }
        if (focusView != null) {
            focusView.setFocused(false);
        }
        camera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera c) {
                if (focusView != null) {
                    focusView.setFocused(success);
                }
            }
        });
    }

    public void takePicture() {
        if (camera == null || !previewing) {
            return;
        }
        // Cleared before the capture, since the camera stops its preview while taking a picture;
        // this also blocks a second capture or a focus until the preview restarts.
        previewing = false;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                if (listener != null) {
                    listener.onPictureTaken(data);
                }
            }
        });
    }

    public interface OnCameraStatusListener {
        void onPictureTaken(byte[] data);
    }
}
