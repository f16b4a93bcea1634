/*
 * Hobby entry carrying only a title beyond the inherited fields.
 */
package com.elretec.zhdj.entity;

public class HobbyJson extends IdEntity {
    /**
     * 标题
     */
    public String title;

}
