/*
 * One step with a title and the name of its user.
 */
package com.elretec.zhdj.entity;

public class PublicityStepJson extends IdEntity {
    public String title;

    public String userName;
}
