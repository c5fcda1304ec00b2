/*
 * Lets the user photograph a question and, optionally, its answer, choose a subject, and submit
 * them as a wrong-answer entry through AddWrongPresenter. Each camera button records which slot it
 * is filling in pickType and starts PhotoTransitionActivity. The picture comes back as a local
 * broadcast carrying a file path and an uploaded image id, and MyBroadCastReciver puts it in that
 * slot. Submitting passes the two ids and the subject code to the presenter. onCountResult then
 * either broadcasts a refresh and closes, or shows an error toast.
 */
package com.fennorix.manfen.business.shortplate.addwrong;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.fennorix.android.base.mvpbase.BasePresenter;
import com.fennorix.android.base.mvpbase.MVPBaseActivity;
import com.fennorix.android.util.PreferenceUtils;
import com.fennorix.android.util.TitleBarHelper;
import com.fennorix.android.util.ToastUtils;
import com.fennorix.imagelib.ImageEngine;
import com.fennorix.imagelib.ImageManager;
import com.fennorix.manfen.R;
import com.fennorix.manfen.business.photosearch.PhotoTransitionActivity;
import com.fennorix.manfen.business.userme.personInfoEditorFunction.DialogController;
import com.fennorix.manfen.utils.CommonUtils;
import com.fennorix.manfen.utils.CourseTypeUtils;

import java.io.File;

