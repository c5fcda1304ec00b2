/*
 * Carries one statistics record as strings and is built through its nested Builder. Callers chain
 * the Builder's setters, each of which stores one value and returns the same Builder, and then
 * call builder() to get a new StatisticsBean. The only constructor is private and copies the
 * Builder's fields into the bean, so any field left unset on the Builder stays null. After
 * construction the outer setters can still overwrite most fields, so a built bean is not frozen.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;

public class StatisticsBean implements Serializable {

    private String beginTime;
    private String channelCode;
    private String courseMode;
    private String courseTitle;
    private String duration;
    private String endTime;

    private String homeworkPlatformId;
    private String resultState;
    private String section;
    private String subjectId;
    private String topics;

    private String videoId;
    private String videoTheme;
    /**
     * Its accessors are getkIds and setkIds, keeping the lowercase first letter of the field name.
     */
    private String kIds;

    /**
     * Assigned only in the private constructor, from the value held by the Builder.
     */
    private String contentCode;

    /**
     * Getters return the stored value as is; a field that was never set on the Builder or through
     * a setter reads as null.
     */
    public String getBeginTime() {
        return beginTime;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getCourseMode() {
        return courseMode;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public String getDuration() {
        return duration;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getHomeworkPlatformId() {
        return homeworkPlatformId;
    }

    public String getResultState() {
        return resultState;
    }

    public String getSection() {
        return section;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getTopics() {
        return topics;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoTheme() {
        return videoTheme;
    }

    public String getkIds() {
        return kIds;
    }

    /**
     * Outer setters change a bean after it was built; each one simply replaces the stored value
     * with no check, null included.
     */
    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setCourseMode(String courseMode) {
        this.courseMode = courseMode;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setHomeworkPlatformId(String homeworkPlatformId) {
        this.homeworkPlatformId = homeworkPlatformId;
    }

    public void setResultState(String resultState) {
        this.resultState = resultState;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoTheme(String videoTheme) {
        this.videoTheme = videoTheme;
    }

    public void setkIds(String kIds) {
        this.kIds = kIds;
    }

    /**
     * Collects values before construction as its own mutable object. One Builder can therefore
     * produce several beans, each taking the values the Builder holds at the moment builder() is
     * called. Being static, it needs no outer instance.
     */
    public static class Builder implements Serializable {
        private String beginTime;
        private String channelCode;
        private String contentCode;
        private String courseMode;
        private String courseTitle;
        private String duration;
        private String endTime;

        private String homeworkPlatformId;
        private String resultState;
        private String section;
        private String subjectId;
        private String topics;

        private String videoId;
        private String videoTheme;
        private String kIds;

        /**
         * Each call creates a fresh StatisticsBean. Strings are immutable, so later changes to
         * this Builder do not alter beans already built. Example: setVideoId("a").builder()
         * followed by setVideoId("b").builder() gives two beans whose videoId values are "a" and
         * "b".
         */
        public StatisticsBean builder() {
            return new StatisticsBean(this);
        }

        /**
         * Every setter returns this so calls can be chained; passing null simply stores null.
         */
        public Builder setBeginTime(String beginTime) {
            this.beginTime = beginTime;
            return this;
        }

        public Builder setChannelCode(String channelCode) {
            this.channelCode = channelCode;
            return this;
        }

        /**
         * The value set here is copied into the bean's contentCode when builder() runs.
         */
        public Builder setContentCode(String contentCode) {
            this.contentCode = contentCode;
            return this;
        }

        public Builder setCourseMode(String courseMode) {
            this.courseMode = courseMode;
            return this;
        }

        public Builder setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
            return this;
        }

        public Builder setDuration(String duration) {
            this.duration = duration;
            return this;
        }

        public Builder setEndTime(String endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setHomeworkPlatformId(String homeworkPlatformId) {
            this.homeworkPlatformId = homeworkPlatformId;
            return this;
        }

        public Builder setResultState(String resultState) {
            this.resultState = resultState;
            return this;
        }

        public Builder setSection(String section) {
            this.section = section;
            return this;
        }

        public Builder setSubjectId(String subjectId) {
            this.subjectId = subjectId;
            return this;
        }

        public Builder setTopics(String topics) {
            this.topics = topics;
            return this;
        }

        public Builder setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

        public Builder setVideoTheme(String videoTheme) {
            this.videoTheme = videoTheme;
            return this;
        }

        public Builder setkIds(String kIds) {
            this.kIds = kIds;
            return this;
        }
    }

    /**
     * Private, so code outside this class gets new instances through Builder.builder(). It copies
     * all fifteen Builder fields one for one and calls none of the outer setters, so it runs no
     * logic beyond plain assignment.
     */
    private StatisticsBean(Builder builder) {
        this.videoId = builder.videoId;
        this.section = builder.section;
        this.topics = builder.topics;
        this.kIds = builder.kIds;
        this.subjectId = builder.subjectId;
        this.homeworkPlatformId = builder.homeworkPlatformId;
        this.courseMode = builder.courseMode;
        this.channelCode = builder.channelCode;
        this.beginTime = builder.beginTime;
        this.endTime = builder.endTime;
        this.duration = builder.duration;
        this.courseTitle = builder.courseTitle;
        this.videoTheme = builder.videoTheme;
        this.resultState = builder.resultState;
        this.contentCode = builder.contentCode;
    }

}
