/*
 * Named group of leave members; leaveMembers starts as an empty list.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class MeetingLeaveLsitJosn extends IdEntity {

    /**
     * 分组名称
     */
    public String groupName;
    public List<MeetingLeaveMember> leaveMembers = new ArrayList<>();
}
