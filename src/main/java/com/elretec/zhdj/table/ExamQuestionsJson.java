/*
 * Table row for an exam question (ExamQuestionsJson table). It holds the question's bank,
 * category, choices, reference answer and score, plus the user's answer. toErrorExamQuestionsJson
 * builds an ErrorTestExamQuestionsJson record from it.
 */
package com.elretec.zhdj.table;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 *
 * 用于表示错误的题目的JSON
 */
@Table(name = "ExamQuestionsJson")
public class ExamQuestionsJson implements Serializable {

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

    @Column(name = "id",isId = true,autoGen = false)
    public int id;

    @Column(name = "number")
    public int number;

    @Column(name = "title")
    public String title;

    @Column(name = "userAnswer")
    public String userAnswer;

    /**
     * All copied fields come from the question argument except description, which comes from this
     * instance. number is not copied, so the result's number stays 0. Called as
     * q.toErrorExamQuestionsJson(q, a), it copies q's row apart from number.
     */
    public ErrorTestExamQuestionsJson toErrorExamQuestionsJson(ExamQuestionsJson question,String errorAnswer){
        ErrorTestExamQuestionsJson json = new ErrorTestExamQuestionsJson();
        json.id = question.id;
        json.title = question.title;
        json.description = this.description;
        json.bank_id = question.bank_id;
        json.category_id = question.category_id;
        json.categoryName = question.categoryName;
        json.emExamQuestionType = question.emExamQuestionType;
        json.consultScore = question.consultScore;
        json.consultAnswer = question.consultAnswer;
        json.choices = question.choices;
        // The stored answer is question.userAnswer as it stands at call time.
        json.userAnswer = question.userAnswer;
        return json;
    }
}
