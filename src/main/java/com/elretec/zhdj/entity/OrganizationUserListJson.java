/*
 * One member row: organization name, party age, id, name and photo.
 */
package com.elretec.zhdj.entity;

public class OrganizationUserListJson {
    public String organizationName;
    public int partyAge;
    public String id;
    public String trueName;
    public String photoUrl;
}
