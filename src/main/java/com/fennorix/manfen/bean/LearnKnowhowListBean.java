/*
 * Reply shape for a list of learning items: a currTime string, plus data holding two lists, list
 * and explainVideo, which share one item type. LearnKnowhowItemBean extends WithLearnTreasureBean
 * and adds only a classStartTime string, so each entry carries everything its parent defines plus
 * that time.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

public class LearnKnowhowListBean implements Serializable {

    private String currTime;
    private DataBean data;

    public String getCurrTime() {
        return currTime;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<LearnKnowhowItemBean> list;
        private List<LearnKnowhowItemBean> explainVideo;

        public List<LearnKnowhowItemBean> getList() {
            return list;
        }

        public List<LearnKnowhowItemBean> getExplainVideo() {
            return explainVideo;
        }

        public static class LearnKnowhowItemBean extends WithLearnTreasureBean {

            private String classStartTime;

            public String getClassStartTime() {
                return classStartTime;
            }
        }
    }
}
