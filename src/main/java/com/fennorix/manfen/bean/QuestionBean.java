/*
 * Reply shape for a question list: a currTime string, plus data holding a video entry of type
 * WithLearnTreasureBean and a list of entries that each carry only a content string. The fields
 * are only read and never set here, so any of them may be null.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionBean implements Serializable {

    private String currTime;
    private DataEntity data;

    public String getCurrTime() {
        return currTime;
    }

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity implements Serializable {

        private WithLearnTreasureBean videoEntity;
        private List<ListEntity> list;

        public WithLearnTreasureBean getVideoEntity() {
            return videoEntity;
        }

        public List<ListEntity> getList() {
            return list;
        }

        public static class ListEntity implements Serializable {

            private String content;

            public String getContent() {
                return content;
            }
        }
    }
}
