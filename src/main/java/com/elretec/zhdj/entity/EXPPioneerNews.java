package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A list row that also carries the owning pioneer's logo and name, so the row can show them
 * without another lookup.
 */
public class EXPPioneerNews extends IdEntity{

    public String  title;
    public String  layout_type;
    public String  pnr_class ;             //所属类
    public String  pnr_class_id ;          //所属类id
    public String  pioneer_id ;            //所属先锋id
    public String  logo;                   //所属先锋Logo
    public String  name;                   //所属先锋Name
    public String  photo;
    public String  pub_time;               //发表时间
    public String  pubTimeDesc;            //发表时间文本
    public String  source;
    /**
     * article_type is a string code; compare it as text.
     */
    public String  article_type;          //内容类型（2表示视频0 图片1 文字）
    public String  url;
    public String  hits_str;                //评论文本描述
    public String  short_title;             //简略标题
    public String  share_title;             //分享标题
    public String  shareUrl;                //分享链接
    public String  share_content;           //分享文本内容
    public int     comment_count = 0;       //评论总数
    /**
     * These flags start false and the counters start at 0, so an unset value reads as false or
     * zero.
     */
    public Boolean recommend = false;       //是否推荐
    public Boolean is_top = false;          //是否置顶
    public Integer support = 0;             //点赞数
    public Integer hits = 0;                //热度
    /**
     * can_study controls whether the study option is shown.
     */
    public Boolean can_study = false;       //是否积极争分(如果可以争分，显示under else 不显示)

    public List<String> images = new ArrayList<>();//如果有list 里面装个URL
}
