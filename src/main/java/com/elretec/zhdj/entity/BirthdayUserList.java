/*
 * Serializable user record; addTime defaults to the moment the object is created, and blessCount
 * is kept as a String.
 */
package com.elretec.zhdj.entity;

import java.io.Serializable;
import java.util.Date;

public class BirthdayUserList implements Serializable{

    public String id;
    public String photoUrl;
    public Boolean blessed;
    public String organizationName;
    public String trueName;
    public Date addTime=new Date();
    public String partyStanding;
    public String blessCount;
}
