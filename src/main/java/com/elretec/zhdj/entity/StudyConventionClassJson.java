package com.elretec.zhdj.entity;

/**
 * 有声学习的分类列表
 */
public class StudyConventionClassJson extends IdEntity {

    /**
     * 排序
     */
    public int sequence;

    /**
     * 分类名称
     */
    public String className;
}
