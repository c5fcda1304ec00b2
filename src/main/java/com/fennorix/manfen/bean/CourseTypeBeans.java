/*
 * Groups CourseTypeBean choices under a type, a headline and a show flag. Only typeBeans can be
 * read back. type, headline and isshow have setters but no getters, so they leave the object only
 * through serialization or reflection.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

public class CourseTypeBeans implements Serializable {

    private String type;
    private String headline;
    private boolean isshow;
    private List<CourseTypeBean> typeBeans;

    public void setType(String type) {
        this.type = type;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setIsshow(boolean isshow) {
        this.isshow = isshow;
    }

    public List<CourseTypeBean> getTypeBeans() {
        return typeBeans;
    }

    public void setTypeBeans(List<CourseTypeBean> typeBeans) {
        this.typeBeans = typeBeans;
    }
}
