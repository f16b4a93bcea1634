package com.elretec.zhdj.entity;

/**
 * 先锋新闻分类
 */
public class EXPPioneerNewsClassList extends IdEntity {
    public String class_name;//class_name
    public String class_tag;//class_tag
}
