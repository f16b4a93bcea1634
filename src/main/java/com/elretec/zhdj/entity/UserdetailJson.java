package com.elretec.zhdj.entity;

import java.util.Date;

/**
 *
 * 用户的详情
 */
public class UserdetailJson extends IdEntity {

    /**
     * 年龄
     */
    public int age;

    /**
     * 是否创建了党组织
     */
    public Boolean createParty;

    /**
     * 性别
     */
    public String emSex;

    /**
     * 头像
     */
    public String photoUrl;

    /**
     * Mobile number. Boolean flags in this class are boxed and can be null when unset, while int
     * fields such as age and partyScore default to 0.
     */
    public String mobile;

    /**
     * 昵称
     */
    public String nickName;

    /**
     * 所属支部
     */
    public String organizationName;

    /**
     * 个人简介
     */
    public String profile;

    /**
     * 是否系统
     */
    public Boolean system;

    /**
     * 人员编码
     */
    public String userName;

    /**
     * 人员姓名
     */
    public String trueName;

    /**
     * 人员身份
     */
    public String identityName;

    // 是否是书记
    public Boolean isShuji;

    // 是否是退休了
    public Boolean isRetire;

    // 爱好
    public String hobbyStr;

    // 交党费规则地址
    public String payDuesUrl;

    // 党费截止日期
    public Date partyDuesExpiredDay;

    // 加入党组织的时间
    public Date joinTime;

    // 身份证号
    public String identificationCard;

    // 最后一次交费日期
    public Date lastPayDuesDay;

    // 用户二维码
    public String ewmUrl;

    // 经验积分
    public int partyScore;

    // 用户删除清零
    public String userdel_url;

}
