/*
 * Result of submitting an examination paper.
 */
package com.elretec.zhdj.entity;

/**
 * 交卷结果：得分和答对题数
 */
public class SubmmitExaminationPaperJosn extends IdEntity {

    /**
     * Held as text, not a number, so arithmetic on it needs parsing first. correctCount is already
     * an int.
     */
    private String score;
    private int correctCount;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getCorrectCount() {
        return correctCount;
    }

    public void setCorrectCount(int correctCount) {
        this.correctCount = correctCount;
    }
}
