/*
 * Training list row with title, start time, description, logo, creating organization name, and a
 * status starting at 0.
 */
package com.elretec.zhdj.entity;

import java.util.Date;

public class RotatingTrainingLsitJson extends IdEntity {
    public String title;
    public Date startTime;
    public String description;
    public String logoUrl;

    public String creatorOgName;

    public int status = 0;
}
