/*
 * Organization report header with its author, the author's organization and a manager user id;
 * progress holds a status code kept as a string.
 */
package com.elretec.zhdj.entity;

public class EXPOrgReport extends IdEntity {
    public String title;//组织报告标题
    public String content;//组织报告内容
    public String progress;//5为发布,10为转发
    public String pub_time;

    public String user_id;
    public String user_name;

    public String user_org_id;
    public String user_org_name;

    public String manager_user_id;
}
