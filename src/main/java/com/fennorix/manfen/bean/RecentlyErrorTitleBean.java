/*
 * Reply shape for recent wrong-answer topics, nested as data, then result, then a page of entries.
 * Each entry has a kid, a kpointname and a wrongQuestionNum, all strings with getters only. Every
 * level returns null when the source leaves it out, so a reader must check data, result and list
 * in turn.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

public class RecentlyErrorTitleBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public static class ResultBean implements Serializable {

            private List<ListInfoBean> list;
            /**
             * totalPages is a string, so a paging caller must parse it before comparing it with a
             * page number.
             */
            private String totalPages;

            public List<ListInfoBean> getList() {
                return list;
            }

            public String getTotalPages() {
                return totalPages;
            }

            public static class ListInfoBean implements Serializable {

                private String kid;
                private String kpointname;
                private String wrongQuestionNum;

                public String getKid() {
                    return kid;
                }

                public String getKpointname() {
                    return kpointname;
                }

                public String getWrongQuestionNum() {
                    return wrongQuestionNum;
                }
            }
        }
    }
}
