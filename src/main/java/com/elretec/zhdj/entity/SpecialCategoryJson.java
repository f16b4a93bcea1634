/*
 * Category with a name, a topic name, a sequence starting at 0 and a selected flag starting false.
 */
package com.elretec.zhdj.entity;

public class SpecialCategoryJson extends IdEntity {
    public String name;
   public int sequence = 0;

   public boolean selected = false;

    public String specialTopicName;
}
