/*
 * Extends UserBaseJson with the organization name and a photo URL.
 */
package com.elretec.zhdj.entity;

public class MemberJson extends UserBaseJson {
    /**
     * 所属组织
     */
    public String organizationName;
    public String photoUrl;
}
