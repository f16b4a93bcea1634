/*
 * Member record extended with a nullable isSignCurriculum flag.
 */
package com.elretec.zhdj.entity;

public class RotatingTrainingMemberJson extends MemberJson {
    public Boolean isSignCurriculum;
}
