/*
 * Location entry with city, address, coordinates as nullable Doubles, a numeric type and a
 * selected flag that starts false.
 */
package com.elretec.zhdj.entity;

public class LocationListPop {

    //查询中城市的名称
    public String city;

    //详细地址
    public String address;
    public String cityCode;

    public Double lat;
    public Double lng;



    public int type;

    public String provinceName;
    public String detailAddress;

    public Boolean selected = false;//是否选中

}
