/*
 * A feedback category label with a picked flag, both settable, for a selectable list. The flag is
 * false until setIsChoose is called, because a boolean field starts false.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;

public class FeedbackType implements Serializable {

    private String type;
    private boolean isChoose;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setIsChoose(boolean isChoose) {
        this.isChoose = isChoose;
    }
}
