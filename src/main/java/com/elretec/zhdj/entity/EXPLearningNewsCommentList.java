/*
 * Comment entry whose equality and hash depend only on the inherited id, so two entries with the
 * same id count as one in sets, maps and list lookups.
 */
package com.elretec.zhdj.entity;

public class EXPLearningNewsCommentList extends IdEntity {

    public String user_id;
    public String user_photo;
    public String nick_name;
    public int child_count=0;//评论回复数
    public int comment_support=0;//评论点赞数
    public String content;
    public String pubTimeDesc;//发表时间描述

    public String to_nick_name;

    @Override
    public boolean equals(Object obj) {
        if(obj==null){
            return false;
        }
        if (this==obj){
            return true;
        }
        if(!(obj instanceof EXPLearningNewsCommentList)){
            return false;
        }
        EXPLearningNewsCommentList comment= (EXPLearningNewsCommentList) obj;
        // Both this comparison and hashCode need a non-null id; a null id here throws
        // NullPointerException.
        if(!this.id.equals(comment.id)){
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
