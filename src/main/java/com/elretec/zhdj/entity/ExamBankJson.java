/*
 * Question bank with its name and question count.
 */
package com.elretec.zhdj.entity;

public class ExamBankJson extends IdEntity {
    /**
     * 试题库名称
     */
    public String name;
    /**
     * 最大题库数
     */
    public int questionCount;
}
