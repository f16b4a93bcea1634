/*
 * Metadata for a file linked to a meeting, with its size already formatted as a string plus
 * separate download and icon URLs.
 */
package com.elretec.zhdj.entity;

public class DemocracyMeetingDocumentJson extends IdEntity {
    public String uploadFile_id;
    public String ext;//  文件的扩展名
    public String originalFilename;//  文件名称
    public String sizeStr;//  文件大小
    public String democracyMeeting_id;
    public String downloadUrl;//下载url
    public String democracyMeetingTitle;
    public String iconUrl;
}
