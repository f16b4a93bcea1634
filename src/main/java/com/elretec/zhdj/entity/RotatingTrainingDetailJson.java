/*
 * Training detail with title, logo, link, start time, description, place, apply status and status,
 * three member counters starting at zero, and course and comment lists.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RotatingTrainingDetailJson extends IdEntity {
    public String title;

    public String logoUrl;

    public String url;

    public Date startTime;

    public String description;

    public String address;

    public int applyStatus;

    public int status = 0;

    /*参与人数*/
    public int joinMemberCount=0;
    /*快速签名人数*/
    public int quickMemberCount=0;
    /*允许补签人数*/
    public int allowMemberCount=0;

    /**
     * Both lists start empty; curriculums holds course rows and comments holds the comment tree.
     */
    public List<RotatingTrainingCurriculumListJson> curriculums=new ArrayList<>();

    public List<RotatingTrainingCommentJson> comments=new ArrayList<>();
}
