/*
 * Holds the home page reply: data carries five independent lists, each typed by its own bean, and
 * any of them may be null when the reply lacks it. All types are Serializable, so the whole entity
 * can be serialized at once.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The home page lists.
 */
public class DDHomeEntity implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * synchroCourse and excellentCourse items each nest a further list.
         */
        private List<DDTodayLiveBean> todayLive;
        private List<DDTbCoursorBean> synchroCourse;
        private List<DDJzBean> lecture;
        private List<DDHomeCtBean> questionLive;
        private List<DDJpBean> excellentCourse;

        public List<DDTodayLiveBean> getTodayLive() {
            return todayLive;
        }

        public List<DDTbCoursorBean> getSynchroCourse() {
            return synchroCourse;
        }

        public List<DDJzBean> getLecture() {
            return lecture;
        }

        public List<DDHomeCtBean> getQuestionLive() {
            return questionLive;
        }

        public List<DDJpBean> getExcellentCourse() {
            return excellentCourse;
        }
    }
}
