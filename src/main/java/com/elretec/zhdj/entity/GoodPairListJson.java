/*
 * Pairing record between a first and a second organization, with title, content, a creation Date
 * and a file path.
 */
package com.elretec.zhdj.entity;

import java.util.Date;

public class GoodPairListJson extends IdEntity {

    public String firstOrganizationName; //主体名称

    public String  secondOrganizationName;//客体名称
    public String title;
    public String content;//内容
    public Date pubTime;//创建时间
    public String filePath;
}
