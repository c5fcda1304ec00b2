package com.fennorix.manfen.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * One option a student picked: id is the option, ret the text given, cor "3" when right and "1" when
 * wrong. Stored as JSON in PracticeTopicBean.userAnswer.
 */
public class UserAnswerBean implements Serializable {

    private String id;
    private String ret;
    private String cor;

    public UserAnswerBean() {
    }

    public UserAnswerBean(String id, String ret, String cor) {
        this.id = id;
        this.ret = ret;
        this.cor = cor;
    }

    /**
     * The JSON object of this answer: a list of answers is stored as its toString(), which Gson
     * reads back as a JSON array.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getCor() {
        return cor;
    }

    public void setCor(String cor) {
        this.cor = cor;
    }
}
