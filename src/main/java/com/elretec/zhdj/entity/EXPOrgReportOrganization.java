/*
 * Links one report to one organization it was forwarded to; replyed starts false and is set
 * locally.
 */
package com.elretec.zhdj.entity;

public class EXPOrgReportOrganization  extends IdEntity{
    public String orgreport_id;//组织报告id
    public String organization_id;//转发的组织id
    public String organization_name;//转发的组织名称

    /******************************** 非JSON属性 下面 ********************************/
    public Boolean replyed = false;
}
