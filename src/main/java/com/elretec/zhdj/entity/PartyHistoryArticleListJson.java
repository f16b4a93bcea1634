/*
 * Article list row with publish time and its text form, source, hit and comment counts, photo, tag
 * and link.
 */
package com.elretec.zhdj.entity;

import java.util.Date;

public class PartyHistoryArticleListJson extends IdEntity {

    public String title;

    public Date pubTime;

    public String pubTimeDesc;

    public String source;

    public int hits;

    public int comment;

    public String photo;

    public String tag;

    public String url;
}
