/*
 * Shows a paged list of the current user's own democracy-meeting records from a separate endpoint,
 * using the same refresh and load-more mechanics as the general list. Refresh resets `currentPage`
 * to 1 with `flag` 0, so the reply replaces the rows. Load-more increments the page with `flag` 1,
 * so the reply is appended. Tapping the header opens the write screen directly, and tapping an
 * item opens the own-meeting detail screen by id.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.DemocracyMeetingMyListAdapter;
import com.elretec.zhdj.entity.DemocracyMeetingListJosn;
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

public class DemocracyMeetingListMyActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    private DemocracyMeetingMyListAdapter adapter;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    /**
     * Shared by the gesture callbacks and the asynchronous parser callbacks: the page to request,
     * whether to replace (0) or append (1), whether more pages remain, and whether the loading
     * overlay is still shown.
     */
    private int currentPage = 1;
    private int flag = 0;
    private boolean isHasMore = true, isFirstLoad = true;

    @Override
    protected int getContentView() {
        return R.layout.democracymeeting_list_my_activity;
    }

    @Override
    protected void setView() {
        setHeadText("\u6211\u7684\u53d1\u8d77");
        // Clears whatever the layout placed in the header group, so the button added below is its
        // only child.
        parentGroup.removeAllViews();
        //初始化Head右侧按钮
        TextView right = new TextView(context);
        right.setTextColor(Color.WHITE);
        right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        right.setPadding(0, 0, 9, 0);
        right.setText("\u53d1\u5e03");
        parentGroup.addView(right);
        // The whole header group is clickable and opens the write screen, with no popup step.
        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DemocracyMeetingWriteActivity.toActivity(context, null);
            }
        });
        adapter = new DemocracyMeetingMyListAdapter(context, new DemocracyMeetingMyListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(DemocracyMeetingListJosn data) {
                // The numeric id is passed as a string to the own-meeting detail screen.
                DemocracyMeetingMyDetailActivity.toActivity(context, data.id + "");
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        // The delegate must be set for the gesture callbacks to reach this class.
        // initLoadViewHelper provides the `helper` that initListData uses.
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // Starting the refresh calls onBGARefreshLayoutBeginRefreshing through the delegate, which
        // loads page 1.
        refreshLayout.beginRefreshing();
    }

    /**
     * Posts currentPage to the own-meetings endpoint. The callbacks use flag, set by whichever
     * gesture started the request, to clear or keep the existing rows.
     */
    protected void initListData() {
        String url = CUrl.getMyDemocracyMeetingList;
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", currentPage + "");
        if (isFirstLoad) {
            helper.showLoading("\u6b63\u5728\u52a0\u8f7d\u6570\u636e");
        }
        HttpUtil.post(params, url, new BaseParser<DemocracyMeetingListJosn>() {
            @Override
            public void pareserAll(CoreDomain obj, List<DemocracyMeetingListJosn> datas) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) adapter.clear();
                // An empty page ends paging for later load-more gestures.
                if (datas.size() <= 0) isHasMore = false;
                adapter.addAll(datas);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                if (obj != null) {
                    // Code 3 marks the end of the data only when rows are already listed.
                    if (obj.getCode() == 3) {
                        if (adapter.getItemCount() > 0) {
                            isHasMore = false;
                            helper.restore();
                        } else {
                            helper.restore();
                        }
                    }
                }
                // Undoes a load-more's increment after a failure, so a retry requests the same
                // page. For example, 1 becomes 2, the request fails, and it goes back to 1. Here
                // there is no lower-bound check.
                if (flag == 1) currentPage--;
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
        currentPage++;
        flag = 1;
        initListData();
        // Returns the flag as known before this request's reply, since the request runs
        // asynchronously.
        return isHasMore;
    }
}
