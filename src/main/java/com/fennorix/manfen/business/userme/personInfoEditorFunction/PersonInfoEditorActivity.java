/*
 * Shows a student's profile and lets the user edit it: real name, nickname, area, school, grade,
 * gender, self-introduction, weak subjects and avatar. The activity is the screen side of
 * PersonInfoPresenter, which loadData creates. The presenter loads the profile back through
 * showPersonInfo, saves it when the confirm button is pressed, and reports back through onSaveDone
 * and showImageUploaded. setEditMode switches one layout between a read-only display and an
 * editing form, and the editable field records which one is showing so the title-bar button can
 * toggle it. The avatar, the area picked by local broadcast and the school returned as an activity
 * result all write into the shared personBean, which the confirm handler fills from the inputs and
 * passes to the presenter.
 */
package com.fennorix.manfen.business.userme.personInfoEditorFunction;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fennorix.android.adapter.BaseListAdapter;
import com.fennorix.android.adapter.ViewHolder;
import com.fennorix.android.base.BaseActivity;
import com.fennorix.android.dao.ApiRequestHelper;
import com.fennorix.android.dao.DictInfo;
import com.fennorix.android.util.BitmapUtils;
import com.fennorix.android.util.PhotoStorage;
import com.fennorix.android.util.TitleBarHelper;
import com.fennorix.android.util.UserHeadImage;
import com.fennorix.android.util.UserSession;
import com.fennorix.imagelib.ImageEngine;
import com.fennorix.imagelib.ImageManager;
import com.fennorix.manfen.R;
import com.fennorix.manfen.bean.CourseTypeBean;
import com.fennorix.manfen.bean.CourseTypeBeans;
import com.fennorix.manfen.bean.GenderBean;
import com.fennorix.manfen.bean.MyBean;
import com.fennorix.manfen.business.userme.searchHomeTownFunction.SearchHomeTownActivity;
import com.fennorix.manfen.utils.AppLog;
import com.fennorix.manfen.utils.CourseTypeUtils;
import com.fennorix.manfen.utils.PermissionHelper;
import com.fennorix.manfen.utils.PermissionListener;
import com.fennorix.manfen.widget.NoScrollGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人信息编辑
 */
