/*
 * Serializable pair of a question id and an answer string, both null until set, with no validation
 * of either.
 */
package com.elretec.zhdj.entity.vo;

import java.io.Serializable;

/**
 * 交卷时的一道题：题目id和答案
 */
public class SubmmitPaper implements Serializable {

    private String id;
    private String answer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
