/*
 * Serializable holder of five string fields, each with a plain getter and setter, so a whole
 * version record can be put in a Bundle or Intent extra.
 */
package com.fennorix.android.bean;

import java.io.Serializable;

/**
 * The newest app version the sync reports: syc "1" makes the update compulsory; url is the APK.
 */
public class AppVersion implements Serializable {

    /**
     * Kept as text like the other fields, so comparing it as a number with the installed version
     * code needs parsing first.
     */
    private String versionCode;
    private String syc;
    private String url;
    private String versionName;
    private String versionDes;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getSyc() {
        return syc;
    }

    public void setSyc(String syc) {
        this.syc = syc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionDes() {
        return versionDes;
    }

    public void setVersionDes(String versionDes) {
        this.versionDes = versionDes;
    }
}
