/*
 * A comment that nests its replies as further instances of the same class, so a thread forms a
 * tree.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题评论；childs 为回复
 */
public class TopicsCommentListJson extends IdEntity {

    private String content;
    private String nickName;
    private String toNickName;
    private String photoUrl;
    /**
     * Set on its own, apart from childs; nothing here keeps it equal to childs.size().
     */
    private int childCount;
    /**
     * Starts empty, and the getter returns this list itself.
     */
    private List<TopicsCommentListJson> childs = new ArrayList<>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getToNickName() {
        return toNickName;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public List<TopicsCommentListJson> getChilds() {
        return childs;
    }

    public void setChilds(List<TopicsCommentListJson> childs) {
        this.childs = childs;
    }
}
