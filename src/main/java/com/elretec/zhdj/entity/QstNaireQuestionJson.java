/*
 * Question with number, title, type, a choice list that starts empty, and the user's answer.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class QstNaireQuestionJson extends IdEntity {
    public int number;
    public String title;
    private String description;
    public String questionType;
    public List<QstNaireChoiceJson> choices = new ArrayList<>();

    public String userAnswer;
}
