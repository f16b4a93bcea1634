/*
 * Feeds a ViewPager with the given Fragment list, one page per entry, and labels each page from a
 * fixed array of five titles.
 */
package com.elretec.zhdj.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 主界面底部各标签的页面，页面就是给定的Fragment列表(首页、新闻、组织、通知、我的)；
 * 标签文字取 getPageTitle
 */
public class TabSjkgFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Titles are matched by position, so the list must hold at most five fragments. A sixth would
     * make getPageTitle index past the end of the array.
     */
    private static final String[] TITLES = {"首页", "新闻", "组织", "通知", "我的"};

    /**
     * Kept by reference. A later change to this list shows up in getCount only after
     * notifyDataSetChanged.
     */
    private ArrayList<Fragment> fragments;

    public TabSjkgFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
