/*
 * Project with title, year string, link, and the creating organization's id and name.
 */
package com.elretec.zhdj.entity;

public class PartyProjectJson extends IdEntity {
    public String title;
    public String year;
    public String url;
    public String creatorOgId;
    public String creatorOgName;

}
