/*
 * Extends the meeting member record with its own leave, sign, submit and read flags.
 */
package com.elretec.zhdj.entity;

public class PartyMemberDetailJson extends PartyMemberJson {
    /*请假*/
    public Boolean isLeave;

    /*已签*/
    public Boolean alreadySign;

    public Boolean isSubmmit;

    public Boolean isHostRead;
}
