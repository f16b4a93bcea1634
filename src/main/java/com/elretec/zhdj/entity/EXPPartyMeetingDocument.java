/*
 * File attached to a party meeting, with the uploaded file's name, extension, size text and icon
 * and download URLs.
 */
package com.elretec.zhdj.entity;

public class EXPPartyMeetingDocument extends IdEntity {
    public String partyMeeting_id;
    public String partyMeetingTitle;
    public String uploadFile_id;

    public String originalFilename;
    public String ext;
    public String sizeStr;
    public String iconUrl;
    public String downloadUrl;
}
