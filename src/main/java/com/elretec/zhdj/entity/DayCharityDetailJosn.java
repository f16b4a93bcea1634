/*
 * Detail data extending DayCharityListJosn with comment and support counts, a mastersStr string
 * and five lists starting empty: video URLs, FileJson videos, images, UserBaseJson masters and
 * comments.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class DayCharityDetailJosn extends  DayCharityListJosn{

    public  String mastersStr;
    public List<String>  videoUrl=new ArrayList<>();
    public List<FileJson>  videosJson=new ArrayList<>();
    public List<String> images=new ArrayList<>();
    public List<UserBaseJson> masters=new ArrayList<>();
    public int comment;
    public int support;
    public List<DayCharityCommentListJson> commentList = new ArrayList<>();
}
