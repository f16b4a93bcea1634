/*
 * One score entry with a type code, a score and a description.
 */
package com.elretec.zhdj.entity;

public class PartyScoreRecordJson extends IdEntity {
    public int type;
    public int score;
    public String description;
}
