/*
 * One answer option of a question: its tag and display name.
 */
package com.elretec.zhdj.entity;

public class ExamQuestionChoiceJson extends IdEntity {


    //选项标识，通常为ABCDEF，其中F为判断题对，E为判断题中的错
    public String optionTag;
    public String optionName;
}
