/*
 * Project list row with title, organization, planning time, file path, introduction and a nullable
 * neW flag.
 */
package com.elretec.zhdj.entity;

import java.util.Date;

public class PioneerProjectListJson extends IdEntity {

    public String title;
    public String organizationName;
    public Date projectPlanningTime;
    public String filePath;
    public String introduction;
    public Boolean neW;
}
