/*
 * A named class with a primitive int sequence, which reads 0 when never set.
 */
package com.elretec.zhdj.entity;

public class ReunionClassJson extends IdEntity {
    public String className;
    public int sequence;
}
