package com.fennorix.manfen.bean;

import java.io.Serializable;

/**
 * One line drawn on a matching question: its left id, the right id it joins and whether that is correct.
 */
public class LineResultBean implements Serializable {

    private String id;
    private String result;
    private String correct;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }
}
