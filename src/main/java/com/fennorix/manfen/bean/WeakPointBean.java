/*
 * Mutable question record nested as WeakPointBean.DataEntity.ListEntity; the two outer types hold
 * no fields and only give the entry its namespace. Each entry carries a topic id; its source as a
 * source id, a description and a topic source; a resource id; the user's answer text; an answer
 * time; and four size strings. All values are strings with getters and setters, except answerTime,
 * which has a setter only.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;

public class WeakPointBean implements Serializable {

    public static class DataEntity implements Serializable {

        public static class ListEntity implements Serializable {

            private String topicId;
            private String sourceId;
            private String sourceDes;
            private String topicSource;
            private String resId;
            /**
             * userAnswer is a single string holding the answer as recorded; any structure inside
             * it is parsed by the caller.
             */
            private String userAnswer;
            private String answerTime;
            /**
             * Width and height are kept as strings for two parts, t and a. The getters use a
             * capital letter (getTWidth), while the setters keep lower case (settWidth,
             * setaWidth). The two halves of each pair therefore follow different naming, and any
             * code that matches accessors by name must use them exactly as written.
             */
            private String tWidth;
            private String tHeight;
            private String aWidth;
            private String aHeight;

            public String getTopicId() {
                return topicId;
            }

            public void setTopicId(String topicId) {
                this.topicId = topicId;
            }

            public String getSourceId() {
                return sourceId;
            }

            public void setSourceId(String sourceId) {
                this.sourceId = sourceId;
            }

            public String getSourceDes() {
                return sourceDes;
            }

            public void setSourceDes(String sourceDes) {
                this.sourceDes = sourceDes;
            }

            public String getTopicSource() {
                return topicSource;
            }

            public void setTopicSource(String topicSource) {
                this.topicSource = topicSource;
            }

            public String getResId() {
                return resId;
            }

            public void setResId(String resId) {
                this.resId = resId;
            }

            public String getUserAnswer() {
                return userAnswer;
            }

            public void setUserAnswer(String userAnswer) {
                this.userAnswer = userAnswer;
            }

            public void setAnswerTime(String answerTime) {
                this.answerTime = answerTime;
            }

            public String getTWidth() {
                return tWidth;
            }

            public void settWidth(String tWidth) {
                this.tWidth = tWidth;
            }

            public String getTHeight() {
                return tHeight;
            }

            public void settHeight(String tHeight) {
                this.tHeight = tHeight;
            }

            public String getAWidth() {
                return aWidth;
            }

            public void setaWidth(String aWidth) {
                this.aWidth = aWidth;
            }

            public String getAHeight() {
                return aHeight;
            }

            public void setaHeight(String aHeight) {
                this.aHeight = aHeight;
            }
        }
    }
}
