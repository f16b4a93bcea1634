/*
 * Shows a paged list of party-day articles with pull-to-refresh and load-more. Both gestures set
 * currentPage and flag and then call initListData, whose response handler uses flag to either
 * replace the list (0) or append to it (1). Tapping an item opens PartyDayArticleDetailsActivity
 * with that entry.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PartyDayArticleListAdapter;
import com.elretec.zhdj.entity.PartyDayArticleListJson;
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

/**
 * 党员活动文章列表
 */
public class PartyDayArticleListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @Override
    protected int getContentView() {
        return R.layout.volunteerarticlelist_activity;
    }

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    /**
     * Page number sent as currentPage: it starts at 1, is reset by refresh, is incremented by
     * load-more and is rolled back when a load-more request fails.
     */
    private int currentPage = 1;
    PartyDayArticleListAdapter adapter;
    /**
     * 0 replaces the list on the next response, 1 appends to it.
     */
    private int flag = 0;
    /**
     * Cleared by an empty page, or by error code 3 while items are already shown; returned to the
     * refresh layout from the load-more callback.
     */
    private boolean isHasMore = true;
    /**
     * The full-screen loading view appears only until the first successful response.
     */
    private boolean isFirstLoad = true;

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, PartyDayArticleListActivity.class);
        context.startActivity(intent);
    }

    @Override protected void setView() {
        setHeadText("党员活动");
        adapter = new PartyDayArticleListAdapter(context, new PartyDayArticleListAdapter.OnClickListener() {
            @Override public void onClick(PartyDayArticleListJson data) {
                PartyDayArticleDetailsActivity.toActivity(context,data);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override public void initData() {
        initListData();
    }

    protected void initListData() {
        String url = CUrl.getPartyDayArticleList;
        Map<String, String> param = new HashMap<>();
        param.put("currentPage", currentPage + "");
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(param, url, new BaseParser<PartyDayArticleListJson>() {
            @Override
            public void pareserAll(CoreDomain obj, List<PartyDayArticleListJson> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                if (flag == 0) {
                    adapter.clear();
                }
                // For example, if page 4 comes back empty, nothing is appended and further loading
                // is reported as exhausted.
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // A failed load-more of page 3 drops back to 2, so the next attempt asks for page
                // 3 again.
                if (flag == 1 && currentPage > 1) {
                    currentPage--;
                }
                if (obj == null) {
                } else if (obj.getCode() == 3) {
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

    @Override public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The request is asynchronous, so the returned isHasMore reflects earlier responses, not
        // this page.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
