/*
 * Wraps the runtime permission flow for one Activity and reports each outcome to a
 * PermissionListener. requestPermission answers at once in three cases: the permission is already
 * granted, a rationale should be shown, or the system is below Android 6.0. Otherwise it records
 * the request code and asks the system. The Activity must forward its onRequestPermissionsResult
 * here. The reply is then matched against the recorded code and turned into a granted or denied
 * callback.
 */
package com.fennorix.manfen.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {
    //接口回调
    private PermissionListener listener;
    private Activity activity;
    //请求码
    private int requestCode;

    /***
     *
     * 构造函数,需要传递activity 和 接口回调
     */
    public PermissionHelper(Activity activity, PermissionListener listener) {
        this.listener = listener;
        this.activity = activity;
    }

    /***
     *
     * 处理权限请求的结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {

        // Only the reply for the code last sent to the system is handled. Just the first entry is
        // read, since each request asks for one permission; an empty reply is ignored.
        if (requestCode == this.requestCode && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (listener != null) {
                    listener.onPermissionGranted(permissions[0], requestCode);
                }
            } else {
                if (listener != null) {
                    listener.onPermissionDenied(permissions[0]);
                }
            }
        }
    }

    /***
     *
     * 权限请求的第一步
     * 如果权限允许的话，返回回调信息;
     * 如果权限不允许，但是之前已经拒绝过，回调拒绝;
     * 如果没有请求过权限，就调用系统的方法请求权限;
     */
    public void requestPermission(@NonNull String permission, int requestCode) {

        // Runtime permissions exist only from API 23. Below that, permissions are granted at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity,
                    permission)
                    == PackageManager.PERMISSION_GRANTED) {

                if (listener != null) {
                    listener.onPermissionGranted(permission, requestCode);
                }
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    permission)) {
                //之前拒绝过
                if (listener != null) {
                    // The system wants a rationale only after the user has refused before. Here
                    // that case is reported as denied without asking again.
                    listener.onPermissionDenied(permission);
                }
            } else {
                // The code is stored before asking so the later reply can be matched. Until the
                // first system request the field is 0.
                this.requestCode = requestCode;
                ActivityCompat.requestPermissions(activity,
                        new String[]{permission}, requestCode);
            }

        }else {
            //6.0以下模拟返回权限成功
            if (listener != null) {
                // A separate callback reports success without any check, so listeners can tell it
                // apart from a real grant.
                listener.onPermissionAutoGranted(permission, requestCode);
            }
        }
    }

}
