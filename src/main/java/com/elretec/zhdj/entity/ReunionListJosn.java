/*
 * List record with creator name and id, title, class name and id, photo, organization name and
 * content.
 */
package com.elretec.zhdj.entity;

public class ReunionListJosn extends IdEntity{
    public String creator;
    public String creatorId;

    public String title;
    public String className;
    public String classId;

    public String photo;


    public String ogName;

    public String content;

}
