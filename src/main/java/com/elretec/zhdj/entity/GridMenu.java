/*
 * Plain bean that describes one menu cell. Every field starts at its Java default except enable,
 * which starts as true.
 */
package com.elretec.zhdj.entity;

import java.io.Serializable;

/**
 * 菜单项：标题、图标、对应的Activity、是否需要登录、是否可用和未读消息数
 */
public class GridMenu implements Serializable {

    private String title;
    /**
     * An Android resource id for the icon; it is 0 when never set.
     */
    private int resId;
    /**
     * The target Activity, held as a class name string.
     */
    private String activityName;
    private boolean needLogin;
    /**
     * 默认可用
     */
    private boolean enable = true;
    /**
     * 0 when never set.
     */
    private int messageCount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public boolean getNeedLogin() {
        return needLogin;
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException on unboxing.
     */
    public void setNeedLogin(Boolean needLogin) {
        this.needLogin = needLogin;
    }

    public boolean getEnable() {
        return enable;
    }

    /**
     * The same holds here: null throws instead of resetting the value.
     */
    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }
}
