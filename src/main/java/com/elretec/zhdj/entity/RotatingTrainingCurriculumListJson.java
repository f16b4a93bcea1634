/*
 * One course with title, time range, description, place and a status starting at 0.
 */
package com.elretec.zhdj.entity;

import java.util.Date;

public class RotatingTrainingCurriculumListJson extends IdEntity {
    public String title;
    public Date startTime;
    public Date endTime;
    public String description;

    public String address;

    public int status = 0;
}
