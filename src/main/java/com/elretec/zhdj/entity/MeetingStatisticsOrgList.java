/*
 * Organization summary with its total child organizations and how many conform or are
 * disqualified.
 */
package com.elretec.zhdj.entity;

import java.io.Serializable;

public class MeetingStatisticsOrgList implements Serializable{
    public String orgName;
    public String orgId;
    public String des;

    public int totalOrg;
    public int conformityOrg;
    public int disqualificationOrg;

}
