/*
 * Entry screen for democratic review, with two tabs. Each tab is a SelfAssessmentYearLisFragment
 * given type "1" or "2". setView titles the header and replaces the parentGroup contents with a
 * white text button that opens ShujiYearListActivity. initData builds the pager from both
 * fragments and binds the indicator to it.
 */
package com.elretec.zhdj.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elretec.zhdj.adapter.PagerAdapter1;
import com.elretec.zhdj.entity.FragmentBean;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.SelfAssessmentYearLisFragment;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.windget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 民主评议 自我评价 我的互评
 */
public class SelfAssessmentMainListActivity extends CBaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.self_assessment_yearlist_activity;
    }

    private static final String TAG = "SelfAssessmentYearListActivity";

    // 标题栏操作
    @ViewInject(com.zxg.common.R.id.right)
    Button right;

    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;
    @ViewInject(R.id.pager)
    ViewPager mViewPager;
    List<FragmentBean> datas = new ArrayList<FragmentBean>();
    String[] menus = {"自我评价", "我的互评"};
    private PagerAdapter1 adapter;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @Override
    protected void setView() {
        setHeadText("民主评议");

        // Removing the existing views first leaves the new text view as the only child.
        parentGroup.removeAllViews();
        TextView view = new TextView(context);
        view.setTextColor(0xFFFFFFFF);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size is 14sp.
        view.setTextSize(2, 14);
        view.setPadding(0, 0, 9, 0);
        view.setText("支部评议");
        parentGroup.addView(view);

        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShujiYearListActivity.toActivity(context);
            }
        });
    }

    @Override
    public void initData() {
        // Clearing first keeps exactly two entries, "1" for self assessment and "2" for mutual
        // review, if initData runs again.
        datas.clear();
        // 准备数据
        datas.add(new FragmentBean(menus[0], SelfAssessmentYearLisFragment.getInstance("1"), true));
        datas.add(new FragmentBean(menus[1], SelfAssessmentYearLisFragment.getInstance("2"), true));

        mViewPager.setAdapter(new PagerAdapter1(getSupportFragmentManager(), datas));
        // A limit of 2 keeps both tab fragments alive.
        mViewPager.setOffscreenPageLimit(2);
        mIndicator.setViewPager(0, mViewPager);
        // The listener is set on the indicator. Its onPageSelected is empty, so page changes do
        // nothing extra here.
        mIndicator.setOnPageChangeListener(new OnPageSelectedListener());
    }

    class OnPageSelectedListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {

        }

    }

    /**
     * Returns the pager, which has no adapter until initData has run.
     */
    public ViewPager getmViewPager() {
        return mViewPager;
    }


    /**
     * Bound only to head_operate. Neither switch branch does anything, so tapping it has no effect
     * here.
     */
    @Event({R.id.head_operate})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.head_goback:
                break;

            default:
                break;
        }
    }

}
