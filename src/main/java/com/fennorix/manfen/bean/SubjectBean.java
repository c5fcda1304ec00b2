/*
 * A subject with a name, a code and an int icon. The code can be set but has no getter. The icon
 * stays zero until setIcon is called, so a caller must set it before using it.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;

public class SubjectBean implements Serializable {

    private String name;
    private String code;
    private int icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
