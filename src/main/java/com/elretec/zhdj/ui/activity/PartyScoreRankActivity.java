/*
 * Shows the credit ranking as two swipeable tabs, each holding a PartyScoreRankFragment. initData
 * builds one FragmentBean per tab, passing "2" to the first tab's fragment and "1" to the second,
 * binds them to the pager through PagerAdapter1, and attaches the tab indicator starting at the
 * first page.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.elretec.zhdj.adapter.PagerAdapter1;
import com.elretec.zhdj.entity.FragmentBean;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.PartyScoreRankFragment;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.windget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分排行
 */

public class PartyScoreRankActivity extends CBaseActivity {
    @Override
    protected int getContentView() {
        return R.layout.partyscorerank_activity;
    }

    public static void toActivity(Context context) {
        context.startActivity(new Intent(context, PartyScoreRankActivity.class));
    }
    private static final String TAG = "IndexFragment";

    List<FragmentBean> datas = new ArrayList<>();
    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;
    @ViewInject(R.id.pager)
    ViewPager mViewPager;
    private PagerAdapter1 adapter;
    @ViewInject(R.id.right)
    Button right;

    String[] menus = {"个人排名", "支部排名"};

    @Override
    protected void setView() {
        setHeadText("学分榜");
    }

    @Override
    public void initData() {
        // Clearing first keeps a second run of initData from adding the two tabs again.
        datas.clear();

        datas.add(new FragmentBean(menus[0], PartyScoreRankFragment.getInstance("2"), true));
        datas.add(new FragmentBean(menus[1], PartyScoreRankFragment.getInstance("1"), true));
        mViewPager.setAdapter(new PagerAdapter1(getSupportFragmentManager(), datas));
        // The limit is far above the two pages, so both fragments stay alive while the user
        // switches tabs.
        mViewPager.setOffscreenPageLimit(20);
        mIndicator.setViewPager(0, mViewPager);
        mIndicator.setOnPageChangeListener(new OnPageSelectedListener());

    }

    @Event({R.id.right})
    private void onclick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Exposes the pager so that other code can read or change the selected tab.
     */
    public ViewPager getmViewPager() {
        return mViewPager;
    }



    class OnPageSelectedListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
        }
    }
}
