/*
 * Shows a paged list of party meetings the user joined, driven by a BGARefreshLayout.
 * Pull-to-refresh resets currentPage to 1 and sets flag to 0, while load-more increments
 * currentPage and sets flag to 1. Both then call initListData, which posts the page number and
 * then replaces (flag 0) or appends to (flag 1) the adapter's items. initData starts the first
 * load by triggering a refresh, and tapping a row opens PartyMeetingUserActivity with that
 * meeting.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.MyJoinPartyMeetingListAdapter;
import com.elretec.zhdj.entity.PartyMeetingLsitJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.listener.RecyclerItemClickListener;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyJoinPartyMeetingListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String TAG = "MyJoinPartyMeetingListActivity";

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    private MyJoinPartyMeetingListAdapter adapter;

    private int currentPage = 1;
    private int flag = 0;//是否 是刷新
    /**
     * Cleared when a page comes back empty, or on error code 3 while rows are shown; load-more
     * returns it to tell the layout whether to keep paging.
     */
    private boolean isHasMore = true;
    /**
     * Only the first request shows the full loading overlay; later ones rely on the refresh
     * layout's own indicator.
     */
    private boolean isFirstLoad = true;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @Override
    protected void setView() {
        setHeadText("学习笔记");
        adapter = new MyJoinPartyMeetingListAdapter(context);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

        listView.addOnItemTouchListener(new RecyclerItemClickListener(context, listView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try{
                    PartyMeetingLsitJson meetingJson = adapter.getItem(position);
                    Intent intent = new Intent(context, PartyMeetingUserActivity.class);
                    intent.putExtra("data", meetingJson);
                    startActivity(intent);
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public void initData() {
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getMyJoinPartyMeetingList;
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, url, new BaseParser<PartyMeetingLsitJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<PartyMeetingLsitJson> data) {
                helper.restore();
                isFirstLoad = false;
                // Both the refresh and load-more indicators are stopped, since the same handler
                // serves both kinds of request.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page ends paging; adding the empty list afterwards changes nothing.
                if (data.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(data);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String Comment) {
                // Undoes the load-more increment so the next load-more asks for the same page
                // again; for example, a failed request for page 3 leaves currentPage at 2.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                // Code 3 with rows already on screen ends paging.
                if (coreDomain != null && coreDomain.getCode() == 3) {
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
    protected int getContentView() {
        return R.layout.common_list_activity;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request, and pareserError rolls it back on failure.
        currentPage++;
        flag = 1;
        initListData();
        // Tells the layout whether more pages may exist, based on isHasMore at the time of the
        // call.
        return isHasMore;
    }
}
