/*
 * Serializable base with a string id and an addTime that defaults to the moment the object is
 * created.
 */
package com.elretec.zhdj.entity;

import java.io.Serializable;
import java.util.Date;

public class IdEntity implements Serializable {

    public String id;


    /**
     * 添加日期
     */
    public Date addTime = new Date();

}
