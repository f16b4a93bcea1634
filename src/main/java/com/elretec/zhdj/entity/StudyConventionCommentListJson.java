/*
 * One comment on an audio-learning item: text, author nickname and photo, support and oppose
 * counts, and whether the viewer liked it. Replies nest as the same type, so a thread forms a
 * tree.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 有声学习的评论列表
 */
public class StudyConventionCommentListJson extends IdEntity {

    /**
     * 子列表的数量
     */
    public int childCount;

    /**
     * 评论内容
     */
    public String content;

    /**
     * 昵称
     */
    public String nickName;

    /**
     * 反对
     */
    public int oppose;

    /**
     * 头像的URL
     */
    public String photoUrl;

    /**
     * 是否点赞
     */
    public Boolean positive;

    /**
     * 点赞
     */
    public int support;

    /**
     * 对谁说
     */
    public String toNickName;

    /**
     * Starts empty rather than null, so a comment with no replies can be iterated safely.
     * childCount is set on its own and is not computed from this list.
     */
    public List<StudyConventionCommentListJson> childs = new ArrayList<>();
}
