/*
 * Immutable pair of a code and a display name, both fixed by the constructor; there are no
 * setters, so an instance never changes after creation.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;

public class GradeAndSub implements Serializable {

    private String code;
    private String name;

    public GradeAndSub(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
