package com.fennorix.manfen.bean;

import java.io.Serializable;

/**
 * One cell of the answer card: the question position and the answer shown in it.
 */
public class AnswerBean implements Serializable {

    private String answer;
    private String position;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
