/*
 * Serializable user record with its addTime stored as a String and no blessing fields.
 */
package com.elretec.zhdj.entity;

import java.io.Serializable;

public class BlessingUserList implements Serializable {

    public String id;
    public String photoUrl;
    public String organizationName;
    public String trueName;
    public String addTime;
    public String partyStanding;
}
