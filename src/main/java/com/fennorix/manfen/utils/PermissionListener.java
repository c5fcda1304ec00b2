/*
 * Receives the result of a PermissionHelper request: granted, granted without a runtime check on
 * older systems, or denied.
 */
package com.fennorix.manfen.utils;

/***
 *
 * 权限请求返回的接口回调
 * Class Name: PermissionListener
 *
 */
public interface PermissionListener {

    void onPermissionGranted(String permissionName, int requestCode);
    //6.0以下模拟的返回权限
    void onPermissionAutoGranted(String permissionName, int requestCode);

    void onPermissionDenied(String permissionName);

}
