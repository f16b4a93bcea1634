/*
 * Book list-item data with text fields and integer counts, where status and every count start at
 * 0.
 */
package com.elretec.zhdj.entity;

public class BookListJosn extends IdEntity {

    public String cover;
    public String author;
    public String barCode;
    public String name;
    public String description;
    public int  support;
    public int borrow;
    public int comment;
    public int status=0;
}
