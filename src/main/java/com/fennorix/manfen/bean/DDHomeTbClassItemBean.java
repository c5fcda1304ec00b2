package com.fennorix.manfen.bean;

import java.io.Serializable;

public class DDHomeTbClassItemBean implements Serializable {

    private String classId;
    private String classIndex;
    private String classTitle;
    private String startTime;
    private String auditionFlag;

    public String getClassId() {
        return classId;
    }

    public String getClassIndex() {
        return classIndex;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getAuditionFlag() {
        return auditionFlag;
    }
}
