package com.fennorix.manfen.bean;

import java.io.Serializable;

/**
 * A school search result with an id, a name and a picked flag, all settable, so a list can mark an
 * entry. The flag starts false, and nothing here clears it on other entries, so keeping a single
 * choice is up to the list owner.
 */
public class SearchSchoolBean implements Serializable {

    private String schoolid;
    private String schoolname;
    private boolean isChoose;

    public String getSchoolid() {
        return schoolid;
    }

    public void setSchoolid(String schoolid) {
        this.schoolid = schoolid;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setIsChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }
}
