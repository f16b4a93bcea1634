/*
 * Table row for a question answered wrongly, stored in the ErrorTestExamQuestionsJson table with
 * the same columns as ExamQuestionsJson. toExamQuestionsJson turns a stored row back into a
 * TestExamQuestionsJson.
 */
package com.elretec.zhdj.table;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 *
 * 错误的定时显示的记录
 */
@Table(name = "ErrorTestExamQuestionsJson")
public class ErrorTestExamQuestionsJson implements Serializable {

    @Column(name = "bank_id")
    public String bank_id;

    @Column(name = "categoryName")
    public String categoryName;

    @Column(name = "category_id")
    public String category_id;

    @Column(name = "choices")
    public String choices;

    @Column(name = "consultAnswer")
    public String consultAnswer;

    @Column(name = "consultScore")
    public float consultScore;

    @Column(name = "emExamQuestionType")
    public String emExamQuestionType;

    @Column(name = "description")
    public String description;

    /**
     * autoGen = false makes the question's own id the key, so it must be set before saving, and
     * there is one row per question id.
     */
    @Column(name = "id",isId = true,autoGen = false)
    public int id;

    @Column(name = "number")
    public int number;

    @Column(name = "title")
    public String title;

    @Column(name = "userAnswer")
    public String userAnswer;


    /**
     * Copies id, title, bank and category ids, category name, type, score, reference answer,
     * choices and user answer. description and number are not copied.
     */
    public TestExamQuestionsJson toExamQuestionsJson(){
        TestExamQuestionsJson json = new TestExamQuestionsJson();
        json.id = id;
        json.title = title;
        json.bank_id = bank_id;
        json.category_id = category_id;
        json.categoryName = categoryName;
        json.emExamQuestionType = emExamQuestionType;
        json.consultScore = consultScore;
        json.consultAnswer = consultAnswer;
        json.choices = choices;
        json.userAnswer = userAnswer;
        return json;
    }
}
