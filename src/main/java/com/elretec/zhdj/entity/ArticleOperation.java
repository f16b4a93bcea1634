/*
 * Plain holder of the id, url, cid and title strings, with no base class.
 */
package com.elretec.zhdj.entity;

public class ArticleOperation {

    public String id;
    public String url;
    public String cid;
    public String title;
}
