/*
 * Category entry keyed by IdEntity, with a className and an integer sequence.
 */
package com.elretec.zhdj.entity;

public class DayCharityClassJson extends IdEntity {
    public String className;
    public int sequence;


}
