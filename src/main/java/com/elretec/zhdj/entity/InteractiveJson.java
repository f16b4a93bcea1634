/*
 * Set of menu switches plus top adverts. Every switch defaults to true and topAdverts to an empty
 * list, so a switch that is never set stays enabled.
 */
package com.elretec.zhdj.entity;

import java.util.ArrayList;
import java.util.List;

public class InteractiveJson {
    /**
     * 允许组织申请党建空间
     */
    public Boolean menu_djkt = true;
    /**
     * 允许组织申请学习天空
     */
    public Boolean menu_xxtk = true;

    /**
     * 允许专家参赛
     */
    public Boolean menu_zxcs = true;

    /**
     * 允许组织查看调查问卷
     */
    public Boolean menu_wjdc = true;
    /**
     * 允许多用户支部（非党组织）申请
     */
    public Boolean menu_yjjy = true;
    public List<TopAdvertJson> topAdverts = new ArrayList<>();
}
