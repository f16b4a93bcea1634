package com.elretec.zhdj.entity;

/**
 * 专题文章的分类的json
 */
public class SubjectArticleCategoryJson extends IdEntity {

    /**
     * 排序字段
     */
    public int sequence = 0;


    /**
     * 分类名称
     */
    public String name;

    /**
     * 是否选中，默认为false
     */
    public boolean selected = false;

}
