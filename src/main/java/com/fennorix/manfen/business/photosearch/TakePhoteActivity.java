/*
 * Drives a capture, crop and upload screen. Pressing capture asks for the CAMERA permission, and
 * only the permission callbacks make the preview take a picture. onPictureTaken saves the JPEG
 * bytes under photoDir, decodes a downsampled copy into the crop view and stops the preview.
 * Pressing upload checks the network; a worker thread then writes the crop to croppedPath, shrinks
 * it into tempPath and posts that path to compressHandler, which starts the presenter's upload on
 * the main thread. onUploadSuccess broadcasts the result locally and closes the screen, or unlocks
 * retake on failure. Accelerometer changes trigger autofocus, and stopping the activity finishes
 * it.
 */
package com.fennorix.manfen.business.photosearch;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennorix.android.base.BaseActivity;
import com.fennorix.android.view.dialog.ProgressDialogs;
import com.fennorix.manfen.R;
import com.fennorix.manfen.business.photosearch.camera.CameraPreview;
import com.fennorix.manfen.business.photosearch.camera.CropImageView;
import com.fennorix.manfen.business.photosearch.camera.CropperImage;
import com.fennorix.manfen.business.photosearch.camera.FocusView;
import com.fennorix.manfen.business.photosearch.camera.ReferenceLine;
import com.fennorix.manfen.business.userme.personInfoEditorFunction.DialogController;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.BitmapUtils;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.utils.PermissionHelper;
import com.fennorix.manfen.utils.PermissionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TakePhoteActivity extends BaseActivity implements SensorEventListener ,UploadView, CameraPreview.OnCameraStatusListener,PermissionListener {

    /**
     * Directory shared by every capture and crop file; initView deletes each file directly inside
     * it when the screen is set up, so nothing from an earlier visit stays there.
     */
    public static final String photoDir = Environment.getExternalStorageDirectory().getPath()+"/PATH/";
    private static Camera camera = null;
    private ImageView overlayView, cancelButton, captureButton, uploadButton;
    private TextView remakeText, hintText;
    CropImageView cropImageView;
    private Bitmap bitmap;
    private ReferenceLine referenceLine;
    private String currentPhotoPath;
    private boolean animationStarted = false;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Last accelerometer reading on each axis, used to measure movement between events; they hold
     * no reading until the first event seeds them.
     */
    private float lastX = 0, lastY = 0, lastZ = 0;
    private boolean sensorInitialized = false;
    private String compressedPath;
    CameraPreview cameraPreview;
    private FocusView focusView;
    /**
     * Static, and set by cropAndSave just before compressPhoto reads it on the same worker thread.
     */
    private static String croppedPath;
    /**
     * Static, so all instances share it, and it is replaced each time initLayout runs.
     */
    private static PhotoSearchPresenter presenter;
    /**
     * Fixed when the instance is created; compressPhoto always writes the shrunk image here, and
     * this same path is uploaded and broadcast as img_path.
     */
    private String tempPath = Environment.getExternalStorageDirectory().getPath()+"/PATH/"+("temp")+System.currentTimeMillis()+".jpg";
    private PermissionHelper permissionHelper;
    private int requestCode = 0;
    private Dialog loadingDialog;
    private int pendingState = 1;


    /**
     * Created with the activity on the main thread, so handleMessage runs there. It receives the
     * compressed path from the worker thread and only then starts the upload, after the file has
     * been written.
     */
    private Handler compressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            TakePhoteActivity.this.compressedPath = "" + msg.obj;
            uploadTempImage();
        }
    };
    /**
     * Set by the finish override; onStop checks it so that stopping the screen calls finish only
     * when it has not already finished.
     */
    private boolean finished;
    RelativeLayout takePhotoLayout;

    //基于实现解析图片
    public static  Bitmap decodeSampledBitmap(String filePath){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(filePath,options);
        options.inJustDecodeBounds = false;
        if(options.outWidth>=options.outHeight&&options.outWidth>1280.0f){
            options.inSampleSize = (int)(options.outWidth / 1280.0f);
        }
        else if(options.outWidth<options.outHeight&&options.outHeight>720.0f){
            options.inSampleSize = (int)(options.outHeight / 720.0f);
        }else {
            options.inSampleSize = 1;
        }

        if(options.inSampleSize<=0) {
            options.inSampleSize = 1;
        }
        return BitmapFactory.decodeFile(filePath,options);
    }

    @Override
    public void initLayout() {
        try{
            // The no-title feature and the fullscreen flags are set before setContentView, which
            // requestWindowFeature requires; any exception is only printed.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The static presenter is rebuilt with the application context and this activity as
            // its upload view.
            presenter = new PhotoSearchPresenter<>(getApplicationContext(),this);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_take_phote);
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void showLoading(String msg) {
            // The previous dialog is dismissed and nulled first, so each call builds a new dialog
            // and at most one from this activity is showing.
            dismissLoading();

            if (loadingDialog == null) {
                loadingDialog = ProgressDialogs.createProgressDialog(this,false);
            }
            try {
                loadingDialog.show();
            } catch(Exception e){
                e.printStackTrace();
            }

    }
    @Override
    public void onPermissionDenied(String permission) {

        // Any denial shows a dialog whose confirm opens the system settings screen; cancel does
        // nothing further.
        DialogController controller=new DialogController();
        controller.setListener(new DialogController.DialogListener() {
            @Override
            public void onConfirm() {
                    Intent intent = new Intent("android.settings.SETTINGS");
                    startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
        controller.showDialog(this,R.layout.request_photo_dialog);
    }

    @Override
    public void onPermissionGranted(String permission, int requestCode) {
        // Only a granted CAMERA permission starts capture; the auto-granted path below behaves the
        // same way.
        if (permission.equals(Manifest.permission.CAMERA)) {
            showCameraPreview();
        }
    }
    @Override
    public void onPermissionAutoGranted(String permission, int requestCode) {
        if (permission.equals(Manifest.permission.CAMERA)) {
            showCameraPreview();
        }
    }

    @Override
    public void onLoadComplete() {

    }


    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    @Override
    public void onPictureTaken(byte[] data) {

        // Runs when the preview delivers the JPEG bytes. resetCaptureState comes first so that
        // upload and capture work again. The bytes then go to a file named by capture time to the
        // second, so two captures in the same second reuse the name and the later one overwrites
        // the earlier.
        resetCaptureState();

        String fileName = DateFormat.format("yyyyMMddkkmmss", System.currentTimeMillis()).toString() + ".jpg";
        currentPhotoPath = photoDir;

        // Creates photoDir and any missing parents when it does not exist yet.
        if (!new File(currentPhotoPath).exists()) {
            new File(currentPhotoPath).mkdirs();
        }

        currentPhotoPath += fileName;

        saveBytes(data, currentPhotoPath);
        // Logs the saved size in whole KiB by integer division; for example, 2,150,400 bytes /
        // 1024 = 2100.
        AppLog.info("裁剪之前图片大小=="+(new File(currentPhotoPath).length()/1024));
        try {
            // A decode failure only shows a toast. The crop state below is entered either way, and
            // in that case no new bitmap is set on the crop view.
            bitmap = decodeSampledBitmap(currentPhotoPath);
            cropImageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            Log.e("info", e.getMessage());
            showToast("拍摄异常，请重新拍摄！");
        }
        showCropState();

    }
    /**
     * Writes the whole buffer to the file, replacing any earlier content. Input under 3 bytes or
     * an empty file name is ignored without notice, and write errors are only printed.
     */
    public void saveBytes(byte[] bytes, String fileName) {
        if ((bytes.length < 3) || (fileName.equals(""))) {
            return;
        } else {
            FileOutputStream fout;
            try {
                fout = new FileOutputStream(new File(fileName));
                try {
                    fout.write(bytes, 0, bytes.length);
                } finally {
                    fout.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showToast(String msg) {
        // Every toast also re-enables retake and upload, so each error path that ends in showToast
        // unlocks the buttons.
        remakeText.setClickable(true);
        uploadButton.setClickable(true);
        Toast.makeText(getApplicationContext(), msg,
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initView() {
        try{
            referenceLine = (ReferenceLine) findViewById(R.id.line);
            cropImageView = (CropImageView) findViewById(R.id.cropImageView);
            cameraPreview = (CameraPreview) findViewById(R.id.cameraPreview);
            focusView = (FocusView) findViewById(R.id.view_focus);
            takePhotoLayout = (RelativeLayout) findViewById(R.id.take_photo_layout);
            cancelButton = (ImageView) findViewById(R.id.img_cancel);
            cancelButton.setOnClickListener(this);
            captureButton = (ImageView) findViewById(R.id.btn_capture);
            captureButton.setOnClickListener(this);
            uploadButton = (ImageView) findViewById(R.id.btn_upload);
            uploadButton.setOnClickListener(this);
            remakeText = (TextView) findViewById(R.id.tv_remake);
            remakeText.setOnClickListener(this);
            hintText = (TextView) findViewById(R.id.hint);
            overlayView = (ImageView) findViewById(R.id.view);
            // This activity receives the preview's camera callbacks, including onPictureTaken.
            cameraPreview.setFocusView(focusView);
            cameraPreview.setOnCameraStatusListener(this);
            cropImageView.setGuidelines(2);
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // PermissionHelper reports back to this activity; the system's permission results
            // reach it through onRequestPermissionsResult.
            permissionHelper=new PermissionHelper(this, this);
            // Deletes every file directly inside photoDir at setup, clearing captures left from
            // earlier runs.
            File dir=new File(photoDir);
            if(dir.isDirectory()){
                File[] files= dir.listFiles();
                if(files!=null){
                    for (int i=0;i<files.length;i++){
                        files[i].delete();
                    }
                }

            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }




    /**
     * Shows the loading dialog first. Without a network it shows a long toast and stops. Otherwise
     * it locks retake and upload and starts compression on a new thread, and the upload begins
     * only when compressHandler receives the result.
     */
    private void processAndUpload() {
        showLoading("");
        boolean net = CommonUtils.isNetworkConnected(this);

        if (!net) {
            Toast.makeText(
                    TakePhoteActivity.this.getApplication(),
                    getResources()
                            .getString(
                                    R.string.the_current_network_is_not_available_please_check_the_network),
                    Toast.LENGTH_LONG).show();
            dismissLoading();
            return;
        }
        showUploadingState();
        try {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    compressPhoto();//压缩图片
                }
            }.start();
        } catch (Exception e) {
            AppLog.error(e.toString());
            showToast("请检查拍照是否成功！");
        }
    }

    /**
     * Runs on the worker thread. cropAndSave writes the crop to croppedPath, then the bounds are
     * read to choose a sample size, and the decoded bitmap is saved as a JPEG at tempPath. The
     * timing values are only logged.
     */
    private void compressPhoto() {
        long l1 = System.currentTimeMillis();
        cropAndSave();//对图片剪切裁剪压缩
        AppLog.info("原图地址==" + croppedPath);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            long s1 = System.currentTimeMillis();
            AppLog.info("图片压缩第一步时间：" + (s1 - l1));
            BitmapFactory.decodeFile(croppedPath, options);
            // BitmapUtils chooses the sample size from the bounds for a 960x640 target.
            options.inSampleSize = BitmapUtils.calculateInSampleSize(options, 960, 640);
            long s2 = System.currentTimeMillis();
            AppLog.info("图片压缩第二步时间：" + (s2 - s1));
            options.inJustDecodeBounds = false;
            Bitmap bitmap= BitmapFactory.decodeFile(croppedPath, options);
            BitmapUtils.saveBitmapAsJpeg(bitmap,tempPath);
            // The message carries tempPath back to the main thread only after saveBitmapAsJpeg has
            // written the file.
            Message message = compressHandler.obtainMessage(1);
            message.obj = tempPath;
            compressHandler.sendMessage(message);
            long s3 = System.currentTimeMillis();
            AppLog.info("图片压缩第三步时间：" + (s3 - s2));
        } catch (Exception e) {
            AppLog.error("鲁班压缩异常：" + e.toString());
            // No upload follows, so the main thread drops the loading dialog and re-enables the
            // buttons (showToast does that).
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    showToast("请检查拍照是否成功！");
                }
            });
        }
    }

    /**
     * Both controls stay visible but ignore clicks until showToast or onUploadSuccess makes them
     * clickable again.
     */
    private void showUploadingState() {
        uploadButton.setVisibility(View.VISIBLE);
        remakeText.setVisibility(View.VISIBLE);
        uploadButton.setClickable(false);
        remakeText.setClickable(false);
    }


    private void closeActivity() {
        finish();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void retakePhoto() {
        remakeText.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        captureButton.setVisibility(View.VISIBLE);
        uploadButton.setVisibility(View.GONE);
        cropImageView.setVisibility(View.GONE);
        cropImageView.setImageBitmap(null);
        cameraPreview.destroyDrawingCache();
        referenceLine.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);
        // setBackground needs API 16, which the TargetApi annotation covers; clearing it removes
        // the black background that resetCaptureState set.
        cameraPreview.setBackground(null);
        focusView.setVisibility(View.VISIBLE);
        File oldFile = new File(
                currentPhotoPath);

        if (oldFile.exists()) {
            if (oldFile.isFile()) {
                oldFile.delete();
            }
        }
    }

    /**
     * Switches the controls to the captured-photo layout and asks the preview for a picture.
     * Upload and capture stay disabled until onPictureTaken calls resetCaptureState.
     */
    private void showCameraPreview() {
        focusView.setVisibility(View.GONE);
        cropImageView.setVisibility(View.VISIBLE);
        uploadButton.setEnabled(false);
        captureButton.setEnabled(false);
        captureButton.setVisibility(View.GONE);
        uploadButton.setVisibility(View.VISIBLE);
        remakeText.setVisibility(View.VISIBLE);
        referenceLine.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
        cameraPreview.takePicture();
    }

    /**
     * Called first in onPictureTaken: re-enables upload and capture and sets a black background on
     * the preview behind the crop view.
     */
    private void resetCaptureState() {
        cancelButton.setVisibility(View.GONE);
        uploadButton.setEnabled(true);
        captureButton.setEnabled(true);
        cameraPreview.setBackgroundColor(Color.BLACK);
    }

    /**
     * Shows the photo layout and stops the camera preview once the capture is in the crop view.
     */
    private void showCropState() {
        takePhotoLayout.setVisibility(View.VISIBLE);
        cameraPreview.stopPreview();
    }

    /**
     * Writes the cropped bitmap at JPEG quality 100 to a new millisecond-named file in photoDir
     * and records it in croppedPath. It then deletes the full-size capture and recycles the
     * bitmap.
     */
    public void cropAndSave() {
        /** 切图 **/
        CropperImage croppedImage = cropImageView.getCroppedImage();

        Log.e("info", croppedImage.getX() + "," + croppedImage.getY());
        Log.e("info", croppedImage.getWidth() + "," + croppedImage.getHeight());
        Bitmap bm = croppedImage.getBitmap();
        String fileName = System.currentTimeMillis()+".jpg";
        croppedPath = photoDir + fileName;// 图片路径
        String path = croppedPath;
        File file = new File(path);
        // An existing file at this path is left untouched and not rewritten; with millisecond
        // names, that happens only when two crops fall in the same millisecond.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(path);
                try {
                    if (out != null) {
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    }
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The full-size capture is deleted once the crop is saved, so only the crop and later the
        // compressed file remain.
        File oldFile = new File(
                currentPhotoPath);

        if (oldFile.exists()) {
            if (oldFile.isFile()) {
                oldFile.delete();
            }
        }
        // After recycling, these bitmaps cannot be drawn again; compressPhoto decodes the saved
        // file instead.
        croppedImage.getBitmap().recycle();
        croppedImage.setBitmap(null);
        bm.recycle();
    }

    @Override
    public void onUploadSuccess(String message) {
        // A null message means the upload failed; the loading dialog goes and only retake is
        // re-enabled.
        if (message != null) {
            dismissLoading();
            // The local broadcast carries the compressed file path as img_path and the returned id
            // as imgId.
            Intent mIntent = new Intent();
            mIntent.setAction("com_fennorix_nep_student_upload_pic_success");
            mIntent.putExtra("img_path", tempPath);
            mIntent.putExtra("imgId", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(mIntent);
            TakePhoteActivity.this.finish();
        } else {
            dismissLoading();
            remakeText.setClickable(true);
        }
    }
    @Override
    public void finish() {
        finished = true;
        super.finish();
    }
    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {

    }
    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Capture only requests the CAMERA permission; the picture is taken from the permission
        // callbacks.
        switch (i) {
            case R.id.img_cancel:
                closeActivity();
                break;
            case R.id.btn_capture:
                permissionHelper.requestPermission(Manifest.permission.CAMERA, requestCode);

                break;
            case R.id.btn_upload:
                processAndUpload();
                break;
            case R.id.tv_remake:
                retakePhoto();
                break;
        }
    }


    @Override
    protected void onPause() {
        try{
            super.onPause();
            // The listener is removed on pause and added again in onResume, so autofocus from
            // movement only runs while the screen is in the foreground.
            sensorManager.unregisterListener(this);
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // Guarded by animationStarted, so the hint animation starts only on the first resume
            // of this instance.
            if (!animationStarted) {
                ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(hintText, "rotation", new float[]{
                        0.0f, 0.0f
                });
                translationAnimator.setStartDelay(800);
                translationAnimator.setDuration(1000);
                translationAnimator.setInterpolator(new LinearInterpolator());
                translationAnimator.start();
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(10);
                animatorSet.start();
                animationStarted = true;
            }
            sensorManager.registerListener(this, sensor,
                    SensorManager.SENSOR_DELAY_UI);
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onSensorChanged(SensorEvent event) {

        try {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // The first event seeds the last values, so it never triggers a refocus. After that, a
            // change above 0.8 on any axis refocuses: x moving from 0.1 to 1.0 (0.9) refocuses,
            // while 0.1 to 0.8 (0.7) does not. The last values are replaced after every event.
            if (!sensorInitialized) {
                lastX = x;
                lastY = y;
                lastZ = z;
                sensorInitialized = true;
            }
            float dx = Math.abs(lastX - x);
            float dy = Math.abs(lastY - y);
            float dz = Math.abs(lastZ - z);

            // the device moved noticeably, so refocus the preview
            if (dx > 0.8 || dy > 0.8 || dz > 0.8) {
                cameraPreview.autoFocus();
            }

            lastX = x;
            lastY = y;
            lastZ = z;
        } catch(Exception e){
            e.printStackTrace();
        }
    }
    @Override
    protected void onStart() {
        super.onStart();

    }
    @Override
    protected void onStop() {
        // Any stop that did not already come from finish ends the activity, so it does not stay in
        // the back stack.
        if (!finished) {
            finish();
        }
        super.onStop();
    }
    private void uploadTempImage() {
        // Uploads the file that compressPhoto wrote at tempPath through the static presenter.
        presenter.uploadImage(tempPath);
    }


}
