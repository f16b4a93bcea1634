/*
 * Pioneer detail with name, description, logo, collection state and its news categories; classList
 * starts empty, and collect is a string here.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 先锋榜详情
 */
public class EXPPioneerDetail extends IdEntity{
    public String       name;
    public String       des;
    public String       logo;
    public String       collect ;//收藏数量
    public String       count_news;
    public Boolean      collected;//是否已经收藏
    public List<EXPPioneerNewsClassList> classList = new ArrayList<>();
}
