/*
 * Shows a paged list of past activities with pull-to-refresh and load-more, and opens the detail
 * screen for a tapped item. setView wires the adapter, the vertical layout manager and this class
 * as the refresh layout's delegate. initData starts a refresh, and the layout calls back into the
 * delegate methods. Those methods set currentPage and flag before initListData posts the page
 * number. The response callback then replaces or appends adapter contents and stops the spinners.
 * The static isRefresh flag, together with isFirstLoad, decides whether returning to the screen
 * reloads the list.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PassedOfferLoveListAdapter;
import com.elretec.zhdj.entity.OfferLoveActivitiesLsitJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PassedOfferLoveListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String TAG = "PassedOfferLoveListActivity";

    /**
     * Public and static, so it is shared by every instance. onResume reads it, and while it is
     * true each resume after a completed load triggers a fresh refresh from page 1.
     */
    public static boolean isRefresh = true;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    private PassedOfferLoveListAdapter adapter;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    private TextView tv_menu2;
    /*获取列表数据参数*/
    private int currentPage = 1;
    /**
     * Set by the two delegate callbacks just before each request and read in the response: 0 makes
     * the response replace the list, 1 appends it.
     */
    private int flag = 0; //0下拉刷新 1上拉加载更多;
    /**
     * Becomes false when a page comes back empty, or on an error with code 3 while items are
     * shown; load-more returns it to the refresh layout.
     */
    private boolean isHasMore = true; //是否有更多

    /**
     * Cleared by the first successful response. Until then the loading helper is shown and
     * onResume does not reload.
     */
    private boolean isFirstLoad = true; //是否第一次加载

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, PassedOfferLoveListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh && !isFirstLoad) {
            initData();
        }
    }

    @Override
    protected void setView() {
        setHeadText("往期回顾");
        adapter = new PassedOfferLoveListAdapter(context, new PassedOfferLoveListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(final OfferLoveActivitiesLsitJson data) {
                OfferLoveActivitiesDetailActivity.toActivity(context, "" + data.id);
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
        // Refreshing goes through onBGARefreshLayoutBeginRefreshing, which resets the page to 1
        // before the request is made.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String topic_list = CUrl.getPassedOfferLoveList;
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("currentPage", "" + currentPage);

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        // Both branches end refreshing and loading-more, so the spinner stops whichever gesture
        // started the request.
        HttpUtil.post(paramMap, topic_list, new BaseParser<OfferLoveActivitiesLsitJson>() {
            @Override
            public void pareserAll(CoreDomain obj, List<OfferLoveActivitiesLsitJson> list) {
                helper.restore();
                isFirstLoad = false;

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // For example, a refresh has flag 0, so page 1 replaces everything; a load-more of
                // page 3 has flag 1 and is appended after pages 1 and 2.
                if (flag == 0) {
                    adapter.clear();
                }

                // An empty page marks the end of the data, and the empty list is still passed to
                // addAll.
                if (list.size() <= 0) {
                    isHasMore = false;
                }

                adapter.addAll(list);

                if (tv_menu2 != null) {
                    // The response's extral value is converted to a boolean that shows or hides
                    // tv_menu2, but only when that view is set.
                    if (CommonUtil.null2Boolean(obj.getExtral())) {
                        tv_menu2.setVisibility(View.VISIBLE);
                    } else {
                        tv_menu2.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String jsonString) {
                helper.restore();
                // Undoes the increment from load-more, so the next attempt asks for the same page
                // again. For example, a request for page 2 fails, currentPage drops back to 1, and
                // the next load-more requests page 2 once more.
                if (flag == 1 && currentPage > 1) {
                    currentPage--;
                }
                // Code 3 with items already listed ends paging; with an empty list only the helper
                // is restored.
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


    @Event({R.id.v_calendar, R.id.v_adress, R.id.v_search, R.id.wether_tv})
    private void click(View v) {
        // Ids with no case here fall through and do nothing.
        switch (v.getId()) {
            case R.id.wether_tv:
                WebUrlActivity.toActivity(context, "天气", "http://tianqi.moji.com/weather/china/jiangsu/nanjing", "true");
                break;
            case R.id.v_calendar:
                OfferLoveCalendarLsitActivity.toActivity(context);
                break;
        }

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh always restarts at page 1 in replace mode.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request, and pareserError rolls it back if the request
        // fails. The return value tells the layout whether more pages are expected.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    @Override
    protected int getContentView() {
        return R.layout.common_list_activity;
    }
}
