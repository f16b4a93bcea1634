/*
 * Shows the user's collected items in four swipeable tabs: news, classroom, special topics and
 * pioneer, each backed by its own fragment. setView builds the FragmentBean entries, hands them to
 * PagerAdapter1 and binds TabPageIndicator to the ViewPager. initData has nothing to do.
 */
package com.elretec.zhdj.ui.activity;

import android.support.v4.view.ViewPager;

import com.elretec.zhdj.adapter.PagerAdapter1;
import com.elretec.zhdj.entity.FragmentBean;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.MyCollectListLearningNewsFragment;
import com.elretec.zhdj.ui.fragment.MyCollectPioneerNewsFragment;
import com.elretec.zhdj.ui.fragment.MyCollectSpecialArticleFragment;
import com.elretec.zhdj.ui.fragment.MyCollectSubjectArticleFragment;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.windget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MyCollectListActivity extends CBaseActivity {

    List<FragmentBean> datas = new ArrayList<>();

    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;
    @ViewInject(R.id.pager)
    ViewPager mViewPager;

    private PagerAdapter1 adapter;

    @Override
    protected void setView() {
        setHeadText("我的收藏");
        datas.add(new FragmentBean("资讯", new MyCollectListLearningNewsFragment(), true));
        datas.add(new FragmentBean("智云课堂", new MyCollectSubjectArticleFragment(), true));
        datas.add(new FragmentBean("专题", new MyCollectSpecialArticleFragment(), true));
        datas.add(new FragmentBean("先锋号", new MyCollectPioneerNewsFragment(), true));
        adapter = new PagerAdapter1(getSupportFragmentManager(), datas);
        mViewPager.setAdapter(adapter);
        // The limit is far above the four pages, so every tab fragment stays alive and keeps its
        // state when the user swipes away from it.
        mViewPager.setOffscreenPageLimit(2000);
        mIndicator.setViewPager(0,mViewPager);
    }


    @Override
    protected int getContentView() {
        return R.layout.mycollect_list_activity;
    }

    @Override
    public void initData() {
    }

}
