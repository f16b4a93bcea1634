/*
 * Article detail with content, counts, tag, share title, content and link, study, collect and
 * comment flags, a link, and a comment list that starts empty.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class SpecialArticleDetailJson extends IdEntity {

    public String title;

    public String source;

    public String content;

    public int comment;
    public int support;
    public String tag;
    public String share_title;
    public String share_content;
    public String shareUrl;


    /**
     * Nullable Booleans, so an unset flag stays null rather than false.
     */
    public Boolean isStudy;
    public Boolean isCollect;
    public Boolean comment_open;
    public Boolean comment_review;

    public String url;

    public List<SpecialArticleCommentListJson> commentList=new ArrayList<>();
}
