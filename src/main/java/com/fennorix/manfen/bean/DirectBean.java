/*
 * Models a reply with two lists: data holds the items (ListEntity) and the types (TypeListEntity).
 * Each item points at a video and a course, with an advertising resource id, grade, subject, start
 * time and a course type code. Each type pairs a title with a code. All nested types are static
 * and Serializable, so the reply can be serialized as one object graph.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

public class DirectBean implements Serializable {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity implements Serializable {

        private List<ListEntity> list;
        private List<TypeListEntity> typeList;

        public List<ListEntity> getList() {
            return list;
        }

        public List<TypeListEntity> getTypeList() {
            return typeList;
        }

        public static class ListEntity implements Serializable {

            private String videoId;
            private String courseId;
            private String courseTitle;
            private String advertiseResId;
            private String gradeId;
            private String subjectId;
            private String classStartTime;
            private String tbCourseType;
            /**
             * isToday is the only item field with a setter, so code can overwrite the flag after
             * the object is filled.
             */
            private String isToday;

            public String getVideoId() {
                return videoId;
            }

            public String getCourseId() {
                return courseId;
            }

            public String getCourseTitle() {
                return courseTitle;
            }

            public String getAdvertiseResId() {
                return advertiseResId;
            }

            public String getGradeId() {
                return gradeId;
            }

            public String getSubjectId() {
                return subjectId;
            }

            public String getClassStartTime() {
                return classStartTime;
            }

            public String getTbCourseType() {
                return tbCourseType;
            }

            public String getIsToday() {
                return isToday;
            }

            public void setIsToday(String isToday) {
                this.isToday = isToday;
            }
        }

        /**
         * Unlike the items, types have setters, so code can build them itself as well as receive
         * them. id can be set but has no getter, so it is never read back here.
         */
        public static class TypeListEntity implements Serializable {

            private String id;
            private String typeTitle;
            private String typeCode;

            public void setId(String id) {
                this.id = id;
            }

            public String getTypeTitle() {
                return typeTitle;
            }

            public void setTypeTitle(String typeTitle) {
                this.typeTitle = typeTitle;
            }

            public String getTypeCode() {
                return typeCode;
            }

            public void setTypeCode(String typeCode) {
                this.typeCode = typeCode;
            }
        }
    }
}
