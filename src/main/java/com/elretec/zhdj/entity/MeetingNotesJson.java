/*
 * One group in the meeting notes, with its name and members.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 会议记录里的一个小组和它的成员
 */
public class MeetingNotesJson extends IdEntity {

    public String groupName;

    public List<PartyMemberDetailJson> members = new ArrayList<>();

    /**
     * Gives 0 when members has been replaced with null.
     */
    public int getMembersCount() {
        return members == null ? 0 : members.size();
    }
}
