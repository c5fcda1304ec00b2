/*
 * Reads device identity and network state through the context's system services. getDeviceUniqueId
 * tries, in order, the telephony device ID, the SIM serial number and the Wi-Fi MAC address. It
 * moves on whenever a step throws or leaves a value that ToastUtil.isEmptyText rejects, and it can
 * still return null.
 */
package com.fennorix.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 * 
 */
public class DeviceInfo {
    /**
     * Filled in the constructor; getDeviceUniqueId looks the service up again into a local
     * instead.
     */
    private  TelephonyManager telephonyManager = null;
    private Context context = null;

    public DeviceInfo(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager) this.context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 获取设备唯一标识
     * 
     * @return
     */
    public String getDeviceUniqueId() {
        String uniqueId = null;
        TelephonyManager telephonyManager = (TelephonyManager) this.context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Each step catches Exception, so a missing permission or service only prints a stack
        // trace before the next fallback.
        try {
            uniqueId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ToastUtil.isEmptyText(uniqueId)) {
            try {
                uniqueId = telephonyManager.getSimSerialNumber();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (ToastUtil.isEmptyText(uniqueId)) {
            try {
                WifiManager wifiManager = (WifiManager) this.context
                        .getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                uniqueId = wifiInfo.getMacAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uniqueId;
    }

    /**
     * 获取当前的网络类型
     * 
     * @return
     */
    public String getNetworkTypeName() {
        ConnectivityManager connManager = (ConnectivityManager) this.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // Returns an empty string, not null, when no network is active.
        return networkInfo != null ? networkInfo.getTypeName() : "";
    }
}
