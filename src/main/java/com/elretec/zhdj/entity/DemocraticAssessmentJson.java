/*
 * Assessment record with an id, content, an Integer type that may be null, and addTime defaulting
 * to creation time.
 */
package com.elretec.zhdj.entity;

import java.util.Date;

public class DemocraticAssessmentJson {

    public String id;
    public Date addTime=new Date();
    public Integer type;

    public String content;
}
