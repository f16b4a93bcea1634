/*
 * Record of a goods exchange with a description and its points amount.
 */
package com.elretec.zhdj.entity;

public class ExchangeGoodRecordJson extends IdEntity {
    public String description;
    /**
     * 积分数量
     */
    public int score;
}
