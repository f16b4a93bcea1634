/*
 * Pairs a tab title with its Fragment; the constructor also takes a show flag.
 */
package com.elretec.zhdj.entity;

import android.support.v4.app.Fragment;

import java.io.Serializable;

/**
 * 一个标签页：标题和它的Fragment
 */
public class FragmentBean implements Serializable {

    private String title;
    private Fragment fragment;
    /**
     * 是否显示
     */
    private boolean show;

    /**
     * Title and fragment are fixed once built, because only getters exist for them.
     */
    public FragmentBean(String title, Fragment fragment, boolean show) {
        this.title = title;
        this.fragment = fragment;
        this.show = show;
    }

    public String getTitle() {
        return title;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
