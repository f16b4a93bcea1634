/*
 * Rank row that sorts by its Integer rank, lowest first, with getters and setters for rank, title,
 * party score, type and total score, and a public id field.
 */
package com.elretec.zhdj.entity;

public  class ScoreRankJson implements Comparable<ScoreRankJson> {
    public String id;
    private Integer rank;
    private String title;
    private Double partyScore;
    private int type;
    private Double totalScore;

    @Override
    public int compareTo(ScoreRankJson scorejson) {
        if (rank == null)
            return -1;
        if (scorejson.rank == null)
            return 1;
        // Unboxing is reached only after both null checks above, so it cannot throw here.
        int compareScore = scorejson.rank;
        if (rank.intValue() > compareScore)
            return 1;
        else if (rank.intValue() < compareScore)
            return -1;
        else
            return 0;
    }


    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public Double getPartyScore() {
        return partyScore;
    }

    public void setPartyScore(Double partyScore) {
        this.partyScore = partyScore;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(Double totalScore) {
        this.totalScore = totalScore;
    }
}
