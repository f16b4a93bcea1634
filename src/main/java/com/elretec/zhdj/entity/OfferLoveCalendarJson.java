/*
 * One calendar day, with its weekday number and a count.
 */
package com.elretec.zhdj.entity;

import java.util.Date;

public class OfferLoveCalendarJson {
    /*时间*/
    public Date date;
    /*星期*/
    public int dayOffWeek;
    /*次数*/
    public int size;
}
