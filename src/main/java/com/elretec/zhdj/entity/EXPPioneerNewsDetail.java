/*
 * Pioneer news detail with share, counter and study fields. support and hits default to 0, the
 * recommend, top and can_study flags to false, and images to an empty list, so these read safely
 * before being set.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class EXPPioneerNewsDetail extends IdEntity {

    public String  title;
    public String  layout_type;
    public String  pnr_class ;             //所属类
    public String  pnr_class_id ;          //所属类id
    public String  photo;                   //(和image重复)
    public String  source;
    public String  url;
    public String  pub_time;               //发表时间
    public String  pubTimeDesc;            //发表时间文本
    public String  short_title;             //简略标题
    public String  share_title;             //分享标题
    public String  shareUrl;                //分享链接
    public String  share_content;           //分享文本内容
    public int     comment_count;           //评论总数
    public Boolean supported;
    public Boolean recommend = false;       //是否推荐
    public Boolean is_top = false;          //是否置顶
    public Integer support = 0;             //点赞数
    public Integer hits = 0;                //热度
    public Boolean can_study = false;       //是否积极争分


    /**
     * Holds image URL strings; starts empty rather than null.
     */
    public List<String> images = new ArrayList<>();//如果有list 里面装个URL

    /******************************** 非JSON属性 下面 ********************************/
    //电子书
    public String  content;
    public String  article_type;//内容类型（1，2表示视频0 图片1 文字3）

    /**
     * isStudy and collected have no initializer and stay null until set, so unboxing them without
     * a null check throws NullPointerException.
     */
    public Boolean isStudy;

    public Boolean collected;


}
