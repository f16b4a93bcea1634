/*
 * Article detail with content, comment and support counts, tag and link, carrying its comments in
 * a list that starts empty.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class PartyDayArticleDetailJson extends IdEntity {

    public String title;

    public String source;

    public String content;

    public int comment;

    public int support;

    public String tag;

    public String url;

    public List<PartyDayArticleCommentListJson> commentList=new ArrayList<>();
}
