package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The options of a question (jsonAnswer): left holds each option text c and its answer aw, right the
 * right-hand column of a matching question.
 */
public class JsonAnswerBean implements Serializable {

    public static class JsonAnswerEntity implements Serializable {

        private List<LeftEntity> left;
        private List<RightEntity> right;

        public List<LeftEntity> getLeft() {
            return left;
        }

        public List<RightEntity> getRight() {
            return right;
        }

        public static class LeftEntity implements Serializable {

            private String c;
            private String aw;

            public String getC() {
                return c;
            }

            public String getAw() {
                return aw;
            }
        }

        public static class RightEntity implements Serializable {

            private String c;

            public String getC() {
                return c;
            }
        }
    }
}
