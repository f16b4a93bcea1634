/*
 * Meeting detail with description, place, host, summary id, time range, links, QR code link,
 * creator names, counts, type and status, plus flags about the current viewer's options.
 */
package com.elretec.zhdj.entity;

import java.util.Date;

public class PartyMeetingDetailJson extends IdEntity {
    public String title;
    public String description;
    public String address;
    public String host;
    public String summaryId;
    public Date startTime;
    public Date endTime;

    /**
     * All links are held in one string, not a list.
     */
    public String urls;

    /**
     * Primitive booleans, so they read false when never set.
     */
    public boolean isSign;
    public boolean canCancle;
    public boolean canFinlish;

    public String qrCodeUrl;

    public boolean aginStudy;
    public String createOg;
    public String createUser;

    public int totalCount;
    public int leaveCount;
    public int aginStudyStatus;
    public int type;
    public int status;
}
