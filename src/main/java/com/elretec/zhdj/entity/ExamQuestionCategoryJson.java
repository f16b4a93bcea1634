/*
 * Question category tied to a bank by bank_id, with qustCount starting at 0.
 */
package com.elretec.zhdj.entity;

public class ExamQuestionCategoryJson extends IdEntity {
    //	id是主键

    public String bank_id;

    public String categoryName;

    public int qustCount = 0;



}
