/*
 * Shows a paged, pull-to-refresh list of organizations fetched from the server; tapping a row
 * opens OfferLoveLsitActivity2 with that row's id. initData starts a refresh, the refresh layout
 * calls back into onBGARefreshLayoutBeginRefreshing, and that resets paging and calls
 * initListData, which posts the page number and fills the adapter in the parser callback.
 * Load-more follows the same path with the page number raised. The callbacks and the request share
 * currentPage, flag, isHasMore and isFirstLoad. setView must register this activity as the
 * layout's delegate before initData, or beginRefreshing reaches no loader here.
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

import com.elretec.zhdj.adapter.OfferLoveOgListAdapter;
import com.elretec.zhdj.entity.ScoreRankJson;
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

/**
 * @详述: 选择服务组织
 */
public class OfferLoveOgLsitActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String TAG = "OfferLoveOgLsitActivity";
    private int currentPage = 1;
    /**
     * 0 means the next response replaces the list (refresh); 1 means it is appended (load-more).
     */
    private int flag = 0;
    /**
     * Set false when a page comes back empty and returned from the load-more callback. The refresh
     * callback in this class never sets it back to true.
     */
    private boolean isHasMore = true;
    /**
     * Gates the loading overlay, so it is shown only until the first successful response.
     */
    private boolean isFirstLoad = true;
    private OfferLoveOgListAdapter adapter;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    private TextView tv_menu2;

    @Override
    protected int getContentView() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void setView() {
        setHeadText("选择支部查询");

        adapter = new OfferLoveOgListAdapter(context, new OfferLoveOgListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(ScoreRankJson data) {

                // The id goes in the second of three positions, with the other two null; the type
                // screen below passes its id in the third position instead.
                OfferLoveLsitActivity2.toActivity(context, null, data.id + "", null);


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
        // Goes through the refresh layout rather than calling initListData, so the refresh
        // delegate sets page 1 and flag 0 first.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getOfferLoveOrganization;
        Map<String, String> map = new HashMap<>();
        // The page is sent as text, e.g. after two load-mores from a fresh list this is "3".
        map.put("currentPage", currentPage + "");

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.post(map, url, new BaseParser<ScoreRankJson>() {
            @Override
            public void pareserAll(CoreDomain domain, List<ScoreRankJson> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // On a refresh the old rows are dropped here, not when the request starts, so they
                // stay visible until new data arrives.
                if (flag == 0) {
                    adapter.clear();
                }

                // An empty page marks the end of the data; the empty list is still passed to
                // addAll.
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);

                // tv_menu2 is never assigned in this class, so this block runs only if it has been
                // set; when it has, its visibility follows the boolean read from the response's
                // extra value.
                if (tv_menu2 != null) {
                    if (CommonUtil.null2Boolean(domain.getExtral())) {
                        tv_menu2.setVisibility(View.VISIBLE);
                    } else {
                        tv_menu2.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void pareserError(CoreDomain object, String Comment) {
                helper.restore();
                // Code 3 is handled as "no more data": with rows already shown, paging stops; with
                // none, only the overlay is restored. The page number is not rolled back on
                // failure.
                if (object != null && object.getCode() == 3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        //第一页无数据时显示页面
                        helper.restore();
                    }
                }
                // Both animations are ended because either a refresh or a load-more may have
                // started this request.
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
        // Reports whether more data is expected; it reflects the state before this page's response
        // arrives, since the request is asynchronous.
        return isHasMore;
    }


    /**
     * Dispatches on the clicked view's id; an id that matches neither case below does nothing.
     */
    @Event({2131298309, 2131298310, 2131298311, 2131298329})
    private void click(final View v) {

        switch (v.getId()) {

            case R.id.v_calendar:

                OfferLoveCalendarLsitActivity.toActivity(context);

                break;
            case R.id.wether_tv:
                // Opens the weather page in the in-app web screen, titled "天气", with "true" as the
                // fourth argument.
                WebUrlActivity.toActivity(context, "天气", "http://tianqi.moji.com/weather/china/jiangsu/nanjing", "true");
                break;
        }

    }


    public static void toActivity(Context context) {
        context.startActivity(new Intent(context, OfferLoveOgLsitActivity.class));
    }
}
