/*
 * Models one page of a course list reply: data holds the courses and the total page count. Each
 * CourseListBean describes a course with its titles, two cover resource ids, teachers, sign-up
 * state and price. DDJpBean reuses it as its course list element, so changes here reach the home
 * page too. TeachersBean here holds only a name and is a separate type from
 * BanCourseDetailsBean.TeachersBean.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

public class CourseItemBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<CourseListBean> courseList;
        /**
         * A string, so paging code parses it before use.
         */
        private String totalPages;

        public List<CourseListBean> getCourseList() {
            return courseList;
        }

        public String getTotalPages() {
            return totalPages;
        }
    }

    public static class CourseListBean implements Serializable {

        private String courseId;
        private String courseTitle;
        private String subject;
        private String subContentTitle;
        /**
         * Two cover ids, one starting with v and one with h. Their getters keep that lowercase
         * letter right after get.
         */
        private String vCourseCoverResId;
        private String hCourseCoverResId;
        private List<TeachersBean> teachers;
        private String duration;
        private String number;
        private String signupNumber;
        private String signupStatus;
        private String signupDeadline;
        /**
         * Price, counts and deadline are all strings, so formatting or arithmetic needs a parse
         * first.
         */
        private String coursePrice;
        private String timeArrange;
        private String courseFeatures;

        public String getCourseId() {
            return courseId;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public String getSubject() {
            return subject;
        }

        public String getSubContentTitle() {
            return subContentTitle;
        }

        public String getvCourseCoverResId() {
            return vCourseCoverResId;
        }

        public String gethCourseCoverResId() {
            return hCourseCoverResId;
        }

        public List<TeachersBean> getTeachers() {
            return teachers;
        }

        public String getDuration() {
            return duration;
        }

        public String getNumber() {
            return number;
        }

        public String getSignupNumber() {
            return signupNumber;
        }

        public String getSignupStatus() {
            return signupStatus;
        }

        /**
         * signupStatus is the only field with a setter, so it is the one course value code can
         * change after the object is filled.
         */
        public void setSignupStatus(String signupStatus) {
            this.signupStatus = signupStatus;
        }

        public String getSignupDeadline() {
            return signupDeadline;
        }

        public String getCoursePrice() {
            return coursePrice;
        }

        public String getTimeArrange() {
            return timeArrange;
        }

        public String getCourseFeatures() {
            return courseFeatures;
        }
    }

    public static class TeachersBean implements Serializable {

        private String teachName;

        public String getTeachName() {
            return teachName;
        }
    }
}
