/*
 * Editable meeting: text fields, host and creator with their ids, a time range, type and status,
 * plus lists of members, articles and organizations.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PartyMeetingEditJson extends IdEntity {
    public String title;
    public String description;
    public String urls;
    public String address;
    public String host;
    public String hostId;
    public Date startTime;
    public Date endTime;

    public String createUser;
    public String createUserId;
    public int type;

    /**
     * All three lists start empty, so callers can add to them without a null check.
     */
    public List<UserBaseJson> members=new ArrayList<>();
    public List<ArticleCollectJson> articles=new ArrayList<>();
    public List<OrganizationListJson> orgList=new ArrayList<>();
    public int status;
}
