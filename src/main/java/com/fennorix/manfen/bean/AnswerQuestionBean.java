/*
 * Holds a practice's answers as a finished flag plus one AnswersBean per answered question. No
 * field has a getter, so the values leave the object only through something that reads private
 * fields directly, such as Java serialization or a reflection-based encoder.
 */
package com.fennorix.manfen.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The answers of a practice, sent to the server as answerJson.
 */
public class AnswerQuestionBean implements Serializable {

    private String isFinished;
    private List<AnswersBean> answers;

    public void setIsFinished(String isFinished) {
        this.isFinished = isFinished;
    }

    public void setAnswers(List<AnswersBean> answers) {
        this.answers = answers;
    }

    /**
     * One answered question. Every value, including the right/wrong flag and the duration, is kept
     * as a string.
     */
    public static class AnswersBean implements Serializable {

        private String showType;
        private String topicId;
        private String userAnswer;
        private String mainId;
        private String isRight;
        private String answerDuration;

        public void setShowType(String showType) {
            this.showType = showType;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public void setUserAnswer(String userAnswer) {
            this.userAnswer = userAnswer;
        }

        public void setMainId(String mainId) {
            this.mainId = mainId;
        }

        public void setIsRight(String isRight) {
            this.isRight = isRight;
        }

        public void setAnswerDuration(String answerDuration) {
            this.answerDuration = answerDuration;
        }

        public static class UserAnswerBean extends com.fennorix.manfen.bean.UserAnswerBean {
        }
    }
}
