/*
 * Models an explanation reply for a lesson's questions: data holds one ListBean per question and a
 * finish status string. Each ListBean carries the question content, the correct answer, the
 * analysis text, this user's answer and whether it was right, with optional media fields. All
 * fields have getters only, so the object is read-only once filled.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

public class CourseExplanationBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<ListBean> list;
        /**
         * A string flag, not a boolean, so callers compare its text.
         */
        private String finishStatus;

        public List<ListBean> getList() {
            return list;
        }

        public String getFinishStatus() {
            return finishStatus;
        }
    }

    public static class ListBean implements Serializable {

        private String topicId;
        private String mainQusId;
        private String content;
        private String answer;
        private String analytical;
        /**
         * Option counts arrive as strings. Turning them into numbers is left to the caller, where
         * null or non-numeric text fails at the parse.
         */
        private String answerOptCnt;
        private String answerOptRitCnt;
        private String correctNumber;
        private String gradeId;
        private String isRight;
        /**
         * Holds the answer as a second, separate string beside answer; nothing here ties the two
         * together.
         */
        private String jsonAnswer;
        private String userAnswer;
        private String kpName;
        private String mediaId;
        private String mediaType;
        private String showType;

        public String getTopicId() {
            return topicId;
        }

        public String getMainQusId() {
            return mainQusId;
        }

        public String getContent() {
            return content;
        }

        public String getAnswer() {
            return answer;
        }

        public String getAnalytical() {
            return analytical;
        }

        public String getAnswerOptCnt() {
            return answerOptCnt;
        }

        public String getAnswerOptRitCnt() {
            return answerOptRitCnt;
        }

        public String getCorrectNumber() {
            return correctNumber;
        }

        public String getGradeId() {
            return gradeId;
        }

        public String getIsRight() {
            return isRight;
        }

        public String getJsonAnswer() {
            return jsonAnswer;
        }

        public String getUserAnswer() {
            return userAnswer;
        }

        public String getKpName() {
            return kpName;
        }

        public String getMediaId() {
            return mediaId;
        }

        public String getMediaType() {
            return mediaType;
        }

        public String getShowType() {
            return showType;
        }
    }
}
