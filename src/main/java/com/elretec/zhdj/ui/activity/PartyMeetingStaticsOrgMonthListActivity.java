/*
 * Shows a paged list of organisations for meeting statistics over one year, a month range and a
 * meeting type, all taken from the start intent. The header group is replaced by a time filter
 * label that opens the month picker. Tapping an organisation opens its conformity list for the
 * same filters. Refresh resets to page 1 and replaces the list (flag 0), while load-more moves to
 * the next page and appends (flag 1). The static isRefresh flag makes onResume reload once, after
 * the first load has succeeded.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PartyMeetingStatisticsOrgListAdapter;
import com.elretec.zhdj.entity.MeetingStatisticsOrgList;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.adapter.ArrayWapperRecycleAdapter;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 党会列表
 */
public class PartyMeetingStaticsOrgMonthListActivity extends CBaseActivity implements  BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    private ArrayWapperRecycleAdapter adapter;
    private int currentPage=1;//从第一页开始查
    private int flag=0;//flag 0清楚数据
    private boolean isHasMore=true;
    private boolean isFirstLoad=true;



    /**
     * Static, so it is shared by every instance; onResume reads it and clears it.
     */
    public static boolean isRefresh=false;
    @Override
    protected void onResume() {
        super.onResume();
        // The reload happens only after a successful first load; while isFirstLoad is still true
        // the flag stays set for a later resume.
        if(isRefresh)
            if(!isFirstLoad) {
                initData();
                isRefresh=false;
            }
    }

    private int selectYear;

    private String selectMeetingType ="";

    /**
     * 开始月份
     */
    private int sMonth=1;
    /**
     * 结束月份
     */
    private int eMonth=1;


    public static void toActivity(Context context,int selectYear,String selectMeetingType,int sMonth,int eMonth){
        Intent intent=new Intent(context, PartyMeetingStaticsOrgMonthListActivity.class);
        intent.putExtra("selectYear",selectYear);
        intent.putExtra("selectMeetingType",selectMeetingType);
        intent.putExtra("sMonth",sMonth);
        intent.putExtra("eMonth",eMonth);
        context.startActivity(intent);
    }

    @Override
    protected void setView() {
        // The extras are the ones set by toActivity; getInt gives 0 for a missing key.
        selectYear=getIntent().getExtras().getInt("selectYear");
        selectMeetingType=getIntent().getExtras().getString("selectMeetingType") ;
        sMonth=getIntent().getExtras().getInt("sMonth");
        eMonth=getIntent().getExtras().getInt("eMonth");
        // Example: with months 3 and 6 and 党课, the title is the year followed by (3-6)月党课统计.
        setHeadText(String.format("%d年(%d-%d)月%s统计",selectYear,sMonth,eMonth,selectMeetingType));
        //头部栏目组件-----时间筛选
        parentGroup.removeAllViews();

        TextView tv=new TextView(context);
        tv.setTextColor(0xffffffff);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,16f);
        tv.setPadding(0,0,9,0);
        tv.setText("时间筛选");

        parentGroup.addView(tv);

      parentGroup.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // 选择统计月份
              MeetingStatisticsSelectMonthActivity.toActivity(context,selectYear,selectMeetingType,sMonth,eMonth);
          }
      });

        adapter=new PartyMeetingStatisticsOrgListAdapter(context, new PartyMeetingStatisticsOrgListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(MeetingStatisticsOrgList data) {

                // Same label-to-code mapping as initListData; an unknown label falls back to 1.
                int meetingType=1;
                switch (selectMeetingType){
                    case "支部大会":
                        meetingType=1;
                        break;
                    case "党小组会":
                        meetingType=2;
                        break;
                    case "支委会":
                        meetingType=3;
                        break;
                    case "党课":
                        meetingType=4;
                        break;
                }
              //跳转到符合列表
                PartyMeetingConformityOrgListActivity.toActivity(context,selectYear,meetingType,0,0,sMonth,eMonth,data.orgId+"",data.orgName);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);


        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

    }

    @Override
    public void initData() {
        refreshLayout.beginRefreshing();
    }

    @Override
    protected int getContentView() {
        return R.layout.partymeeting_staticsorglist_activity;
    }

    protected void initListData(){
        // The mapped meeting type is sent under the key type, next to the year and the month range
        // from the intent.
        int meetingType=1;
        switch (selectMeetingType){
            case "支部大会":
                meetingType=1;
                break;
            case "党小组会":
                meetingType=2;
                break;
            case "支委会":
                meetingType=3;
                break;
            case "党课":
                meetingType=4;
                break;
        }

        //接口参数
        String getStaticsOrgList= CUrl.getStaticsOrgList;
        //传递给JSON
        Map<String,String> map=new HashMap<>();
        map.put("currentPage",""+currentPage);
        map.put("type",""+meetingType);
        map.put("year",""+selectYear);
        map.put("sMonth",""+sMonth);
        map.put("eMonth",""+eMonth);

        // Only the first load shows the loading view; this screen shows no progress dialog.
        if(isFirstLoad){
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, getStaticsOrgList, new BaseParser<MeetingStatisticsOrgList>() {
            @Override
            public void pareserAll(CoreDomain domain, List<MeetingStatisticsOrgList> list) {
                // Stops both indicators, replaces the list on a refresh and appends on load-more;
                // an empty page switches load-more off.
                helper.restore();
                isFirstLoad=false;
                refreshLayout.endRefreshing();//停止刷新
                refreshLayout.endLoadingMore();//停止加载更多
                if (flag == 0) {
                    //清空数据
                    adapter.clear();
                }
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                if (flag == 1) {
                    // A failed load-more restores the previous page number, so a retry asks for
                    // the same page.
                    currentPage--;
                }
                helper.restore();
                // Code 3 switches load-more off only when rows are already shown, and the list is
                // left as it is.
                if (obj != null && obj.getCode() == 3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // isHasMore is not touched here; it starts true and only the response handlers change it.
        currentPage=1;
        flag=0;
        initListData();
    }
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Advances the page, requests it in append mode and returns isHasMore as it stands when
        // the request is issued.
        currentPage++;
        flag=1;
        initListData();
        return isHasMore;
    }
}
