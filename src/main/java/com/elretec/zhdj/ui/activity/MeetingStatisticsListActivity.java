/*
 * Lists meeting statistics for one organisation, year and period range, loading pages from the
 * server into a RecyclerView. setView reads the filters from the intent extras and wires the
 * adapter and the BGARefreshLayout delegate. initData starts a refresh, which requests page 1. A
 * load-more gesture requests the next page. Both gestures share initListData, and its callbacks
 * use flag and currentPage to decide whether to replace or append rows and whether to roll the
 * page back. Tapping a row opens PartyMeetingUserActivity for that meeting.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.MeetingStatisticsListAdapter;
import com.elretec.zhdj.entity.MeetingStatisticsList;
import com.elretec.zhdj.entity.PartyMeetingLsitJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingStatisticsListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * Static, so it is shared by every instance; onResume reloads the list when it is true and the
     * first load has finished, then resets it to false.
     */
    public static boolean isRefresh = false;
    /**
     * A value of 1 selects the first heading in setView and any other value selects the second;
     * the value is also sent to the server unchanged.
     */
    private int type;
    private int year;
    private String orgId, orgName;
    private int sSeason;    //起始季度
    private int eSeason;    //结束季度
    private int sMonth;    //起始月份
    private int eMonth;    //结束月份
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;  //刷新控件
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    MeetingStatisticsListAdapter adapter;
    /**
     * One-based page number sent with each request; it is reset to 1 on refresh and raised by one
     * on load-more.
     */
    private int currentPage = 1;
    /**
     * Set to 0 for a pull refresh and 1 for load-more; the success handler clears the adapter only
     * for 0, and the error handler rolls the page back only for 1.
     */
    private int flag = 0;
    /**
     * Becomes false when a page comes back empty, or when the server answers code 3 while rows are
     * already shown; the load-more callback returns it.
     */
    private boolean isHasMore = true;
    /**
     * True until the first successful response; while it is true, requests show the full loading
     * view and onResume skips reloading.
     */
    private boolean isFirstLoad = true;
    @ViewInject(R.id.orgName)
    TextView orgNameTv;

    /**
     * Stores every filter under the keys setView reads back, so both methods must keep the same
     * key strings.
     */
    public static void toActivity(Context context, int year, int type, int sSeason, int eSeason, int sMonth, int eMonth, String orgId, String orgName) {
        Intent intent = new Intent(context, MeetingStatisticsListActivity.class);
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
    protected void onResume() {
        super.onResume();
        if (isRefresh && !isFirstLoad) {
            initData();
            isRefresh = false;
        }
    }

    @Override
    protected void setView() {
        // getExtras() is expected to be non-null, as it is when the activity is started through
        // toActivity.
        year = getIntent().getExtras().getInt("year");
        type = getIntent().getExtras().getInt("type");
        orgId = getIntent().getExtras().getString("orgId");
        orgName = getIntent().getExtras().getString("orgName");
        // Missing range extras default to 0, and that 0 is still sent to the server as "0".
        sSeason = getIntent().getExtras().getInt("sSeason", 0);
        eSeason = getIntent().getExtras().getInt("eSeason", 0);
        sMonth = getIntent().getExtras().getInt("sMonth", 0);
        eMonth = getIntent().getExtras().getInt("eMonth", 0);
        orgNameTv.setText(orgName);
        setHeadText(type == 1 ? year + "年度党支部会统计" : year + "年度党小组会统计");
        // A tapped row opens PartyMeetingUserActivity with a new PartyMeetingLsitJson; the only
        // field set here is id, taken from the row's meetingId.
        adapter = new MeetingStatisticsListAdapter(context, new MeetingStatisticsListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(MeetingStatisticsList data) {
                PartyMeetingLsitJson json = new PartyMeetingLsitJson();
                json.id = data.meetingId;
                Intent intent = new Intent(context, PartyMeetingUserActivity.class);
                intent.putExtra("data", json);
                startActivity(intent);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        // 为BGARefreshLayout设置代理
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // Starting the refresh makes the layout call onBGARefreshLayoutBeginRefreshing through the
        // delegate set in setView, and that callback resets to page 1 and sends the request.
        refreshLayout.beginRefreshing();
    }

    @Override
    protected int getContentView() {
        return R.layout.meetingstatistics_list_activity;
    }

    /**
     * Every parameter is sent as a string; a null orgId becomes the text "null" through string
     * concatenation.
     */
    protected void initListData() {
        String getMeetingStatisticsList = CUrl.getMeetingStatisticsList;
        Map<String, String> map = new HashMap<String, String>();
        map.put("currentPage", "" + currentPage);
        map.put("type", "" + type);
        map.put("year", "" + year);
        map.put("orgId", "" + orgId);
        map.put("sSeason", "" + sSeason);
        map.put("eSeason", "" + eSeason);
        map.put("sMonth", "" + sMonth);
        map.put("eMonth", "" + eMonth);
        // Only the first load covers the screen with the loading view; later requests rely on the
        // refresh layout's own indicators.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, getMeetingStatisticsList, new BaseParser<MeetingStatisticsList>() {
            @Override
            public void pareserAll(CoreDomain obj, List<MeetingStatisticsList> list) {
                helper.restore();
                isFirstLoad = false;
                // Both end calls run whatever gesture started the request, so the layout leaves
                // both the refreshing and the loading-more states.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh replaces the rows and a load-more appends them. For example, page 1
                // with 10 rows followed by page 2 with 10 rows leaves 20 rows.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page marks the end of the data, so later load-more callbacks return
                // false.
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // Undoes the increment made in the load-more callback, so the same page is
                // requested again next time.
                if (flag == 1) {
                    currentPage--;
                }
                // Code 3 ends paging only when rows are already shown; in both branches the
                // loading view is restored.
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
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page number advances before the request and is decremented if the request fails.
        currentPage = currentPage + 1;
        flag = 1;
        initListData();
        // This value is returned before the new request answers, so it reflects the pages that
        // were already loaded.
        return isHasMore;
    }
}
