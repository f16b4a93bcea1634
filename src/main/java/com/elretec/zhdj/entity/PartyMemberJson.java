/*
 * Member record tied to a meeting id, with nullable leave, sign and read flags.
 */
package com.elretec.zhdj.entity;

public class PartyMemberJson  extends MemberJson {

    public String meetingId;

    public Boolean isLeave;

    public Boolean alreadySign;

    public Boolean isHostRead;
}
