package com.fennorix.manfen.bean;

import java.io.Serializable;

/**
 * A choice in a list (a course type, a weak subject): id, name and whether it is picked.
 */
public class CourseTypeBean implements Serializable {

    private String id;
    private String name;
    private boolean istrue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean istrue() {
        return istrue;
    }

    public void setIstrue(boolean istrue) {
        this.istrue = istrue;
    }
}
