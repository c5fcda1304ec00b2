/*
 * Models a course-details reply: data holds one course (DdcourseBean) and its teachers, and the
 * course holds its lessons as DdclassBean items. Each nested type is static and Serializable, so
 * the whole tree can be serialized as one object graph. BanHomeWorkBean reuses DdcourseBean as its
 * list element, and DdclassBean is the base of DDHomeTbClassItemBean and DDScheduleItemBean. A
 * field added or renamed here therefore changes those shapes too.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

public class BanCourseDetailsBean implements Serializable {

    /**
     * Null until something fills it, because nothing in this class creates it, so callers check
     * getData() before going deeper.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private DdcourseBean ddcourse;
        private List<TeachersBean> teachers;

        public DdcourseBean getDdcourse() {
            return ddcourse;
        }

        public List<TeachersBean> getTeachers() {
            return teachers;
        }
    }

    /**
     * Course-level fields. showMore is the only field with a setter, so it is the one value code
     * can change after the object is filled; the rest have getters only.
     */
    public static class DdcourseBean implements Serializable {

        private String hCourseCoverResId;
        private String courseTitle;
        private String courseFeatures;
        private String signupStatus;
        private String courseDespResIds;
        private List<DdclassBean> ddclass;
        private boolean showMore;

        public String gethCourseCoverResId() {
            return hCourseCoverResId;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public String getCourseFeatures() {
            return courseFeatures;
        }

        public String getSignupStatus() {
            return signupStatus;
        }

        public String getCourseDespResIds() {
            return courseDespResIds;
        }

        public List<DdclassBean> getDdclass() {
            return ddclass;
        }

        public boolean isShowMore() {
            return showMore;
        }

        public void setShowMore(boolean showMore) {
            this.showMore = showMore;
        }
    }

    /**
     * One lesson. Status, rank, rate and count values are all strings, so a caller that needs a
     * number parses them and meets null or non-numeric text at that parse.
     */
    public static class DdclassBean implements Serializable {

        private String id;
        private String classId;
        private String classIndex;
        private String classTitle;
        private String startTime;
        private String startStatus;
        private String homeworkId;
        private String isFinish;
        private String classDuration;
        private String auditionFlag;
        private String ranking;
        private String correctRate;
        private String participants;

        public String getId() {
            return id;
        }

        public String getClassId() {
            return classId;
        }

        public String getClassIndex() {
            return classIndex;
        }

        public String getClassTitle() {
            return classTitle;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStartStatus() {
            return startStatus;
        }

        public String getHomeworkId() {
            return homeworkId;
        }

        public String getIsFinish() {
            return isFinish;
        }

        public String getClassDuration() {
            return classDuration;
        }

        public String getAuditionFlag() {
            return auditionFlag;
        }

        public String getRanking() {
            return ranking;
        }

        public String getCorrectRate() {
            return correctRate;
        }

        public String getParticipants() {
            return participants;
        }
    }

    /**
     * A teacher's name and the id of an introduction picture.
     */
    public static class TeachersBean implements Serializable {

        private String introducePictureId;
        private String teachName;

        public String getIntroducePictureId() {
            return introducePictureId;
        }

        public String getTeachName() {
            return teachName;
        }
    }
}
