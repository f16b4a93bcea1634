/*
 * Organization record with a name, a code and a description.
 */
package com.elretec.zhdj.entity;

public class OrganizationJson extends IdEntity {
    public String name;
    public String code;
    public String description;
}