public class AddErrorActivity extends MVPBaseActivity implements RadioGroup.OnCheckedChangeListener,AddWrongCountView{
    private RadioGroup subjectGroup;
    private String subject;
    private LinearLayout takeAnswerRoot,takePhotoRoot;
    private RelativeLayout answerRoot,topicPhotoRoot;
    private ImageView answerImage,topicImage;
    /**
     * 1 means the topic photo is being taken and 2 the answer photo. The receiver reads this value
     * to route the incoming image, so it must be set before openCamera. While it is still 0,
     * broadcasts are ignored.
     */
    private int pickType;
    private ImageEngine imageLoader;
    /**
     * These are the upload ids sent on commit. They start as null and are reset to "" on delete,
     * and TextUtils.isEmpty treats both the same way.
     */
    private String topicImgId,answerImgId;
    private String topicImgPath,answerImgPath;
    private  AddWrongPresenter presenter;
    private MyBroadCastReciver receiver;
    private View rootLayout,spaceView;
    /**
     * Scans CourseTypeUtils.subjectNames, whose entries are split on ':' into a first and second
     * part. It returns the second part of the last entry whose first part equals name, or "" when
     * nothing matches or name is "".
     */
    private String getSubjectCode(String name){
        String code= "";
        String[] list = CourseTypeUtils.subjectNames;
        for (int i = 0; i < list.length; i++) {
            if(list[i].split(":")[0].equals(name)){
                code = list[i].split(":")[1];
            }
        }
        return  code;
    }
    /**
     * Stretches a short page to fill the screen. The content is measured with no constraints, and
     * the usable height is the screen height minus the DIMEN_91PX dimension and the status bar.
     * For example, with a 1920 px screen, a 60 px status bar, and dimensions resolving to 100 and
     * 1000, screenH is 1760. The root becomes 1760 tall and the spacer 1760 - 1000 - 20 = 740.
     * Taller content is left untouched.
     */
    private void adjustLayoutHeight() {
        // Both specs are UNSPECIFIED with size 0, so getMeasuredHeight returns the content's
        // natural height.
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        rootLayout.measure(width, height);
        int h = rootLayout.getMeasuredHeight();
        DisplayMetrics dm = CommonUtils.getDisplayMetrics(this);
        int screenH = (int) ((dm.heightPixels -getResources().getDimension(R.dimen.DIMEN_91PX) -
                CommonUtils.getStatusBarHeight(this)));
        if (h < screenH) {
            ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
            ViewGroup.LayoutParams p2 = spaceView.getLayoutParams();
            params.height = screenH;
            p2.height = (int) (screenH -getResources().getDimension(R.dimen.DIMEN_1001PX)) -20;
            spaceView.setLayoutParams(p2);
            rootLayout.setLayoutParams(params);
        }
    }
    @Override
    protected BasePresenter providePresenter() {
        return createPresenter();
    }
    @Override
    public void onCountResult(int result) {
        if(0 == result ){
            Intent intent = new Intent();
            // This is a normal system broadcast, not a local one, so it does not reach the
            // LocalBroadcastManager receiver registered below.
            intent.setAction("refresh_shortboard_action");
            intent.putExtra("key",subject);
            // Saves the code for the chosen label, which initViews reads back as the default
            // subject next time.
            PreferenceUtils.saveString(this,"subjectId",CommonUtils.findCodeByLabel(subject));
            sendBroadcast(intent);
            finish();
        }else{
            showToast("题目上传失败！");
        }
    }
    @Override
    public void setLayout() {
        setContentView(R.layout.activity_add_errortopic);
    }
    @Override
    protected void initViews() {
        // These two views must be looked up before adjustLayoutHeight runs, because it changes
        // their layout params.
        rootLayout =findViewById(R.id.layout_root);
        spaceView = findViewById(R.id.view_space);
        adjustLayoutHeight();
        answerRoot = (RelativeLayout) findViewById(R.id.layout_answer_root);
        answerImage = (ImageView) findViewById(R.id.iv_answer);
        topicImage = (ImageView) findViewById(R.id.iv_topic);
        topicPhotoRoot = (RelativeLayout) findViewById(R.id.layout_photo_topic_root);
        takeAnswerRoot = (LinearLayout) findViewById(R.id.layout_take_answer_root);
        takePhotoRoot = (LinearLayout) findViewById(R.id.layout_take_photo_root);
        answerRoot.setVisibility(View.GONE);
        topicPhotoRoot.setVisibility(View.GONE);
        // The activity itself handles all five clicks in onClick.
        findViewById(R.id.layout_take_answer).setOnClickListener(this);
        findViewById(R.id.layout_topic_take_photo).setOnClickListener(this);
        findViewById(R.id.iv_answer_delete).setOnClickListener(this);
        findViewById(R.id.iv_topic_delete).setOnClickListener(this);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        TitleBarHelper.attachToActivity(this).setAvatarTitle("添加错题");
        imageLoader = ImageManager.getInstance();
        subjectGroup = (RadioGroup) findViewById(R.id.rg_subject);
        // The listener is attached before check() is called, so the preselection below also sets
        // subject through onCheckedChanged.
        subjectGroup.setOnCheckedChangeListener(this);
        subject = PreferenceUtils.loadString(this, "subjectId", "");
        subject = getSubjectCode(subject);
        // An empty lookup falls back to the first radio button. A subject matching none of the
        // five labels leaves the group unchecked, and subject keeps the looked-up value.
        if(TextUtils.isEmpty(subject) || "语文".equals(subject)){
            subjectGroup.check(R.id.rb_chinese);
        }else if("数学".equals(subject)){
            subjectGroup.check(R.id.rb_math);
        }else if("英语".equals(subject)){
            subjectGroup.check(R.id.rb_english);
        }else if("物理".equals(subject)){
            subjectGroup.check(R.id.rb_physisc);
        }else if("化学".equals(subject)){
            subjectGroup.check(R.id.rb_chemistry);
        }
        // 广播接收器
        receiver = new MyBroadCastReciver();
        // 实例化过滤器并设置要过滤的广播
        IntentFilter intentFilter = new IntentFilter();
        // Only the upload-success action is accepted. Its extras img_path and imgId are read in
        // MyBroadCastReciver.
        intentFilter.addAction("com_fennorix_nep_student_upload_pic_success");
        // 注册广播
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
    }
    protected AddWrongPresenter createPresenter(){
        presenter = new AddWrongPresenter(this);
        return  presenter;
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Stores the readable label, not a code. Codes are derived from it with
        // CommonUtils.findCodeByLabel when saving or submitting.
        switch (checkedId) {
            case R.id.rb_chinese:
                subject = "语文";
                break;
            case R.id.rb_math:
                subject = "数学";
                break;
            case R.id.rb_english:
                subject = "英语";
                break;
            case R.id.rb_physisc:
                subject = "物理";
                break;
            case R.id.rb_chemistry:
                subject = "化学";
                break;
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_topic_take_photo:
                pickType = 1;
                openCamera();
                break;
            case R.id.iv_topic_delete:
                // The local file is removed before the id is cleared and the placeholder shown
                // again, so a new photo can take this slot.
                File file1= new File(topicImgPath);
                if(file1.exists()){
                    file1.delete();
                }
                topicImgId= "";
                topicPhotoRoot.setVisibility(View.GONE);
                takePhotoRoot.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_answer_delete:
                File file2= new File(answerImgPath);
                if(file2.exists()){
                    file2.delete();
                }
                answerImgId= "";
                answerRoot.setVisibility(View.GONE);
                takeAnswerRoot.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_take_answer:
                pickType = 2;
                openCamera();
                break;
            case R.id.btn_commit:
                // Only the topic image is required. answerImgId may be null or "" when it is
                // passed to the presenter.
                if (TextUtils.isEmpty(topicImgId)) {
                    showToast("请添加题目图片");
                    return;
                }
                presenter.addWrong(topicImgId, answerImgId, CommonUtils.findCodeByLabel(subject));
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // receiver is null only if initViews never ran, and in that case nothing was registered.
        if(receiver != null){
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
    }
    /**
     * Handles the upload-success broadcast, and uses pickType to choose which preview and id
     * fields to fill.
     */
    class MyBroadCastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String path = intent.getStringExtra("img_path");
            String imgId = intent.getStringExtra("imgId");
            switch (pickType) {
                case 1:
                    try {
                        // The local path becomes a file URI for the image engine. Any exception is
                        // caught and printed, and the preview and id are then left unchanged.
                        imageLoader.display(topicImage, "file:///" + path);
                        topicImgId = imgId;
                        takePhotoRoot.setVisibility(View.GONE);
                        topicPhotoRoot.setVisibility(View.VISIBLE);
                        topicImgPath = path;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // Unlike the topic case, this branch has no try/catch, so an exception from
                    // display propagates.
                    answerImgPath= path;
                    imageLoader.display(answerImage, "file:///" + path);
                    answerImgId = imgId;
                    answerRoot.setVisibility(View.VISIBLE);
                    takeAnswerRoot.setVisibility(View.GONE);
                    break;
            }
        }
    }
    private void openCamera(){
        // On API 23 and above the camera needs a runtime permission. The request code 1 here is
        // the one checked in onRequestPermissionsResult.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
            int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                return;
            } else {
                Intent intent1 = new Intent(AddErrorActivity.this, PhotoTransitionActivity.class);
                startActivity(intent1);
            }
        }else{
            // Below API 23 the permission check is replaced by a probe. The code opens camera 0
            // and starts a preview, and an exception from either step is swallowed.
            Camera camera = null;
            try {
                camera = Camera.open(0);
                Camera.Parameters parameters = camera.getParameters();
                camera.setParameters(parameters);
                camera.startPreview();
            } catch (Exception e) {
            }
            if (null != camera) {
                try {
                    // The probe camera is released before launching the capture screen, so that
                    // screen does not find the device already held.
                    camera.release();
                    Intent intent = new Intent(AddErrorActivity.this, PhotoTransitionActivity.class);
                    startActivityForResult(intent, 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // camera is null here only when Camera.open failed. A dialog is shown, and
                // confirming opens the system settings screen through the SETTINGS action.
                DialogController dialogController = new DialogController();
                dialogController.setListener(new DialogController.DialogListener() {
                    @Override
                    public void onConfirm() {
                        Intent i = new Intent("android.settings.SETTINGS");
                        startActivity(i);
                    }
                    @Override
                    public void onCancel() {
                    }
                });
                dialogController.showDialog(this, R.layout.request_photo_dialog);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 1){
            // An empty grantResults, as from a cancelled request, is treated as a denial and shows
            // the toast.
            if (grantResults.length > 0     && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            }else {
                ToastUtils.showToast(context, "您已关闭了拍照权限!,请打开权限！");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
