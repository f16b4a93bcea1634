/*
 * Subtype of EXPNews that adds no fields; every field is inherited.
 */
package com.elretec.zhdj.entity;

public class EXPNewsList extends EXPNews{

}
