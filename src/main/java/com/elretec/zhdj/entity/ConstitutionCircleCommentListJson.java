/*
 * Single-level comment data with nickname, target nickname, content and photo URL.
 */
package com.elretec.zhdj.entity;

public class ConstitutionCircleCommentListJson extends IdEntity {
    public String toNickName;
    public String content;
    public String photoUrl;
    public String nickName;
}
