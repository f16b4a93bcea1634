/*
 * Plain data holder with public fields and no methods; selected starts false.
 */
package com.elretec.zhdj.entity;

/**
 * 用户的基本信息；selected 为选人列表里的选中状态，parent_id 为所在分组
 */
public class UserBaseJson extends IdEntity {

    public String trueName;

    public String parent_id;

    public boolean selected;
}
