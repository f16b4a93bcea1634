/*
 * Category data keyed by IdEntity, with a sequence and a selected flag that defaults to false.
 */
package com.elretec.zhdj.entity;

public class ArticleCategoryJson extends IdEntity{
    public String categoryName;
    public Integer sequence;

    public boolean selected=false;
}
