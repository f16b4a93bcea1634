/*
 * List-item data with creator, ogName, title, content, className and photo strings.
 */
package com.elretec.zhdj.entity;

public class DayCharityListJosn extends IdEntity {

    public String creator;
    public String ogName;
    public String title;
    public  String content;
    public  String className;
    public String photo;
}
