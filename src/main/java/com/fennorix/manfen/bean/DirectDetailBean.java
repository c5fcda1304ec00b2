/*
 * Read-only holder for a nested reply: data, then relationTbCourse, then a list of lesson entries,
 * each with a class id, video id, title, start time and duration, all kept as strings. No code
 * here assigns the fields, so every getter returns null until the object is filled from outside. A
 * caller walking down the chain has to check each level.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

public class DirectDetailBean implements Serializable {

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity implements Serializable {

        private RelationTbCourseEntity relationTbCourse;

        public RelationTbCourseEntity getRelationTbCourse() {
            return relationTbCourse;
        }

        public static class RelationTbCourseEntity implements Serializable {

            private List<ListEntity> list;

            public List<ListEntity> getList() {
                return list;
            }

            public static class ListEntity implements Serializable {

                private String classId;
                private String videoId;
                private String courseTitle;
                /**
                 * Start time and duration stay text; any parsing or arithmetic on them happens in
                 * the caller.
                 */
                private String classStartTime;
                private String duration;

                public String getClassId() {
                    return classId;
                }

                public String getVideoId() {
                    return videoId;
                }

                public String getCourseTitle() {
                    return courseTitle;
                }

                public String getClassStartTime() {
                    return classStartTime;
                }

                public String getDuration() {
                    return duration;
                }
            }
        }
    }
}
