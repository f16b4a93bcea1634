/*
 * List row with title, time range, description, place, user name, and a status starting at 0.
 */
package com.elretec.zhdj.entity;

import java.util.Date;

public class RepresentativeLsitJson extends IdEntity {
    public String title;
    public Date startTime;
    public Date endTime;
    public String description;

    public String address;
    public String userName;

    public int status = 0;
}
