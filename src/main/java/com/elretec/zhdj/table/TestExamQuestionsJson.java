/*
 * Stores one exam question row with its reference answer, the user's answer, score and position,
 * and converts it into an error-table record when ExamTools saves a wrong answer.
 */
package com.elretec.zhdj.table;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * @Description: 题目的Json格式
 */
@Table(name = "TestExamQuestionsJson")
public class TestExamQuestionsJson implements Serializable {
    /**
     * autoGen is false, so the id must be set from the data before saving; deleteError and the
     * error copy also key on it.
     */
    @Column(name = "id",autoGen = false, isId = true)
    public int id;
    @Column(name = "title")
    public String title;
    @Column(name = "description")
    public String description;
    @Column(name = "bank_id")
    public String bank_id;
    @Column(name = "category_id")
    public String category_id;
    @Column(name = "categoryName")
    public String categoryName;
    //题目类型
    @Column(name = "emExamQuestionType")
    public String emExamQuestionType;
    @Column(name = "choices")
    public String choices;
    @Column(name = "consultAnswer")
    //正确答案
    public String consultAnswer;
    @Column(name = "userAnswer")
    //用户的答案
    public String userAnswer;
    @Column(name = "consultScore")
    public float consultScore;
    //用户是否收藏
    @Column(name = "collected")
    public Boolean collected;
    /**
     * Position of the question inside its test; ExamTools compares it with the number stored on
     * ExamTest.
     */
    @Column(name = "number")
    public int number;


    /**
     * Two questions are equal when both id and category_id match; bank_id is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof TestExamQuestionsJson) {
            TestExamQuestionsJson json = (TestExamQuestionsJson) o;
            return json.category_id.equals(category_id) && json.id == id;
        } else {
            return false;
        }
    }

    /**
     * Uses the same two fields as equals, so equal questions get the same hash.
     */
    @Override
    public int hashCode() {
        return this.id * category_id.hashCode();
    }

    /**
     * Copies the question fields but puts errorUserAnswer in place of userAnswer; collected and
     * number are not carried over.
     */
    public ErrorTestExamQuestionsJson toErrorExamQuestionsJson(String errorUserAnswer) {
        ErrorTestExamQuestionsJson json = new ErrorTestExamQuestionsJson();
        json.id = id;
        json.title = title;
        json.description = description;
        json.bank_id = bank_id;
        json.category_id = category_id;
        json.categoryName = categoryName;
        json.emExamQuestionType = emExamQuestionType;
        json.consultAnswer = consultAnswer;
        json.consultScore = consultScore;
        json.choices = choices;
        json.userAnswer = errorUserAnswer;
        return json;
    }
}
