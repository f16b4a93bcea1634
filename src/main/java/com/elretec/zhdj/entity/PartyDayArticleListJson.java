/*
 * Article list row with publish time, source, counts, photo, tag and link, plus a nullable isTop
 * flag.
 */
package com.elretec.zhdj.entity;

import java.util.Date;

public class PartyDayArticleListJson extends IdEntity {

    public String title;

    public Date pubTime;

    /**
     * Text form of the publish time, kept separately from the Date.
     */
    public String pubTimeDesc;

    public String source;

    public int hits;

    public int comment;

    public String photo;

    public String tag;

    public String url;

    public Boolean isTop;

}
