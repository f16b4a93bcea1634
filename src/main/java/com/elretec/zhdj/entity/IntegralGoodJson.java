/*
 * Redeemable good with a BigDecimal price, points cost, stock count and description; photos is not
 * a database field and starts as an empty list.
 */
package com.elretec.zhdj.entity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class IntegralGoodJson extends IdEntity {
    public String name;
    //金额
    public BigDecimal price;
    /**
     * 需要的积分数量
     */
    public int integral;
    /**
     * 库存
     */
    public int stock;
    public String description;

    /************非数据库变量********************************************/
    public List<String> photos = new ArrayList<>();
}
