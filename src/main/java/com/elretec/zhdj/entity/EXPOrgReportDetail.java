/*
 * Extends the report header with its images, the organizations it was forwarded to and their
 * replies, all three lists starting empty. canReply is a local flag that stays null until set.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class EXPOrgReportDetail extends EXPOrgReport {

    public int reportOrgCount;//转发的数量
    public List<String> reportImages = new ArrayList<>();//组织报告的图片

    public List<EXPOrgReportOrganization> reportOrgs = new ArrayList<>();//转发的组织
    public List<EXPOrgReportReply> replys = new ArrayList<>();//回复

    /******************************** 非JSON属性 下面 ********************************/
    public Boolean canReply;//是否可以回复
}
