/*
 * Questionnaire summary whose dates and status are strings and whose counters start at zero.
 */
package com.elretec.zhdj.entity;

public class QuestionNaireJson extends IdEntity {
    public String name;
    public String beginDate;
    public String endDate;
    public Integer questionCount = 0;
    public Integer participantNumber = 0;
    public String status;
    /*参与人数*/
    public int subbmitUserCount=0;
}
