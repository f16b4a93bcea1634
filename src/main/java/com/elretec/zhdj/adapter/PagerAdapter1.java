/*
 * Pages through a caller-supplied list of FragmentBean entries, each giving a tab title and its
 * fragment. The list is held by reference, so add, remove and changes made through getDatas all
 * alter the pages; add and remove call notifyDataSetChanged themselves. instantiateItem reuses a
 * fragment that is already attached and asks the base class to create and attach one only
 * otherwise.
 */
package com.elretec.zhdj.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.elretec.zhdj.entity.FragmentBean;

import core.util.MyLogger;

import java.util.Iterator;
import java.util.List;

public class PagerAdapter1 extends FragmentStatePagerAdapter {
    static String TAG = "PagerAdapter1";
    private List<FragmentBean> datas;
    private FragmentManager fm;

    public PagerAdapter1(FragmentManager fm, List<FragmentBean> datas) {
        super(fm);
        this.fm = fm;
        this.datas = datas;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return datas.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int p) {
        return datas.get(p).getFragment();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    public void add(String title, Fragment f) {
        try {
            datas.add(new FragmentBean(title, f, true));
            this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void remove(String title) {
        try {
            Iterator<FragmentBean> iterator = datas.iterator();
            while (iterator.hasNext()) {
                // Removing through the iterator avoids a ConcurrentModificationException and drops
                // every entry with the matching title, not just the first.
                if (iterator.next().getTitle().equals(title))
                    iterator.remove();
            }
            this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // position从上一个页面滑动过来,如果已删除少于position
        if (datas.size() <= position) {
            // A position left over from a longer list is wrapped, e.g. 3 entries and position 4
            // gives 1; with an empty list the modulo throws ArithmeticException.
            position %= datas.size();
        }
        Fragment fragment = datas.get(position).getFragment();
        String fragmentTag = fragment.getTag();
        MyLogger.d(TAG, fragment.isAdded() + ";" + position + ";" + fragmentTag);
        // An unattached fragment goes through the base class so it gets added by a fragment
        // transaction; an attached one is returned as it is.
        if (fragment != null && !fragment.isAdded()) {
            return super.instantiateItem(container, position);
        }

        return fragment;
    }

    public List<FragmentBean> getDatas() {
        return datas;
    }

    public FragmentManager getFm() {
        return fm;
    }

    /**
     * This changes only this field; the base class keeps the manager passed to its constructor.
     */
    public void setFm(FragmentManager fm) {
        this.fm = fm;
    }

}
