/*
 * Holds a reply about one question: its answer text plus two video lists. The fields are only read
 * through getters and never assigned here, so each stays null until the object is filled from
 * outside. Each video entry carries ids for video, grade, subject, resource and video system,
 * along with a theme, all as strings.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

public class ErrorTopicDetailBean implements Serializable {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity implements Serializable {

        private String answer;
        private List<SameVideosEntity> sameVideos;
        /**
         * explainVideos reuses the SameVideosEntity type, so both lists carry the same six string
         * fields.
         */
        private List<SameVideosEntity> explainVideos;

        public String getAnswer() {
            return answer;
        }

        public List<SameVideosEntity> getSameVideos() {
            return sameVideos;
        }

        public List<SameVideosEntity> getExplainVideos() {
            return explainVideos;
        }

        public static class SameVideosEntity implements Serializable {

            private String videoId;
            private String theme;
            private String gradeId;
            private String subjectId;
            private String videoResId;
            private String videoSystemCode;

            public String getVideoId() {
                return videoId;
            }

            public String getTheme() {
                return theme;
            }

            public String getGradeId() {
                return gradeId;
            }

            public String getSubjectId() {
                return subjectId;
            }

            public String getVideoResId() {
                return videoResId;
            }

            public String getVideoSystemCode() {
                return videoSystemCode;
            }
        }
    }
}
