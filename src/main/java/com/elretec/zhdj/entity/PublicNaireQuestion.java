/*
 * Questionnaire question with number, title, answers and description; type starts at 1.
 */
package com.elretec.zhdj.entity;

public class PublicNaireQuestion extends IdEntity {
    public Integer type=1;
    public int number;/*题号*/
    public String title;/*题目*/
    public String answers;
    public String description;

}
