package com.fennorix.android.dao;

import org.litepal.crud.DataSupport;

/**
 * One service of the sync's serviceList: pKey names it, pVal is its base URL.
 */
public class ServiceInfo extends DataSupport {

    private String pKey;
    private String pVal;
    private String des;

    /** The stored base URL of the service, or null when it is unknown. */
    public static String getServiceVal(String pKey) {
        ServiceInfo info = DataSupport.where("pKey = ?", pKey).findFirst(ServiceInfo.class);
        return info == null ? null : info.pVal;
    }

    public String getpKey() {
        return pKey;
    }

    public void setpKey(String pKey) {
        this.pKey = pKey;
    }

    public String getpVal() {
        return pVal;
    }

    public void setpVal(String pVal) {
        this.pVal = pVal;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
