/*
 * Shows a paged list of per-organisation meeting statistics for one year, a season range and a
 * meeting type, with pull-to-refresh and load-more. setView reads the launch extras and wires the
 * header, list and refresh layout. Every load, including onResume's reload, goes through
 * refreshLayout: initData calls beginRefreshing, the layout calls back into the two delegate
 * methods, and both set currentPage and flag before initListData posts the request. The response
 * callback then replaces or appends adapter rows, depending on flag. Tapping a row opens the
 * organisation's detail list, and tapping the header label opens the season picker.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

public class PartyMeetingStaticsOrgSeasonListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{

    /**
     * One-based page number sent as currentPage. A refresh resets it to 1 and a load-more
     * increments it; if a load-more fails it is decremented again, so the next attempt asks for
     * the same page.
     */
    private int currentPage=1;
    private int flag=0;//判断是加载页（1） 还是刷新页（0）
    /**
     * Cleared when a page comes back empty or the server reports the last page. It is returned to
     * the refresh layout to say whether more pages can be loaded.
     */
    private boolean isHasMore = true;
    /**
     * True until the first successful response. While true, requests show the full loading view
     * and onResume skips its reload.
     */
    private boolean isFirstLoad = true;
    private ArrayWapperRecycleAdapter adapter;

    /**
     * Public static so other screens can ask for a reload. onResume consumes it by reloading and
     * setting it back to false.
     */
    public static boolean isRefresh = false;

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    private String selectMeetingType="";

    /**
     * Year and first/last season of the range, read from the launch extras. All three are sent
     * with every request and passed on to the season picker and the detail list.
     */
    private int selectYear;
    private int sSeason = 1;
    private int eSeason = 1;

    /**
     * The four extras put here are the ones setView reads back, so a caller must supply all of
     * them.
     */
    public static void toActivity(Context context, int selectYear, String selectMeetingType, int sSeason, int eSeason) {
        Intent i = new Intent(context, PartyMeetingStaticsOrgSeasonListActivity.class);
        i.putExtra("selectYear", selectYear);
        i.putExtra("selectMeetingType", selectMeetingType);
        i.putExtra("sSeason", sSeason);
        i.putExtra("eSeason", eSeason);
        context.startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only after the first load has finished. Because isRefresh is true inside this
        // branch, the toggle sets it to false.
        if(isRefresh && !isFirstLoad){
            initData();
            isRefresh=!isRefresh;
        }
    }

    @Override
    protected void setView() {
        selectYear = getIntent().getExtras().getInt("selectYear");
        selectMeetingType = getIntent().getExtras().getString("selectMeetingType");
        sSeason = getIntent().getExtras().getInt("sSeason");
        eSeason = getIntent().getExtras().getInt("eSeason");
        // With sSeason 1 and eSeason 2, the title shows the range as (1-2) followed by the meeting
        // type name.
        setHeadText(String.format("%d年(%d-%d)季度%s统计", selectYear, sSeason, eSeason, selectMeetingType));
        // The header slot is emptied and refilled with a white 16sp text label. A tap anywhere in
        // the group opens the season picker with the current selection.
        parentGroup.removeAllViews();
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(0, 0, 9, 0);
        view.setText("时间筛选");
        parentGroup.addView(view);

        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeetingStatisticsSelectSeasonActivity.toActivity(context, selectYear, selectMeetingType, sSeason, eSeason);
            }
        });

        adapter = new PartyMeetingStatisticsOrgListAdapter(context, new PartyMeetingStatisticsOrgListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(MeetingStatisticsOrgList p) {
                // 1 支部大会  2 党小组会  3支委会  4党课
                int meetingType = 1;
                // A name outside the four cases keeps the default code 1. The same mapping is
                // repeated in initListData, so both must change together.
                switch (selectMeetingType) {
                    case "支部大会":
                        meetingType = 1;
                        break;
                    case "党小组会":
                        meetingType = 2;
                        break;
                    case "支委会":
                        meetingType = 3;
                        break;
                    case "党课":
                        meetingType = 4;
                        break;
                    default:
                        break;
                }
                // Opens the per-organisation list with the same year, season range and type code
                // as this screen.
                PartyMeetingConformityOrgListActivity.toActivity(context, selectYear, meetingType, sSeason, eSeason, 0, 0, p.orgId + "", p.orgName);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        // This activity is the layout's delegate, so refresh and load-more gestures come back to
        // the two callbacks below.
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

    }

    @Override
    public void initData() {
        // Sends no request itself: beginRefreshing triggers onBGARefreshLayoutBeginRefreshing,
        // which resets to page 1 and then calls initListData.
        refreshLayout.beginRefreshing();
    }

    /**
     * Posts one page request built from the current fields. flag, set by the calling delegate
     * method, decides whether the response replaces or extends the list.
     */
    protected void initListData() {
        int meetingType = 1;
        switch (selectMeetingType) {
            case "支部大会":
                meetingType = 1;
                break;
            case "党小组会":
                meetingType = 2;
                break;
            case "支委会":
                meetingType = 3;
                break;
            case "党课":
                meetingType = 4;
                break;
            default:
                break;
        }

        String url = CUrl.getStaticsOrgList;
        Map<String, String> params = new HashMap<String, String>();
        params.put("currentPage", currentPage + "");
        params.put("type", meetingType + "");
        params.put("year", selectYear + "");
        params.put("sSeason", sSeason + "");
        params.put("eSeason", eSeason + "");
        if (isFirstLoad)
            helper.showLoading("正在加载数据");
        HttpUtil.post(params, url, new BaseParser<MeetingStatisticsOrgList>() {
            @Override
            public void pareserAll(CoreDomain domain, List<MeetingStatisticsOrgList> items) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh (flag 0) replaces the rows; a load-more appends to them.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page stops further paging, and the empty list is still passed to
                // addAll.
                if (items.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(items);
            }

            @Override
            public void pareserError(CoreDomain domain, String Comment) {
                // Undoes the increment from onBGARefreshLayoutBeginLoadingMore so the failed page
                // is requested again next time.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                // Code 3 marks the last page. Paging is stopped only when the list already shows
                // rows.
                if (domain != null && domain.getCode().longValue() == 3L) {
                    //已经是分页最后一页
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
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        currentPage++;
        flag = 1;
        initListData();
        // Returns isHasMore as it stands when the request is sent, not a value derived from this
        // request.
        return isHasMore;
    }




    @Override
    protected int getContentView() {
        return R.layout.partymeeting_staticsorglist_activity;
    }
}
