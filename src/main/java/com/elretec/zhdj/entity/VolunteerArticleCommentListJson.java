/*
 * One comment under a volunteer-showcase article. It holds its author, counts, the viewer's like
 * flag and the nickname it replies to. Nested replies are stored in a list of the same type.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 志愿风采的评论列表
 */
public class VolunteerArticleCommentListJson extends IdEntity {

    /**
     * 子列表的数量
     */
    public int childCount;

    /**
     * 内容
     */
    public String content;

    /**
     * 昵称
     */
    public String nickName;

    /**
     * 反对数
     */
    public int oppose;

    /**
     * 用户的头像URL
     */
    public String photoUrl;

    /**
     * 我是否点赞过
     */
    public Boolean positive;

    /**
     * 点赞数量
     */
    public int support;

    /**
     * 对谁
     */
    public String toNickName;

    /**
     * Initialised empty so callers never meet null by default. childCount is an independent field
     * and may differ from this list's size.
     */
    public List<VolunteerArticleCommentListJson> childs = new ArrayList<>();

}
