/*
 * Serializable pair of organization records, dxzOrg and zbOrg, each an OrganizationListJson.
 */
package com.elretec.zhdj.entity;

import java.io.Serializable;

public class EXPMyOrganizationInfo implements Serializable {
    public OrganizationListJson dxzOrg;
    public OrganizationListJson zbOrg;
}
