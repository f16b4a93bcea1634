package com.elretec.zhdj.entity;

/**
 * 有声学习的列表
 */
public class StudyConventionListJosn extends IdEntity {

    /**
     * 分类ID
     */
    public String classId;

    /**
     * 分类名称
     */
    public String className;

    /**
     * 创建人
     */
    public String creator;

    /**
     * 创建人ID
     */
    public String creatorId;

    /**
     * 说明
     */
    public String content;

    /**
     * 机构名称
     */
    public String ogName;

    /**
     * 图片ID
     */
    public String photo;

    /**
     * 标题
     */
    public String title;
}
