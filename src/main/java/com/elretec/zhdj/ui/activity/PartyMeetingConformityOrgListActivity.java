/*
 * Shows, for one organization and a year and period range taken from the launch intent, two tabs:
 * one listing child organizations that met the meeting requirement and one listing those that did
 * not. setView reads the intent extras into fields, and initData relies on them when it posts the
 * year, type, organization and season and month bounds in a single request. The response's
 * conformity list goes to the first fragment and its disqualification list to the second. onResume
 * reloads both fragments when the public static isRefresh flag has been set, but only once a first
 * load has succeeded.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elretec.zhdj.adapter.PagerAdapter1;
import com.elretec.zhdj.entity.FragmentBean;
import com.elretec.zhdj.entity.MeetingStatistics;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.MeetingStatisticsChildOrgListFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.windget.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartyMeetingConformityOrgListActivity extends CBaseActivity {
    private MeetingStatisticsChildOrgListFragment fragment;
    private MeetingStatisticsChildOrgListFragment fragment1;
    @ViewInject(R.id.pager)
    ViewPager mViewPager;
    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;
    public static boolean isRefresh = false;
    @ViewInject(R.id.et_search)
    EditText et_search;
    @ViewInject(R.id.orgName)
    TextView orgNameTv;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    private PagerAdapter1 adapter;
    private boolean isFirstLoad = true;
    List<FragmentBean> datas = new ArrayList<>();
    private int year;
    private int type;
    private int sSeason;
    private int eSeason;
    private int sMonth;
    private int eMonth;
    private String orgId;
    private String orgName;
    /**
     * Packs every filter value into the intent under the same keys that setView reads back.
     */
    public static void toActivity(Context context, int year, int type,
                                  int sSeason, int eSeason,
                                  int sMonth, int eMonth,
                                  String orgId, String orgName)
    {
        Intent intent = new Intent(context, PartyMeetingConformityOrgListActivity.class);
        intent.putExtra("orgId", orgId);
        intent.putExtra("orgName", orgName);
        intent.putExtra("year", year);
        intent.putExtra("type", type);
        intent.putExtra("sSeason", sSeason);
        intent.putExtra("eSeason", eSeason);
        intent.putExtra("sMonth", sMonth);
        intent.putExtra("eMonth", eMonth);
        context.startActivity(intent);
    }



    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared only inside this branch, after a successful load has set isFirstLoad
        // to false, so a flag set before that stays set across resumes until a later resume can
        // act on it.
        if(isRefresh)
        {
            if(!isFirstLoad)
            {
                fragment.initData();
                fragment1.initData();
                isRefresh = false;
            }
        }
    }

    @Override
    protected void setView() {
        // getExtras() must be non-null here; toActivity always adds extras, but launching this
        // activity any other way would throw at this line.
        year = getIntent().getExtras().getInt("year");
        type = getIntent().getExtras().getInt("type");
        sSeason = getIntent().getExtras().getInt("sSeason", 0);
        eSeason = getIntent().getExtras().getInt("eSeason", 0);
        sMonth = getIntent().getExtras().getInt("sMonth", 0);
        eMonth = getIntent().getExtras().getInt("eMonth", 0);
        orgId = getIntent().getExtras().getString("orgId");
        orgName = getIntent().getExtras().getString("orgName");
        orgNameTv.setText(orgName);

        // type 1 titles the screen as the yearly party-branch meeting statistics, and any other
        // value titles it as the yearly party-group meeting statistics.
        setHeadText(type==1?year+"年度党支部会统计":year+"年度党小组会统计");

        // Both tabs are built with identical parameters and differ only in the list that initData
        // later pushes to them: the first tab ("completed") gets statistics.conformity and the
        // second ("not completed") gets statistics.disqualification.
        fragment= MeetingStatisticsChildOrgListFragment.getInstance(year, type, sSeason, eSeason, sMonth, eMonth);
        datas.add(new FragmentBean("已完成组织",fragment, true));

        fragment1 = MeetingStatisticsChildOrgListFragment.getInstance(year, type, sSeason, eSeason, sMonth, eMonth);
        datas.add(new FragmentBean("未完成组织",fragment1, true));

        adapter = new PagerAdapter1(getSupportFragmentManager(), datas);
        mViewPager.setAdapter(adapter);
        // With only two pages, a limit of 20 keeps both fragments alive, so initListData can reach
        // the tab that is not on screen.
        mViewPager.setOffscreenPageLimit(20);

        mIndicator.setViewPager(0, mViewPager);
        mIndicator.setOnPageChangeListener(new OnPageSelectedListener());

        initLoadViewHelper(mViewPager);
    }

    class OnPageSelectedListener extends ViewPager.SimpleOnPageChangeListener {
        public OnPageSelectedListener() {
            super();
        }

        @Override
        public void onPageSelected(int position) {

        }
    }

    @Override
    public void initData() {
        // Every value is sent as text; orgId+"" turns a null orgId into the string "null".
        String url=CUrl.getConformityOrgList;
        Map<String, String> params=new HashMap<>();
        params.put("year", year+"");
        params.put("type", type+"");
        params.put("orgId", orgId+"");
        params.put("sSeason", sSeason+"");
        params.put("eSeason", eSeason+"");
        params.put("sMonth", sMonth+"");
        params.put("eMonth", eMonth+"");
        // The loading overlay appears only until the first success; later reloads run without it.
        if(isFirstLoad)
            helper.showLoading("正在加载数据");

        HttpUtil.post(params, url, new BaseParser<MeetingStatistics>(){
            @Override
            public void pareserAll(CoreDomain domain, MeetingStatistics statistics) {
                helper.restore();
                // Clearing this lets onResume honour isRefresh from now on.
                isFirstLoad = false;
                fragment.initListData(statistics.conformity);
                fragment1.initListData(statistics.disqualification);
            }

            @Override
            public void pareserError(CoreDomain domain, String Comment) {
                helper.restore();
                showToastMsg(Comment);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.partymeeting_conformityorg_list_activity;
    }
}
