package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * childComments holds the replies that come with the detail, and starts empty rather than null.
 */
public class EXPLearningNewsCommentDetail extends IdEntity {
    public String user_id;
    public String user_photo;
    public String nick_name;
    public int child_count=0;//评论回复数
    public int comment_support=0;//评论点赞数
    public String content;
    public String pubTimeDesc;//发表时间描述

    public String to_nick_name;

    /******************************** 非JSON属性 下面 ********************************/
    public List<EXPLearningNewsCommentList> childComments=new ArrayList<>();


}
