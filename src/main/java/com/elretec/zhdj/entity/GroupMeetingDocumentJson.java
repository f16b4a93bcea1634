/*
 * File attached to a group meeting, linked by groupMeeting_id, with the file's name, extension,
 * size text and URLs.
 */
package com.elretec.zhdj.entity;

public class GroupMeetingDocumentJson extends IdEntity {

    public String groupMeeting_id;
    public String groupMeetingTitle;
    public String uploadFile_id;

    public String originalFilename;
    public String ext;
    public String sizeStr;
    public String iconUrl;
    public String downloadUrl;
}
