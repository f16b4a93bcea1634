/*
 * List entry with picture, publish time, title, file path and organization; isRecommend is a
 * nullable Boolean.
 */
package com.elretec.zhdj.entity;

import java.util.Date;

public class PartyActivitiesdayListJson {
    public String activityPicture;
    public Date pubTime;
    public String title;
    public String filePath;
    public Boolean isRecommend;
    public String activityOrganization;
}
