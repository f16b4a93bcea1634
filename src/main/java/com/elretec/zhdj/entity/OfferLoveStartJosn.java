/*
 * Pairs a user name and an id with an integer count.
 */
package com.elretec.zhdj.entity;

public class OfferLoveStartJosn {
  public String userName;
  public int num;
  public String id;
}
