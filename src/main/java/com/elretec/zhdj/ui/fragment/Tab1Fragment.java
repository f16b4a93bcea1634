/*
 * Builds the home tab as a tab strip over a ViewPager: page 0 is a fixed IndexFragmentSjkg, and
 * each news tag loaded from the server adds one NewsTagFragment after it. initView wires the
 * search box and the notification badge to their screens and publishes this instance in a static
 * field that onDestroyView clears. initData starts the asynchronous tag load, and its callback
 * calls intPages, which needs the injected pager and indicator.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.bingoogolapple.badgeview.BGABadgeLinearLayout;

import com.elretec.zhdj.adapter.PagerAdapter1;
import com.elretec.zhdj.entity.FragmentBean;
import com.elretec.zhdj.table.EXPNewsTag;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.NewsSearchListActivity;
import com.elretec.zhdj.ui.activity.NotificationActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.util.MyLogger;
import core.windget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class Tab1Fragment extends CBaseFragment {

    /**
     * Holds the live instance from initView until onDestroyView so other code can reach it; it is
     * null whenever this fragment has no view.
     */
    public static Tab1Fragment indexFragment;
    /**
     * Backing list for the pager adapter; intPages clears it first, so a second load rebuilds the
     * pages instead of appending to them.
     */
    List<FragmentBean> datas = new ArrayList<>();
    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;
    @ViewInject(com.zxg.common.R.id.stickyNavLayout_ViewPage)
    ViewPager mViewPager;
    @ViewInject(R.id.icon_notification)
    BGABadgeLinearLayout icon_notification;
    @ViewInject(R.id.search_edit)
    EditText search_edit;
    @ViewInject(R.id.top_lay)
    public View top_lay;
    /**
     * Set to the fixed first page each time intPages runs.
     */
    private IndexFragmentSjkg m1;
    private IndexFragmentSjkg m2;
    private IndexFragmentSjkg m3;
    private IndexFragmentSjkg m4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab1_fragment, container, false);
    }

    @Override
    protected void initView() {
        super.initView();
        indexFragment=this;
        search_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsSearchListActivity.toActivity(context,"learning_news");
            }
        });
        icon_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationActivity.toActivity(context);
            }
        });
    }

    /**
     * Page titles come from tag_name. With tags A and B the pager gets three pages: the fixed one
     * at index 0, A at 1 and B at 2. An empty list leaves only page 0, and a null list throws at
     * list.size() after the fixed page is added.
     */
    void intPages(List<EXPNewsTag> list) {
        datas.clear();
        m1 = IndexFragmentSjkg.getInstance();
        datas.add(new FragmentBean("首页推荐", m1, true));
        for (int i = 0; i < list.size(); i++) {
            String className = list.get(i).tag_name;
            NewsTagFragment instance = NewsTagFragment.getInstance(list.get(i));
            datas.add(new FragmentBean(className, instance, true));
        }
        // A new adapter is built on every call and replaces the previous one on the pager.
        PagerAdapter1 adapter = new PagerAdapter1(getChildFragmentManager(), datas);
        mViewPager.setAdapter(adapter);
        // The limit is far above the number of tabs, so every page fragment stays alive once built
        // and swiping never recreates one.
        mViewPager.setOffscreenPageLimit(2000);
        // Binds the indicator to the pager with the first tab selected.
        mIndicator.setViewPager(0, mViewPager);
        mIndicator.setOnPageChangeListener(new OnPageSelectedListener());
    }

    @Override
    public void initData() {
        MyLogger.d(TAG, "setListener()");

        EXPNewsTag.loadFromServer(new EXPNewsTag.OnloadCompleteListener() {
            @Override
            public void complete(List<EXPNewsTag> datas) {
                intPages(datas);
            }
        });

    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {


    }



    /**
     * Page changes need no handling yet, so onPageSelected is left empty.
     */
    class OnPageSelectedListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
        }
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static reference so it never points at a fragment whose view is gone.
        indexFragment=null;
    }
}
