package com.elretec.zhdj.entity;

/**
 * Plain data holder; every field starts null or 0 until filled in.
 */
public class AppVersion {

    public String version_name;//当前 版本号
    public String download_url;//当前下载url
    public int version_code;// 当前版本号
    public String msg;
}
