/*
 * One organization's reply to a report: the replying organization, manager and user, the reply
 * text and time, and image strings in a list that starts empty.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class EXPOrgReportReply  extends IdEntity{

    public String org_report_id;//组织报告id
    public String reply_org_id;//回复组织id
    public String reply_org_name;//回复组织名称
    public String reply_manager_user_id;//回复管理员id
    public String reply_user_id; //回复人
    public String reply_user_name;
    public String reply_content;//回复内容

    public List<String> images = new ArrayList<>();//回复的图片

    public String reply_time;
}
