package com.fennorix.android.dao;

import org.litepal.crud.DataSupport;

/**
 * One entry of the sync's paramList (table ParamInfo).
 */
public class ParamInfo extends DataSupport {

    private String pKey;
    private String pVal;

    public void setpKey(String pKey) {
        this.pKey = pKey;
    }

    public void setpVal(String pVal) {
        this.pVal = pVal;
    }
}
