/*
 * Lists child organisations for meeting statistics and opens MeetingStatisticsListActivity for a
 * tapped row. The call passes the year, type and season and month range that getInstance stored as
 * arguments and onCreateView read back. Rows arrive only through initListData, which replaces the
 * adapter contents. initData is empty, and the refresh callbacks only reset or advance currentPage
 * and flag without fetching anything.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.MeetingStatisticsChildOrgListAdapter;
import com.elretec.zhdj.entity.MeetingStatisticsChildOrgList;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.MeetingStatisticsListActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import java.util.List;

public class MeetingStatisticsChildOrgListFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.listView)
    private RecyclerView listView;


    MeetingStatisticsChildOrgListAdapter adapter;
    /**
     * currentPage starts at 1. flag is 0 after a refresh and 1 after a load-more.
     */
    private int currentPage = 1;
    private int flag = 0;

    /**
     * Returned from onBGARefreshLayoutBeginLoadingMore; it starts true and nothing in this class
     * changes it.
     */
    private boolean isHasMore=true;
    private boolean isFirstLoad=true;
    /**
     * Filters read from the arguments and forwarded unchanged on each item click. The season and
     * month bounds default to 0 when absent.
     */
    private int year;
    private int type;
    private int sSeason;
    private int eSeason;
    private int sMonth;
    private int eMonth;

    @Override
    protected void initView() {
        adapter = new MeetingStatisticsChildOrgListAdapter(context,new MeetingStatisticsChildOrgListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(MeetingStatisticsChildOrgList data) {
                // orgId is turned into a String by concatenation before it is passed.
                MeetingStatisticsListActivity.toActivity(context,year,type,sSeason,eSeason,sMonth,eMonth,data.orgId+"",data.orgName);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        initLoadViewHelper(refreshLayout);
    }

    /**
     * Replaces the shown rows rather than appending to them. It uses adapter, so it must run after
     * initView has created it.
     */
    public void initListData(List<MeetingStatisticsChildOrgList> list) {
        adapter.clear();
        adapter.addAll(list);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
    }

    @Override
    public void initData() {
    }

    /**
     * Stores the six filters in the argument Bundle, under the keys onCreateView reads them back
     * with, so they survive recreation of the fragment.
     */
    public static MeetingStatisticsChildOrgListFragment getInstance(int year,int type,int sSeason,int eSeason,int sMonth,int eMonth) {
        MeetingStatisticsChildOrgListFragment fragment = new MeetingStatisticsChildOrgListFragment();
        Bundle args = new Bundle();
        args.putInt("year",year);
        args.putInt("type",type);
        args.putInt("sSeason",sSeason);
        args.putInt("eSeason",eSeason);
        args.putInt("sMonth",sMonth);
        args.putInt("eMonth",eMonth);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, all six filter fields keep their default of 0.
        if (getArguments() != null) {
            year=getArguments().getInt("year");
            type=getArguments().getInt("type");
            sSeason=getArguments().getInt("sSeason",0);
            eSeason=getArguments().getInt("eSeason",0);
            sMonth=getArguments().getInt("sMonth",0);
            eMonth=getArguments().getInt("eMonth",0);
        }
        return inflater.inflate(R.layout.partymeeting_list_fragment, container, false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Moves to the next page and marks a load-more, e.g. page 1 becomes page 2. It returns
        // isHasMore to the refresh layout without requesting anything.
        currentPage += 1;
        flag = 1;
        return isHasMore;
    }


    @Override
    public void onVisableChange(boolean isVisibleToUser) {
    }

}
