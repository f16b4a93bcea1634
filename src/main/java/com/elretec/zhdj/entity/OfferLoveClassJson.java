/*
 * A named class extending IdEntity, with a nullable Integer sequence.
 */
package com.elretec.zhdj.entity;

public class OfferLoveClassJson extends IdEntity {
    public String className;
    public Integer sequence;
}
