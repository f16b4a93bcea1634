/*
 * Shows the signed-in user's own day-charity posts as a paged list inside a pull-to-refresh
 * layout, and puts a text button in the header that opens the publishing screen. initData only
 * starts the refresh animation, and the layout then calls the delegate methods at the bottom,
 * which set currentPage and flag before calling initListData. The response callbacks read flag to
 * decide whether the returned page replaces the adapter contents (refresh) or is appended to them
 * (load more), and they close both the refresh and load-more indicators. isFirstLoad limits the
 * full-screen loading view to requests made before the first successful response.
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

import com.elretec.zhdj.adapter.DayCharityMyListAdapter;
import com.elretec.zhdj.entity.DayCharityListJosn;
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

public class DayCharityListMyActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    private DayCharityMyListAdapter adapter;
    /**
     * Page number sent to the server; it is reset to 1 on every refresh and raised by one before
     * each load-more request.
     */
    private int currentPage = 1;
    /**
     * 0 means pull-down refresh and 1 means pull-up load more; the callbacks run after the request
     * returns and read whatever value the most recent request set.
     */
    private int flag = 0;
    /**
     * Becomes false when a page comes back empty, or on error code 3 while items are showing; it
     * is the value handed back to the layout from the load-more callback.
     */
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;
    private static final String TAG = "DayCharityListActivity";

    @Override
    protected int getContentView() {
        return R.layout.daycharity_list_my_activity;
    }

    @Override
    protected void setView() {
        setHeadText("我的发布");
        // The header group is emptied and given a single white text label; the click listener sits
        // on the whole group, so a tap anywhere in it opens PubDayCharityActivity.
        parentGroup.removeAllViews();
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(0, 0, 9, 0);
        textView.setText("发布");
        parentGroup.addView(textView);
        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, PubDayCharityActivity.class));
            }
        });
        // Tapping a row opens the detail screen and tapping its edit control opens the edit
        // screen; both receive the item's id converted to a string.
        adapter = new DayCharityMyListAdapter(context, new DayCharityMyListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(DayCharityListJosn item) {
                DayCharityDetailActivity.toActivity(context, item.id+"");
            }

            @Override
            public void onEditClick(DayCharityListJosn item) {
                EditDayCharityActivity.toActivity(context, item.id+"");
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        // 设置下拉刷新和上拉加载更多的风格
        initRefreshLayout(refreshLayout);
        // The two delegate methods below are the only callers of initListData, so every request in
        // this screen goes through the refresh layout.
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);


    }

    @Override
    public void initData() {
        // Shows the refresh animation; the layout then calls onBGARefreshLayoutBeginRefreshing,
        // which fetches page 1.
        this.refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getMyDayCharityList;
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", currentPage + "");
        // isFirstLoad is cleared only in pareserAll, so if the first request fails, the next
        // request shows the loading view again.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(
                params,
                url,
                new BaseParser<DayCharityListJosn>() {

                    @Override
                    public void pareserAll(CoreDomain doamin,
                                           List<DayCharityListJosn> list) {
                        helper.restore();
                        isFirstLoad = false;
                        refreshLayout.endRefreshing();
                        refreshLayout.endLoadingMore();
                        // A refresh replaces the list: if three pages were showing, a refresh
                        // leaves only the new page 1.
                        if (flag == 0) {
                            adapter.clear();
                        }
                        // An empty page ends paging; a non-empty page is still appended even on
                        // the load-more path.
                        if (list.size() <= 0) {
                            isHasMore = false;
                        }
                        adapter.addAll(list);
                    }

                    @Override
                    public void pareserError(CoreDomain obj, String Comment) {
                        helper.restore();
                        // A failed pull-up asks for the same page again next time.
                        if (flag == 1 && currentPage > 1) {
                            currentPage--;
                        }
                        // Error code 3 stops further paging only when rows are already on screen;
                        // with an empty list the flag is left unchanged.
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
        // Refresh always restarts from page 1 in replace mode.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request: with page 2 showing, a pull-up asks for page 3,
        // and a failure moves the counter back to 2; the returned isHasMore is its value before
        // this response arrives.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
