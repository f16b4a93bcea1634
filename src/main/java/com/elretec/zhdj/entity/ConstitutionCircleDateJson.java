/*
 * Holds periods and title strings and a Boolean start flag that may be null.
 */
package com.elretec.zhdj.entity;

public class ConstitutionCircleDateJson {

    public String periods;
    public String title;
    public Boolean  start;

}
