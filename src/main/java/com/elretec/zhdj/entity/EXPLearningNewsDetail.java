/*
 * News detail that extends EXPNews with its comment list, which starts empty, and flags for
 * whether comments are open and need manual review.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class EXPLearningNewsDetail extends EXPNews {

    public List<EXPLearningNewsCommentList> comments=new ArrayList<>();
    public Boolean comment_open;
    public Boolean comment_review;//评论是否需要人工审核

    /******************************** 非JSON属性 下面 ********************************/
    public Boolean isStudy;
}
