/*
 * Score summary with member total, score, rank and rankUp, all ints.
 */
package com.elretec.zhdj.entity;

public class PartyScoreDetailJson {
    public int totalMember;
    public int partyScore;
    public int rank;
    public int rankUp;
}
