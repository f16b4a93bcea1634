/*
 * Base news record shared by the list, detail and learning-news types, carrying display, share and
 * counter fields. support and hits start at 0, comment_count at 0, and images and newsTags as
 * empty lists, so reading them before they are set gives a usable value rather than null. The
 * Boolean flags isTop, isRecommend and collected have no default and stay null until set.
 */
package com.elretec.zhdj.entity;

import com.elretec.zhdj.table.EXPNewsTag;

import java.util.ArrayList;
import java.util.List;

public class EXPNews extends IdEntity {

    public String  title;
    public String  short_title;//副标题
    public String  photo;
    public String  source;
    public Integer support = 0;//支持数量
    public Integer hits = 0;//导读
    public String  hits_str;//导读(显示)
    public Boolean isTop;
    public Boolean isRecommend;
    public String  url;
    public String  pubTimeDesc;//发表时间描述
    public Boolean collected;//是否已经收藏过
    public String  shareUrl;
    public String  share_title;
    public String  share_content;
    public int comment_count = 0;//评论数量

    public String news_type;//3表示视频新闻，1表示普通的图片新闻
    public List<String> images = new ArrayList<>();//新闻中的图片

    public String className;//分类名称

    public String layoutType;//显示样式
    public String articleType;//0=文字显示,1=图片显示,2=视频显示

    public List<EXPNewsTag> newsTags = new ArrayList<>();
    public String video_url;//视频的链接

}
