/*
 * Adds an int submission status and the evaluation text to SelfAssessmentJson.
 */
package com.elretec.zhdj.entity;

public class HuPingDetailJson extends SelfAssessmentJson {
    /**
     * 是否提交测评内容
     */
    public int userEvaluateStatus;
    /**
     * 测评内容
     */

    public String userEvaluateContent;
}
