/*
 * Builds the news tab: a tab strip over a ViewPager with one page per learning class loaded from
 * the server, where each class name chooses which fragment type backs its page. initView publishes
 * this instance in a static field that onDestroyView clears. initData clears the page list and
 * starts the asynchronous load, and the load's callback builds the adapter. The search bar opens
 * the news search screen through an xUtils click binding.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elretec.zhdj.adapter.PagerAdapter1;
import com.elretec.zhdj.entity.FragmentBean;
import com.elretec.zhdj.table.EXPLearningClass;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.NewsSearchListActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.windget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class TabNewsFragment extends CBaseFragment {
    private PagerAdapter1 adapter;
    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;
    @ViewInject(com.zxg.common.R.id.stickyNavLayout_ViewPage)
    ViewPager mViewPager;
    List<FragmentBean> datas = new ArrayList<>();
    /**
     * Set in initView and cleared in onDestroyView; it is null whenever this fragment has no view.
     */
    public static TabNewsFragment tabNewsFragment;

    @ViewInject(R.id.search_lay)
    View search_lay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_news_fragment, container, false);
    }

    @Override
    protected void initView() {
        super.initView();
        tabNewsFragment=this;



    }


    @Override
    public void initData() {
        // The page list is cleared when the request starts, not in intPages, so each load rebuilds
        // the pages from empty.
        datas.clear();
        EXPLearningClass.loadFromServer(new EXPLearningClass.OnloadCompleteListener() {
            @Override
            public void complete(List<EXPLearningClass> datas) {
                intPages(datas);
            }
        });
    }


    /**
     * The class names 关注 and 推荐 get their own fragment types, and every other name gets a
     * NewsFragment. getClassName is compared with equals, so a null name throws.
     */
    void intPages(List<EXPLearningClass> list) {


        for (int i = 0; i < list.size(); i++) {
            String className = list.get(i).getClassName();
            if (className.equals("关注")) {
                PioneerAttentionFragment instance = PioneerAttentionFragment.getInstance();
                datas.add(new FragmentBean(className, instance, true));

            }
            else if (className.equals("推荐")) {
                RecommendNewsFragment instance = RecommendNewsFragment.getInstance(list.get(i));
                datas.add(new FragmentBean(className, instance, true));

            }
            else {
                NewsFragment instance = NewsFragment.getInstance(list.get(i));
                datas.add(new FragmentBean(className, instance, true));
            }

        }
        PagerAdapter1 adapter = new PagerAdapter1(getChildFragmentManager(), datas);
        mViewPager.setAdapter(adapter);
        // Keeps every built page fragment alive, so swiping between tabs never recreates one.
        mViewPager.setOffscreenPageLimit(2000);
        mIndicator.setViewPager(0, mViewPager);
        // This runs after the indicator is bound, so the pager opens on the second page. For
        // example, with classes [关注, 推荐, X] the 推荐 page is shown first.
        mViewPager.setCurrentItem(1);
        mIndicator.setOnPageChangeListener(new OnPageSelectedListener());
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {


    }

    class OnPageSelectedListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
        }
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    /**
     * xUtils binds this private method to the search_lay click; the switch handles only that id.
     */
    @Event(R.id.search_lay)
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.search_lay: {
                NewsSearchListActivity.toActivity(context,"learning_news");
                break;
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the static reference so it never points at a fragment whose view is gone.
        tabNewsFragment=null;
    }
}
