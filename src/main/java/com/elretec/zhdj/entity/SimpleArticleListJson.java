/*
 * Bean with a single title field and its getter and setter.
 */
package com.elretec.zhdj.entity;

/**
 * 文章列表项：id 和标题
 */
public class SimpleArticleListJson extends IdEntity {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
