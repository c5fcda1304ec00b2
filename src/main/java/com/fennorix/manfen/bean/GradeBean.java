/*
 * Immutable pair set once by the constructor: a subject name and its code. The constructor takes
 * the name first and the code second, which is the reverse of the GradeAndSub constructor.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;

public class GradeBean implements Serializable {

    private String subjectName;
    private String code;

    public GradeBean(String subjectName, String code) {
        this.subjectName = subjectName;
        this.code = code;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getCode() {
        return code;
    }
}