public class PersonInfoEditorActivity extends BaseActivity
        implements PersonInfoScreen, PermissionListener {

    /**
     * The save button. setEditMode(false) makes it visible and setEditMode(true) hides it, so
     * confirm can only be clicked while the editing form is showing.
     */
    private TextView confirmView;
    /**
     * Each field has a row. majorLayout and genderLayout are the display-mode rows. majorTwoLayout
     * and genderTwoLayout hold the selection grids used while editing. setEditMode always shows
     * one pair and hides the other.
     */
    private LinearLayout trueNameLayout, nickNameLayout, hometownLayout, schoolLayout, majorLayout,
                         genderLayout, headIconLayout, weakSubjectsBeforeLayout, weakSubjectsLayout,
            introduceLayout, majorTwoLayout, genderTwoLayout;
    /**
     * setEditMode hides these dividers in display mode. Its editing branch leaves their visibility
     * as it is.
     */
    private View firstDivider, secondDivider, thirdDivider, fourthDivider, fifthDivider,
                 sixthDivider, seventhDivider;
    private EditText trueNameEdit, nickNameEdit, majorEdit, genderEdit, introduceEdit,
                     weakSubjectsEdit, schoolEdit;
    private TextView hometownView, warnView;
    private ImageView nickNameIcon, schoolIcon, hometownIcon, majorIcon, locationIcon,
            weakSubjectsIcon, trueNameIcon, headIntoIcon;
    /**
     * Single-choice grids for grade, gender and weak subjects. setEditMode rebuilds the adapters
     * of the first two each time the editing form opens, and refreshWeakCourses rebuilds the
     * third.
     */
    private NoScrollGridView majorGrid, genderGrid, weakSubjectsGrid;
    private GenderAdapter genderAdapter;
    private CourseTypeAdapter majorAdapter;
    private WeakCourseAdapter weakCourseAdapter;
    /**
     * These four group arrays are filled in initViews and stay null until then. setEditMode and
     * highlightTab loop over them, so both must run only after initViews.
     */
    private EditText[] editTexts = null;
    private ImageView[] iconViews = null;
    private View[] dividerViews = null;
    /**
     * The order of rowLayouts sets the indices used by highlightTab and the focus listener: 0 real
     * name, 1 nickname, 2 area, 3 school, 4 grade grid row, 5 gender grid row, 6 introduction.
     */
    private LinearLayout[] rowLayouts = null;
    private UserHeadImage avatarView;
    private TextView cancelView, takePhotoView, albumView;
    /**
     * avatarId is the image id returned by the last upload and is copied into personBean on
     * confirm. genderId and majorId hold the ids currently selected in the gender and grade grids.
     * weakSubjectsExtra is the raw comma-separated id string from the launching intent.
     */
    private String avatarId, genderId, majorId, weakSubjectsExtra;
    /**
     * courseTypes is rebuilt from CourseTypeUtils each time editing starts. weakCourses is taken
     * once in initViews, and its selection flags are only ever set to true by refreshWeakCourses,
     * so earlier selections remain marked.
     */
    private List<CourseTypeBean> courseTypes, weakCourses;
    private RelativeLayout sourcePanel;
    private ImageEngine imageLoader;

    /**
     * True while the editing form is showing. setEditMode sets it, and the title-bar click passes
     * it back into setEditMode, which flips the mode. initViews sets its starting value from the
     * "key" extra, which defaults to true.
     */
    private boolean editable = true;
    /**
     * When false, initViews hides the title back button and onKeyDown swallows the Back key.
     * onSaveDone sets it back to true.
     */
    private boolean canGoBack = true;
    private PersonInfoPresenter presenter;
    //拍照代码
    private int photoAction = 0;
    /**
     * The one file shared by the photo flow. The camera writes into it, the crop writes its output
     * into it, and the upload reads from it. takePhoto and the gallery branch assign a fresh path
     * before each capture or pick.
     */
    private String photoPath = null;
    private PermissionHelper permissionHelper;

    private View locationView, schoolView, headIconView;
    /**
     * Ids of the weak subjects. They come first from the launching intent, are replaced by the
     * loaded profile when it has a value, and are replaced again on each confirm.
     */
    private String[] weakCourseIds;
    private IntentFilter receiverFilter;
    /**
     * Set once registration succeeds, so repeated onResume calls do not register beanReceiver a
     * second time. Nothing in this code resets it.
     */
    private boolean beanReceiverRegistered = false;

    /**
     * Starts as an empty bean, so area updates and school results have a target before
     * showPersonInfo replaces it with the loaded profile.
     */
    private MyBean personBean = new MyBean();

    /**
     * 获得焦点的背景变化
     * @param index
     */
    private void highlightTab(int index) {
        // An index of -1 paints every row white. Any other index paints only that row with the
        // pressed drawable and the rest white. For example, highlightTab(3) highlights the school
        // row and clears the other six.
        if (index == -1) {
            for (int i = 0; i < rowLayouts.length; i++) {
                rowLayouts[i].setBackgroundColor(getResources().getColor(R.color.white));
            }
        } else {
            for (int i = 0; i < rowLayouts.length; i++) {
                if (index == i) {
                    rowLayouts[i].setBackgroundResource(R.drawable.edit_login_pressed);
                } else {
                    rowLayouts[i].setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        }
    }

    /**
     * 裁剪功能
     * @param imageFileUri
     */
    private void cropPhoto(Uri imageFileUri) {
        // Rewrites the file at photoPath in compressed form before cropping. On the camera path
        // that file is the captured photo. On the gallery path it is the fresh file just assigned,
        // while the crop reads from the picked Uri instead.
        BitmapUtils.saveCompressedBitmap(new File(photoPath), photoPath, 712.0F, 960.0F, 85);
        // Launches the crop activity through an implicit action string. Its result comes back with
        // request code 1004, and onActivityResult then uploads photoPath.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageFileUri, "image/*");
        intent.putExtra("crop", "true");
        // With return-data false, the cropped image reaches the app through the file named by
        // EXTRA_OUTPUT rather than inside the result intent. This is why the upload reads
        // photoPath and not the returned data.
        intent.putExtra("return-data", false);// 是否将数据保留在Bitmap中返回
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
        intent.putExtra("scale", true);
        startActivityForResult(intent, 1004);
    }

    /**
     * 判断相机是否可用
     * @return
     */
    public static boolean isCameraAvailable() {
        // Probes the camera by opening it and writing its own parameters back. A camera that opens
        // but rejects configuration therefore also counts as unavailable. Any exception in either
        // step makes the method return false.
        boolean available = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            mCamera.setParameters(mCamera.getParameters());
        } catch (Exception e) {
            available = false;
        }
        // Releases the camera whenever open succeeded, even if the parameter round trip failed, so
        // the probe does not keep the device. A failed release is only logged and does not change
        // the result.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return available;
    }

    /**
     * Handles local broadcasts with action "getbean". Each one carries a serializable MyBean under
     * "bean". Only the area code and area name are copied into personBean; every other profile
     * field is left unchanged.
     */
    private BroadcastReceiver beanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The extra is cast and used directly, so each "getbean" broadcast must carry a bean.
            MyBean bean = (MyBean) intent.getSerializableExtra("bean");
            String str = bean.getAreaName();
            hometownView.setText(str);
            personBean.setAreaCode(bean.getAreaCode());
            personBean.setAreaName(bean.getAreaName());
        }
    };

    /**
     * Registers through LocalBroadcastManager, so only broadcasts sent inside the app through the
     * same manager reach beanReceiver. onDestroy unregisters it.
     */
    private void registerBeanReceiver() {
        if (beanReceiverRegistered) {
            return;
        }
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("getbean");

        LocalBroadcastManager.getInstance(this).registerReceiver(beanReceiver, receiverFilter);
        beanReceiverRegistered = true;
    }

    /**
     * Rebuilds the weak-subject text and grid from weakCourseIds. Both setEditMode branches call
     * it, so the display text and the grid selection follow the latest ids.
     */
    private void refreshWeakCourses() {
        if (weakCourseIds != null && weakCourseIds.length > 0) {
            String subjectNames = "";
            // Joins the subject names with commas and adds no comma after the last one. For
            // example, ids {"3","5"} become "name of 3,name of 5".
            for (int i = 0; i < weakCourseIds.length; i++) {
                if (i == weakCourseIds.length - 1) {
                    subjectNames += CourseTypeUtils.subjectNameById(weakCourseIds[i]);
                } else {
                    subjectNames += CourseTypeUtils.subjectNameById(weakCourseIds[i]) + ",";
                }
            }
            String infoContent = subjectNames;
            // A single id whose name lookup gives null concatenates to the literal text "null".
            // That case is shown as an empty field instead.
            if ("null".equals(subjectNames)) {
                infoContent = "";
            }
            weakSubjectsEdit.setText(infoContent);
        } else {
            weakSubjectsEdit.setText("");
        }

        // Marks each course in weakCourses whose id appears in weakCourseIds. Ids with no matching
        // course are ignored. Flags that are already true are never cleared here.
        if (null != weakCourseIds && weakCourseIds.length > 0) {
            for (int i = 0; i < weakCourseIds.length; i++) {
                for (int j = 0; j < weakCourses.size(); j++) {
                    if (weakCourses.get(j).getId().equals(weakCourseIds[i])) {
                        weakCourses.get(j).setIstrue(true);
                    }
                }
            }
        }
        // A new adapter is created on every call, so the grid redraws from the current flags.
        weakCourseAdapter = new WeakCourseAdapter(PersonInfoEditorActivity.this, weakCourses, R.layout.item_create_course);
        weakSubjectsGrid.setAdapter(weakCourseAdapter);
    }

    /**
     * Returns true when a required field is missing, after showing a toast for the first one
     * found. The checks run in this order: real name, nickname, area, school, grade id. It returns
     * false only when all five are present. Gender and introduction are not checked.
     */
    private boolean validateInput() {
        boolean find = true;
        if (TextUtils.isEmpty(trueNameEdit.getText().toString().trim())) {
            showToast("真实姓名不能为空");
        } else if (TextUtils.isEmpty(nickNameEdit.getText().toString().trim())) {
            showToast("昵称不能为空");
        } else if (TextUtils.isEmpty(hometownView.getText().toString().trim())) {
            showToast("所在地不能为空");
        } else if (TextUtils.isEmpty(schoolEdit.getText().toString().trim())) {
            showToast("就读学校不能为空");
        } else if (TextUtils.isEmpty(majorId)) {
            showToast("就读年级不能为空");
        } else {
            find = false;
        }
        return find;
    }

    /**
     * 实现拍照功能
     */
    private void takePhoto() {
        // Hides the source panel and creates an empty file at a fresh path for the camera to write
        // into. An IOException here is only logged, and the capture still starts.
        sourcePanel.setVisibility(View.GONE);
        photoPath = PhotoStorage.getEmpImagePath();
        File file = new File(photoPath);
        if (file.exists()) {
            AppLog.info("文件存在");
        } else {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // If the camera probe fails, the same settings dialog used for a denied permission is
        // shown instead of the capture.
        if (isCameraAvailable()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // Request code 1001 is handled in onActivityResult, which crops the file at photoPath
            // when the result is OK.
            startActivityForResult(intent, 1001);
        } else {
            showPhotoSourceDialog();
        }
    }

    /**
     * 权限被禁止后的提示
     */
    private void showPhotoSourceDialog() {
        // Shown when the camera permission is denied or the camera probe fails. Confirm opens the
        // system settings screen, and cancel does nothing.
        DialogController dialogController = new DialogController();
        dialogController.setListener(new DialogController.DialogListener() {
            @Override
            public void onConfirm() {
                Intent mIntent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(mIntent);
            }
            @Override
            public void onCancel() {
            }
        });
        dialogController.showDialog(PersonInfoEditorActivity.this, R.layout.request_photo_dialog);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_personinfo_detail);
    }

    /**
     * Called by the presenter with the loaded profile. It fills every field in display form and
     * can then switch to editing when the launching intent's "key" extra is false.
     */
    @Override
    public void showPersonInfo(MyBean bean) {
        // personBean is replaced even when the argument is null. A null bean leaves every field as
        // it was, and only the edit-mode check at the end still runs.
        personBean = bean;
        if (null != bean) {
            String trueNameStr = bean.getName();
            trueNameEdit.setText(TextUtils.isEmpty(trueNameStr) ? "" : trueNameStr);

            String nickNameStr = bean.getNickName();
            nickNameEdit.setText(TextUtils.isEmpty(nickNameStr) ? "" : nickNameStr);

            String hometownStr = bean.getAreaName();
            hometownView.setText(TextUtils.isEmpty(hometownStr) ? "" : hometownStr);

            String schoolStr = bean.getSchool();
            schoolEdit.setText(TextUtils.isEmpty(schoolStr) ? "" : schoolStr);

            // getCalss holds the grade id. The field shows that id's dictionary value, and an
            // empty id shows an empty field.
            String gradeStr = bean.getCalss();
            if (!TextUtils.isEmpty(gradeStr)) {
                gradeStr = "" + DictInfo.getDictInfoVal(gradeStr);
            } else {
                gradeStr = "";
            }
            majorEdit.setText(gradeStr);

            // "1" shows the girl label. Any other value, including null, shows the boy label.
            if ("1".equals(bean.getSex())) {
                genderEdit.setText(getResources().getString(R.string.girl));
            } else {
                genderEdit.setText(getResources().getString(R.string.boy));
            }
            String genderStr = bean.getIntroduce();
            introduceEdit.setText(TextUtils.isEmpty(genderStr) ? "" : genderStr);

            // The avatar is chosen in this order. First, a profile image id, whose URL
            // ApiRequestHelper builds from "528005" with the id under "imgId". Next, the head
            // image URL stored in UserSession. Last, the bundled default drawable.
            String ppResId = bean.getPpResId();
            if (!TextUtils.isEmpty(ppResId)) {
                Map<String, String> map = new HashMap<>();
                map.put("imgId", ppResId);
                imageLoader.display(avatarView, ApiRequestHelper.buildUrl("528005", map));
            } else {
                if (!TextUtils.isEmpty(UserSession.getWxHeadImgUrl())) {
                    imageLoader.display(avatarView, UserSession.getWxHeadImgUrl());
                } else {
                    avatarView.setImageResource(R.drawable.head_icon);
                }
            }

            // When the profile has no weak-course string, the ids read from the intent in
            // initViews stay in use.
            if (null != bean.getWeakCourse()) {
                weakCourseIds = bean.getWeakCourse().split(",");
            }
            String subjectNames = "";
            if (null != weakCourseIds) {
                for (int i = 0; i < weakCourseIds.length; i++) {
                    if (i == weakCourseIds.length - 1) {
                        subjectNames += CourseTypeUtils.subjectNameById(weakCourseIds[i]);
                    } else {
                        subjectNames += CourseTypeUtils.subjectNameById(weakCourseIds[i]) + ",";
                    }
                }
            }
            String infoContent = subjectNames;
            if ("null".equals(subjectNames)) {
                infoContent = "";
            }
            weakSubjectsEdit.setText(infoContent);
        }
        // A launching intent with "key" false opens the editing form as soon as the data arrives.
        // setEditMode(false) shows the form, despite its parameter name.
        if (!getIntent().getBooleanExtra("key", true)) {
            setEditMode(false);
        }
    }

    /**
     * 被拒绝
     * @param permission
     */
    @Override
    public void onPermissionDenied(String permission) {
        // PermissionHelper calls this when the camera permission requested from tv_photo is
        // refused.
        showPhotoSourceDialog();
    }

    /**
     * 已授权
     * @param permission
     * @param requestCode
     */
    @Override
    public void onPermissionGranted(String permission, int requestCode) {
        // Reached once the user grants the camera permission, so the capture starts right away.
        takePhoto();
    }

    /**
     * 是否编辑状态
     * @param enable
     */
    public void setEditMode(boolean enable) {

        // The parameter is inverted relative to editable. true gives the read-only display: the
        // title says edit, the inputs are disabled, the grids are hidden and editable becomes
        // false. false gives the editing form with grids, confirm and icons, and editable becomes
        // true. Both branches first refresh the gender text from personBean.
        if (null != personBean) {
            if ("1".equals(personBean.getSex())) {
                genderEdit.setText(getResources().getString(R.string.girl));
            } else {
                genderEdit.setText(getResources().getString(R.string.boy));
            }
        }
        // The head row responds to clicks only in the editing form. Its onClick path opens the
        // photo source panel.
        findViewById(R.id.rel_head).setEnabled(!enable);
        if (enable) {
            TitleBarHelper.attachToActivity(this).setTitleRightText(R.string.edit);

            schoolEdit.setEnabled(false);
            trueNameIcon.setVisibility(View.GONE);
            headIntoIcon.setVisibility(View.GONE);
            locationView.setVisibility(View.GONE);

            // In display mode the area text and the avatar row stretch to full width with
            // right-aligned text. The editing branch switches them back to wrap_content and left
            // alignment.
            LayoutParams params = hometownView.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            schoolEdit.setGravity(Gravity.RIGHT);
            hometownView.setLayoutParams(params);

            LayoutParams params1 = headIconLayout.getLayoutParams();
            params1.width = LayoutParams.MATCH_PARENT;
            headIconLayout.setLayoutParams(params1);

            trueNameEdit.setGravity(Gravity.RIGHT);
            nickNameEdit.setGravity(Gravity.RIGHT);

            weakSubjectsBeforeLayout.setVisibility(View.VISIBLE);
            weakSubjectsLayout.setVisibility(View.GONE);

            headIconView.setVisibility(View.GONE);
            schoolView.setVisibility(View.GONE);
            confirmView.setVisibility(View.GONE);

            // Clears all row highlights, because no input is being edited in display mode.
            highlightTab(-1);

            hometownLayout.setClickable(false);
            schoolLayout.setClickable(false);
            avatarView.setClickable(false);
            majorLayout.setVisibility(View.VISIBLE);
            genderLayout.setVisibility(View.VISIBLE);
            majorTwoLayout.setVisibility(View.GONE);
            genderTwoLayout.setVisibility(View.GONE);

            // Disables the five inputs in editTexts. schoolEdit is not in that array and is
            // disabled separately above.
            for (int i = 0; i < editTexts.length; i++) {
                editTexts[i].setEnabled(false);
            }
            for (int i = 0; i < dividerViews.length; i++) {
                dividerViews[i].setVisibility(View.GONE);
            }
            for (int i = 0; i < iconViews.length; i++) {
                iconViews[i].setVisibility(View.GONE);
            }
            warnView.setVisibility(View.GONE);

            refreshWeakCourses();

            editable = false;
        } else {
            TitleBarHelper.attachToActivity(this).setTitleRightText(R.string.cancel);

            headIntoIcon.setVisibility(View.VISIBLE);
            locationView.setVisibility(View.VISIBLE);
            schoolView.setVisibility(View.VISIBLE);
            trueNameIcon.setVisibility(View.VISIBLE);

            headIconView.setVisibility(View.VISIBLE);

            LayoutParams params1 = hometownView.getLayoutParams();
            params1.width = LayoutParams.WRAP_CONTENT;
            hometownView.setLayoutParams(params1);

            schoolEdit.setGravity(Gravity.LEFT);

            LayoutParams params2 = headIconLayout.getLayoutParams();
            params2.width = LayoutParams.WRAP_CONTENT;
            headIconLayout.setLayoutParams(params2);

            trueNameEdit.setGravity(Gravity.LEFT);
            nickNameEdit.setGravity(Gravity.LEFT);

            weakSubjectsBeforeLayout.setVisibility(View.GONE);
            weakSubjectsLayout.setVisibility(View.VISIBLE);

            confirmView.setVisibility(View.VISIBLE);

            hometownLayout.setClickable(true);
            schoolLayout.setClickable(true);
            avatarView.setClickable(true);

            warnView.setVisibility(View.VISIBLE);

            majorTwoLayout.setVisibility(View.VISIBLE);
            genderTwoLayout.setVisibility(View.VISIBLE);
            majorLayout.setVisibility(View.GONE);
            genderLayout.setVisibility(View.GONE);

            for (int i = 0; i < editTexts.length; i++) {
                editTexts[i].setEnabled(true);
            }
            for (int i = 0; i < iconViews.length; i++) {
                iconViews[i].setVisibility(View.VISIBLE);
            }

            // Rebuilds the grade options and selects the one whose id equals the profile's grade.
            // majorId is set only on a match, so when nothing matches it keeps its previous value,
            // and that value still passes validateInput.
            courseTypes = CourseTypeUtils.gradeTypes(0);
            for (int i = 0; i < courseTypes.size(); i++) {
                if (courseTypes.get(i).getId().equals(personBean.getCalss())) {
                    courseTypes.get(i).setIstrue(true);
                    majorId = courseTypes.get(i).getId();
                } else {
                    courseTypes.get(i).setIstrue(false);
                }
            }

            majorGrid.setIsIntercept(false);

            majorAdapter = new CourseTypeAdapter(PersonInfoEditorActivity.this, courseTypes, R.layout.item_create_course);
            majorGrid.setAdapter(majorAdapter);

            // There are two fixed gender options, "0" for boy and "1" for girl. The loop below
            // overwrites boy's preset true flag. If the profile's sex matches neither option, both
            // stay unselected and genderId keeps its previous value.
            List<GenderBean> genderList = new ArrayList<>();

            GenderBean bean1 = new GenderBean();
            bean1.setName(getResources().getString(R.string.boy));
            bean1.setId("0");
            bean1.setIstrue(true);
            GenderBean bean2 = new GenderBean();
            bean2.setName(getResources().getString(R.string.girl));
            bean2.setId("1");
            bean2.setIstrue(false);

            genderList.add(bean1);
            genderList.add(bean2);

            for (int i = 0; i < genderList.size(); i++) {
                if (genderList.get(i).getId().equals(personBean.getSex())) {
                    genderList.get(i).setIstrue(true);
                    genderId = genderList.get(i).getId();
                } else {
                    genderList.get(i).setIstrue(false);
                }
            }

            genderGrid.setIsIntercept(false);

            genderAdapter = new GenderAdapter(this, genderList, R.layout.item_create_course);
            genderGrid.setAdapter(genderAdapter);

            // Refreshes the weak-subject grid here too, so editing opens with the saved subjects
            // already marked.
            refreshWeakCourses();

            schoolEdit.setEnabled(true);
            editable = true;
        }
    }

    @Override
    public void initViews() {
        // Both editable and canGoBack come from the same "key" extra and default to true. A
        // missing extra therefore starts in display mode with the back button shown.
        editable = getIntent().getBooleanExtra("key", true);
        findViewById(R.id.rel_head).setOnClickListener(this);
        canGoBack = getIntent().getBooleanExtra("key", true);
        TitleBarHelper.attachToActivity(this).setAvatarTitle(
                getResources().getString(R.string.student_information));
        if (!canGoBack) {
            TitleBarHelper.attachToActivity(this).setBackButtonVisibility(View.INVISIBLE);
        }
        TitleBarHelper.attachToActivity(this).setTitleRightText(R.string.edit);
        TitleBarHelper.attachToActivity(this).setTitleRightClickListener(this);
        headIconLayout = (LinearLayout) findViewById(R.id.ly_headIcon);
        locationView = findViewById(R.id.location_view);
        trueNameIcon = (ImageView) findViewById(R.id.iv_truename);
        schoolView = findViewById(R.id.school_view);
        headIntoIcon = (ImageView) findViewById(R.id.iv_head_into);
        headIconView = findViewById(R.id.head_icon_view);
        avatarView = (UserHeadImage) findViewById(R.id.ui_userHead);
        avatarView.setOnClickListener(this);
        // The group at index 2 supplies the weak-subject options. The bean objects in that list
        // carry the selection flags, which refreshWeakCourses sets and confirm reads.
        List<CourseTypeBeans> courseTypeGroups = CourseTypeUtils.buildCourseTypeGroups();
        weakSubjectsGrid = (NoScrollGridView) findViewById(R.id.gv_weak_subjects);
        weakSubjectsIcon = (ImageView) findViewById(R.id.iv_weak_subjects);
        weakSubjectsEdit = (EditText) findViewById(R.id.et_weak_subjects);
        weakSubjectsGrid.setIsIntercept(false);

        weakCourses = courseTypeGroups.get(2).getTypeBeans();

        // One listener maps each input's id to its index in rowLayouts. It highlights that row on
        // any focus change, whether focus is gained or lost.
        View.OnFocusChangeListener onf = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                switch (v.getId()) {
                    case R.id.et_truename:
                        highlightTab(0);
                        break;
                    case R.id.et_nickname:
                        highlightTab(1);
                        break;
                    case R.id.et_hometown:
                        highlightTab(2);
                        break;
                    case R.id.et_uni:
                        highlightTab(3);
                        break;
                    case R.id.et_major:
                        highlightTab(4);
                        break;
                    case R.id.et_gender:
                        highlightTab(5);
                        break;
                    case R.id.et_selfintroduction:
                        highlightTab(6);
                        break;
                    default:
                        break;
                }
            }
        };

        weakSubjectsLayout = (LinearLayout) findViewById(R.id.layout_weak_subjects);
        weakSubjectsBeforeLayout = (LinearLayout) findViewById(R.id.layout_weak_subjects_before);
        nickNameEdit = (EditText) findViewById(R.id.et_nickname);
        nickNameEdit.setOnFocusChangeListener(onf);
        // Caps the nickname at 30 characters. Pasting 35 characters with the caret at 35 shows a
        // toast, cuts the text to 30 and clamps the caret to 30. The setText call runs this
        // watcher again, but the new length is not above 30, so it stops there.
        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = nickNameEdit.getText();
                int len = editable.length();
                int maxLen = 30;
                if (len > maxLen) {
                    showToast("亲，输入字数太多了哦~");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, maxLen);
                    nickNameEdit.setText(newStr);
                    editable = nickNameEdit.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        trueNameEdit = (EditText) findViewById(R.id.et_truename);
        trueNameEdit.setOnFocusChangeListener(onf);
        // Applies the same 30-character cap and caret clamping to the real name.
        trueNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = trueNameEdit.getText();
                int len = editable.length();
                int maxLen = 30;
                if (len > maxLen) {
                    showToast("亲，输入字数太多了哦~");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, maxLen);
                    trueNameEdit.setText(newStr);
                    editable = trueNameEdit.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        hometownView = (TextView) findViewById(R.id.et_hometown);
        schoolEdit = (EditText) findViewById(R.id.et_uni);
        schoolEdit.setOnFocusChangeListener(onf);
        majorEdit = (EditText) findViewById(R.id.et_major);
        majorEdit.setOnFocusChangeListener(onf);
        genderEdit = (EditText) findViewById(R.id.et_gender);
        genderEdit.setOnFocusChangeListener(onf);
        introduceEdit = (EditText) findViewById(R.id.et_selfintroduction);
        introduceEdit.setOnFocusChangeListener(onf);
        // The self-introduction uses the same truncation with a limit of 300 characters.
        introduceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = introduceEdit.getText();
                int len = editable.length();
                int maxLen = 300;
                if (len > maxLen) {
                    showToast("亲，输入字数太多了哦~");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, maxLen);
                    introduceEdit.setText(newStr);
                    editable = introduceEdit.getText();

                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        nickNameIcon = (ImageView) findViewById(R.id.iv_nickname);
        schoolIcon = (ImageView) findViewById(R.id.iv_school);
        majorIcon = (ImageView) findViewById(R.id.iv_major);
        locationIcon = (ImageView) findViewById(R.id.iv_location);
        hometownIcon = (ImageView) findViewById(R.id.iv_hometown);
        majorGrid = (NoScrollGridView) findViewById(R.id.gv__major);
        genderGrid = (NoScrollGridView) findViewById(R.id.gv_gender);
        nickNameLayout = (LinearLayout) findViewById(R.id.lay_nickname);
        trueNameLayout = (LinearLayout) findViewById(R.id.lay_truename);
        schoolLayout = (LinearLayout) findViewById(R.id.lay_uni);
        schoolLayout.setOnClickListener(this);
        majorLayout = (LinearLayout) findViewById(R.id.lay_major);
        genderLayout = (LinearLayout) findViewById(R.id.lay_gender);
        genderLayout.setOnClickListener(this);
        hometownLayout = (LinearLayout) findViewById(R.id.lay_hometown);
        hometownLayout.setOnClickListener(this);
        introduceLayout = (LinearLayout) findViewById(R.id.lay_selfintroduction);
        majorTwoLayout = (LinearLayout) findViewById(R.id.lay_majortwo);
        genderTwoLayout = (LinearLayout) findViewById(R.id.lay_gendertwo);
        firstDivider = findViewById(R.id.view_first);
        secondDivider = findViewById(R.id.view_second);
        thirdDivider = findViewById(R.id.view_third);
        fourthDivider = findViewById(R.id.view_forth);
        fifthDivider = findViewById(R.id.view_fifth);
        sixthDivider = findViewById(R.id.view_sixth);
        seventhDivider = findViewById(R.id.view_seventh);
        warnView = (TextView) findViewById(R.id.tv_warn);
        // Five inputs are switched together by setEditMode. schoolEdit is left out because its
        // enabled state is set separately.
        editTexts = new EditText[]{
                nickNameEdit,
                trueNameEdit,
                majorEdit,
                genderEdit,
                introduceEdit,
        };
        iconViews = new ImageView[]{
                nickNameIcon,
                schoolIcon,
                hometownIcon,
                majorIcon,
                locationIcon,
        };
        dividerViews = new View[]{
                firstDivider,
                secondDivider,
                thirdDivider,
                fourthDivider,
                fifthDivider,
                sixthDivider,
                seventhDivider,
        };
        // This order must match the indices the focus listener passes to highlightTab.
        rowLayouts = new LinearLayout[]{
                trueNameLayout,
                nickNameLayout,
                hometownLayout,
                schoolLayout,
                majorTwoLayout,
                genderTwoLayout,
                introduceLayout,
        };
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this);
        // Giving focus to this view first keeps the input fields from holding focus when the
        // screen opens.
        findViewById(R.id.view_getfocuable).requestFocus();
        //选择图片弹窗
        sourcePanel = (RelativeLayout) findViewById(R.id.selectPicSourcePanel);
        sourcePanel.setOnClickListener(this);
        takePhotoView = (TextView) findViewById(R.id.tv_photo);
        takePhotoView.setOnClickListener(this);
        albumView = (TextView) findViewById(R.id.tv_album);
        albumView.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);

        // Starts photoPath with a valid value. takePhoto and the gallery branch replace it before
        // use.
        photoPath = PhotoStorage.getEmpImagePath();

        imageLoader = ImageManager.getInstance();

        // A missing extra and the literal string "null" are both treated as having no weak
        // subjects.
        weakSubjectsExtra = getIntent().getStringExtra("weaksubjects");
        if (null != weakSubjectsExtra && !weakSubjectsExtra.equals("null")) {
            weakCourseIds = weakSubjectsExtra.split(",");
        }

        // The helper reports a request's outcome through onPermissionGranted,
        // onPermissionAutoGranted or onPermissionDenied.
        permissionHelper = new PermissionHelper(this, this);
    }
    /**
     * 自动授权
     * @param permission
     * @param requestCode
     */
    @Override
    public void onPermissionAutoGranted(String permission, int requestCode) {
        // Reached when the camera permission is already held, so no prompt appears and the capture
        // starts at once.
        takePhoto();
    }

    @Override
    public void loadData() {
        // The presenter must exist before any click reaches confirm, upload or avatar code,
        // because they all call it. setEditMode runs right after the load request, so with the
        // default editable value of true the screen first appears in display mode.
        presenter = new PersonInfoPresenter(this, this);
        presenter.loadPersonInfo();
        setEditMode(editable);
    }

    @Override
    public void showImageUploaded(String imageUrl, int action) {
        // The uploaded image id is pushed to the presenter and to UserSession, and it is shown
        // through the same URL format as showPersonInfo. It is also kept in avatarId so the next
        // confirm includes it in personBean.
        Map<String, String> map = new HashMap<>();
        map.put("imgId", imageUrl);
        presenter.setAvatar(imageUrl);
        UserSession.setPpResId(imageUrl);
        imageLoader.display(avatarView, ApiRequestHelper.buildUrl("528005", map));

        avatarId = imageUrl;
        avatarView.refresh();
    }

    /**
     * 保存成功
     */
    @Override
    public void onSaveDone() {
        // Shows the saved grade's dictionary value. setEditMode(editable) is called while editable
        // is still true, because confirm is only visible in the editing form, so the screen
        // returns to display mode.
        if (null != majorId) {
            majorEdit.setText(DictInfo.getDictInfoVal(majorId));
        }
        setEditMode(editable);
        canGoBack = true;
        if (!canGoBack) {
            TitleBarHelper.attachToActivity(this).setBackButtonVisibility(View.INVISIBLE);
        } else {
            TitleBarHelper.attachToActivity(this).setBackButtonVisibility(View.VISIBLE);
        }
        // Announces a successful save to local receivers with its own action string.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("com.nep.student.refresh.newbie.task"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes the photo chain. 1001 is a camera capture and 1002 a gallery pick; both are
        // cropped when the result is OK. 1004 is the crop, which is uploaded from photoPath. 1005
        // carries a school name.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            cropPhoto(Uri.fromFile(new File(photoPath)));
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK && data != null) {
            cropPhoto(data.getData());
        } else if (requestCode == 1004 && data != null) {
            // Uploads the file at photoPath whenever the crop returns an intent, passing the
            // photoAction recorded when the panel was opened.
            presenter.uploadImage(photoPath, photoAction);
        } else if (requestCode == 1005 && data != null) {
            // The school name goes both into personBean and onto the screen, so a later confirm
            // sends the new value.
            personBean.setSchool(data.getStringExtra("schoolName"));
            schoolEdit.setText(data.getStringExtra("schoolName"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_new_back:
                // Sends a global broadcast with action "personaldetail" before closing the screen.
                Intent intent = new Intent();
                intent.setAction("personaldetail");
                sendBroadcast(intent);
                finish();
                break;
            case R.id.tv_title_right:
                // In the editing form, the fields are refilled from personBean, which discards
                // unsaved edits, and setEditMode(true) switches to display. In display mode,
                // setEditMode(false) opens the editing form.
                if (null != personBean) {
                    if (editable) {
                        showPersonInfo(personBean);
                    }
                }
                setEditMode(editable);
                break;
            case R.id.rel_head:
            case R.id.ui_userHead:
                // Both avatar views open the photo source panel with action 0, while iv_back below
                // uses action 2.
                photoAction = 0;
                sourcePanel.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_back:
                photoAction = 2;
                sourcePanel.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_photo:
                // Request code 0 is passed to the helper. The capture itself starts from the
                // granted callbacks.
                permissionHelper.requestPermission(Manifest.permission.CAMERA, 0);
                break;
            case R.id.tv_album:
                sourcePanel.setVisibility(View.GONE);
                // the crop of the picked picture is written here and uploaded from here
                photoPath = PhotoStorage.getEmpImagePath();
                Intent choosePictureIntent = new Intent(Intent.ACTION_PICK);
                choosePictureIntent.setType("image/*");
                startActivityForResult(choosePictureIntent, 1002);
                break;
            case R.id.tv_cancel:
                sourcePanel.setVisibility(View.GONE);
                break;
            case R.id.selectPicSourcePanel:
                sourcePanel.setVisibility(View.GONE);
                break;
            case R.id.tv_confirm:

                // Copies the inputs into personBean only when validateInput finds nothing missing.
                if (!validateInput()) {
                    String hometownInfoStr = hometownView.getText().toString();
                    personBean.setName(trueNameEdit.getText().toString().trim());
                    personBean.setNickName(nickNameEdit.getText().toString().trim());
                    personBean.setCalss(majorId);
                    personBean.setSex(genderId);

                    String infoIntroduceStr = introduceEdit.getText().toString().trim();
                    personBean.setIntroduce(infoIntroduceStr);
                    // Setting an empty text and then the same text leaves the trimmed introduction
                    // in the field.
                    introduceEdit.setText("");
                    introduceEdit.setText(infoIntroduceStr);

                    personBean.setPpResId(avatarId);
                    // Joins the ids of the selected weak-subject beans with commas. For example,
                    // ids "2" and "7" selected give "2,7". With none selected the result is "",
                    // and splitting it gives a one-element array containing "".
                    List<CourseTypeBean> list = weakCourseAdapter.getItems();
                    String weakCourseId = "";
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).istrue()) {
                            if (TextUtils.isEmpty(weakCourseId)) {
                                weakCourseId = list.get(i).getId();
                            } else {
                                weakCourseId += "," + list.get(i).getId();
                            }
                        }
                    }
                    weakCourseIds = weakCourseId.split(",");
                    personBean.setWeakCourse(weakCourseId);
                    // An empty school only shows a toast. Whether the save runs is decided by the
                    // area check below.
                    if (TextUtils.isEmpty(schoolEdit.getText())) {
                        showToast("学校不能为空");
                    } else {
                        personBean.setSchool(schoolEdit.getText() + "");
                    }

                    if (TextUtils.isEmpty(hometownInfoStr)) {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.address_no_null), Toast.LENGTH_SHORT).show();
                    } else {
                        presenter.savePersonInfo(personBean);
                    }
                    // The avatar is sent separately whenever an uploaded id exists, even when the
                    // area check skipped the save.
                    if (!TextUtils.isEmpty(avatarId)) {
                        presenter.setAvatar(avatarId);
                    }
                }
                break;
            case R.id.lay_hometown:
                // Opens the area picker with type 0 and the current bean. It is started without a
                // request code, so nothing for it arrives in onActivityResult.
                Intent intent1 = new Intent(PersonInfoEditorActivity.this, SearchHomeTownActivity.class);
                intent1.putExtra("type", 0);
                intent1.putExtra("bean", personBean);
                startActivity(intent1);
                break;
            case R.id.lay_uni:
                // Highlights the school row and enables its input so the name can be typed.
                highlightTab(3);
                schoolEdit.setEnabled(true);
                break;

            default:
                break;
        }
    }

    /**
     * Single-choice adapter for the gender grid. A tap writes the chosen id straight into the
     * activity's genderId.
     */
    class GenderAdapter extends BaseListAdapter<GenderBean> {

        public GenderAdapter(Context context, List<GenderBean> items, int layoutId) {
            super(context, items, layoutId);
        }

        @Override
        public void bindItem(final int position, ViewHolder holder, GenderBean item) {
            String itemStr = item.getName();
            if (!TextUtils.isEmpty(itemStr)) {
                holder.setText(R.id.tv_item, itemStr);
            }
            if (item.istrue()) {
                holder.findView(R.id.iv_item).setBackgroundResource(R.drawable.register_circle_pressed);
            } else {
                holder.findView(R.id.iv_item).setBackgroundResource(R.drawable.register_circle_normal);
            }
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the tapped position is marked true and every other item false.
                    // notifyDataSetChanged then redraws the pressed and normal circles.
                    for (int j = 0; j < items.size(); j++) {
                        if (j == position) {
                            items.get(j).setIstrue(true);
                            genderId = items.get(j).getId();
                        } else {
                            items.get(j).setIstrue(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * The same single-choice pattern for the grade grid, storing the tapped id in majorId, which
     * validateInput requires and confirm saves.
     */
    class CourseTypeAdapter extends BaseListAdapter<CourseTypeBean> {
        public CourseTypeAdapter(Context context, List<CourseTypeBean> items, int layoutId) {
            super(context, items, layoutId);
        }

        @Override
        public void bindItem(final int position, ViewHolder holder, CourseTypeBean item) {
            String str = item.getName();
            if (!TextUtils.isEmpty(str)) {
                holder.setText(R.id.tv_item, str);
            }
            if (item.istrue()) {
                holder.findView(R.id.iv_item).setBackgroundResource(R.drawable.register_circle_pressed);
            } else {
                holder.findView(R.id.iv_item).setBackgroundResource(R.drawable.register_circle_normal);
            }
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < items.size(); j++) {
                        if (j == position) {
                            items.get(j).setIstrue(true);
                            majorId = items.get(j).getId();
                        } else {
                            items.get(j).setIstrue(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters beanReceiver and sets it to null, so a second pass through this check does
        // nothing.
        if (beanReceiver != null) {
            AppLog.info("注销广播了");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(beanReceiver);
            beanReceiver = null;
        }
    }

    //监听到返回按钮点击事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While Back is allowed, the first press only closes an open photo source panel. Otherwise
        // the screen finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack) {
            if (sourcePanel.getVisibility() == View.VISIBLE) {
                sourcePanel.setVisibility(View.GONE);
            } else {
                finish();
                return super.onKeyDown(keyCode, event);
            }
        }

        // Returns true for Back in every remaining case. This consumes the key after the panel is
        // hidden and whenever canGoBack is false. Other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * 申请权限
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system permission result so the helper can call one of the
        // PermissionListener methods.
        permissionHelper.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
    // 注册地区选择广播
    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on each resume, and registerBeanReceiver's flag makes every call
        // after the first a no-op.
        registerBeanReceiver();
    }
}
