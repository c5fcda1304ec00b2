package com.fennorix.android.dao;

import org.litepal.crud.DataSupport;

/**
 * One entry of the sync's dictList: a code (grade, subject, major) and its display name.
 */
public class DictInfo extends DataSupport {

    private String dictCode;
    private String dictVal;

    /** The stored name of the code, or null when it is unknown. */
    public static String getDictInfoVal(String dictCode) {
        DictInfo info = DataSupport.where("dictCode = ?", dictCode).findFirst(DictInfo.class);
        return info == null ? null : info.dictVal;
    }

    public void setDictCode(String dictCode) {
        this.dictCode = dictCode;
    }

    public void setDictVal(String dictVal) {
        this.dictVal = dictVal;
    }
}
