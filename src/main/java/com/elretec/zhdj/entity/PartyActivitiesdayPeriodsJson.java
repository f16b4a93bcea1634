/*
 * A titled period with a status, and its year and month kept as strings.
 */
package com.elretec.zhdj.entity;

public class PartyActivitiesdayPeriodsJson extends IdEntity {
    public String title;

    public int status;

    public String year;
    public String month;
}
