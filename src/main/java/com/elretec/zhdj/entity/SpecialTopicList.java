package com.elretec.zhdj.entity;

/**
 * 专题列表
 */
public class SpecialTopicList extends IdEntity {

    /**
     * 名称
     */
    public String name;

    /**
     * logo URL
     */
    public String logoUrl;
}
