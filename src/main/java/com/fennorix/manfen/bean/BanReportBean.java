/*
 * Models a class report reply: data holds this viewer's report and a ranking list. The report
 * gives the class title, the number and rate of correct answers, the viewer's rank and one
 * TopicsBean per question. The ranking gives one RankingBean per listed user. All nested types are
 * static and Serializable, so the whole reply can be serialized as one object graph.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

public class BanReportBean implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Either field may be null when the reply lacks it, since nothing here supplies a default.
         */
        private ReportBean report;
        private List<RankingBean> ranking;

        public ReportBean getReport() {
            return report;
        }

        public List<RankingBean> getRanking() {
            return ranking;
        }

        public static class ReportBean implements Serializable {

            private String classTitle;
            private String correctNumber;
            private String correctRate;
            private String myRank;
            private List<TopicsBean> topics;

            public String getClassTitle() {
                return classTitle;
            }

            public String getCorrectNumber() {
                return correctNumber;
            }

            public String getCorrectRate() {
                return correctRate;
            }

            public String getMyRank() {
                return myRank;
            }

            public List<TopicsBean> getTopics() {
                return topics;
            }

            /**
             * One question of the report, tied to its topic and main question, with the
             * correctness flag kept as a string rather than a boolean.
             */
            public static class TopicsBean implements Serializable {

                private String topicId;
                private String mainQusId;
                private String kpName;
                private String isTrue;

                public String getTopicId() {
                    return topicId;
                }

                public String getMainQusId() {
                    return mainQusId;
                }

                public String getKpName() {
                    return kpName;
                }

                public String getIsTrue() {
                    return isTrue;
                }
            }
        }

        /**
         * One ranked user, carrying two picture sources (a resource id and a head image URL);
         * nothing here picks between them.
         */
        public static class RankingBean implements Serializable {

            private String ppResId;
            private String wxHeadImgUrl;
            private String userName;
            private String correctRate;
            private String answerTime;

            public String getPpResId() {
                return ppResId;
            }

            public String getWxHeadImgUrl() {
                return wxHeadImgUrl;
            }

            public String getUserName() {
                return userName;
            }

            public String getCorrectRate() {
                return correctRate;
            }

            public String getAnswerTime() {
                return answerTime;
            }
        }
    }
}
