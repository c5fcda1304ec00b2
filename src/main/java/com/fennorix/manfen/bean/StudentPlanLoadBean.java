/*
 * Models the response for one study-plan task's content. The usual envelope fields wrap a DataBean
 * whose exercises and videos lists both hold ExercisesBean items. Because the two lists share one
 * element type, an item does not record which list it came from; only its own fields, such as
 * type, tell entries apart. Every accessor reads or writes a single field with no checks.
 */
package com.fennorix.manfen.bean;

import java.util.List;

/**
 * 学习计划
 */

public class StudentPlanLoadBean {


    private String currTime;
    /**
     * Null until setData is called, so callers check it before reading the lists.
     */
    private DataBean data;

    private String resCode;

    private String resMsg;

    public String getCurrTime() {
        return currTime;
    }

    public DataBean getData() {
        return data;
    }

    public String getResCode() {
        return resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public void setCurrTime(String currTime) {
        this.currTime = currTime;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public static class DataBean {

        private String erTitle;
        private String evaluateTime;
        private String taskTitle;
        /**
         * Exercises and videos use the same ExercisesBean type, and both lists are stored and
         * returned as given, not copied.
         */
        private List<ExercisesBean> exercises;
        private List<ExercisesBean> videos;


        public String getErTitle() {
            return erTitle;
        }

        public String getEvaluateTime() {
            return evaluateTime;
        }

        public List<ExercisesBean> getExercises() {
            return exercises;
        }

        public String getTaskTitle() {
            return taskTitle;
        }

        public List<ExercisesBean> getVideos() {
            return videos;
        }


        public void setErTitle(String erTitle) {
            this.erTitle = erTitle;
        }

        public void setEvaluateTime(String evaluateTime) {
            this.evaluateTime = evaluateTime;
        }

        public void setExercises(List<ExercisesBean> exercises) {
            this.exercises = exercises;
        }

        public void setTaskTitle(String taskTitle) {
            this.taskTitle = taskTitle;
        }

        public void setVideos(List<ExercisesBean> videos) {
            this.videos = videos;
        }
    }

    /**
     * One exercise or video entry. Flags such as isLearned and type are strings, so any test on
     * them is a string comparison and an unset value reads as null.
     */
    public static class ExercisesBean {

        private String desc;
        private String isLearned;
        private String kpName;
        private String taskContentId;
        /**
         * Exposed as getId and setId rather than under the field's own name.
         */
        private String taskId;
        private String taskTitle;
        private String type;

        public String getDesc() {
            return desc;
        }

        /**
         * Returns taskId.
         */
        public String getId() {
            return taskId;
        }

        public String getIsLearned() {
            return isLearned;
        }

        public String getKpName() {
            return kpName;
        }

        public String getTaskContentId() {
            return taskContentId;
        }

        public String getTaskTitle() {
            return taskTitle;
        }

        public String getType() {
            return type;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setId(String id) {
            this.taskId = id;
        }

        public void setIsLearned(String isLearned) {
            this.isLearned = isLearned;
        }

        public void setKpName(String kpName) {
            this.kpName = kpName;
        }

        public void setTaskContentId(String taskContentId) {
            this.taskContentId = taskContentId;
        }


        public void setTaskTitle(String taskTitle) {
            this.taskTitle = taskTitle;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
