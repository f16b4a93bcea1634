/*
 * Plain data holder with a title and a reviewStatus that starts at 0.
 */
package com.elretec.zhdj.entity;

public class ApplyPartyMeetingStudyJson  {

    public String title;
    public int reviewStatus=0;
}
