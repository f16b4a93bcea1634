/*
 * Shows a paged, pull-to-refresh list of party-history articles and opens the detail screen for a
 * tapped entry. initListData posts the current page number. flag decides whether the results
 * replace the adapter (0, refresh) or extend it (1, load more). The two BGARefreshLayout delegate
 * callbacks set currentPage and flag before calling it.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PartyHistoryArticleListAdapter;
import com.elretec.zhdj.entity.PartyHistoryArticleListJson;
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

public class PartyHistoryArticleListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    PartyHistoryArticleListAdapter adapter;

    private int currentPage = 1;
    private int flag = 0; //0为刷新，1为加载更多
    /**
     * Becomes false when a page comes back empty, or on error code 3 once items exist. Its value
     * is returned to the layout when a load-more begins.
     */
    private boolean isHasMore = true;
    /**
     * Only the first request shows the full loading view; later requests rely on the refresh
     * layout's own indicators.
     */
    private boolean isFirstLoad = true;

    public static void toActivity(Context context) {
        context.startActivity(new Intent(context, PartyHistoryArticleListActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.volunteerarticlelist_activity;
    }

    @Override
    protected void setView() {
        setHeadText("触摸党史");

        adapter = new PartyHistoryArticleListAdapter(context, new PartyHistoryArticleListAdapter.OnClickListener() {
            @Override
            public void onClick(PartyHistoryArticleListJson dataBean) {
                PartyHistoryArticleDetailsActivity.toActivity(context, dataBean);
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
        initListData();
    }

    protected void initListData() {
        String url = CUrl.getPartyHistoryArticleList;

        Map<String, String> params = new HashMap<>();
        params.put("currentPage", "" + currentPage);

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.post(params, url, new BaseParser<PartyHistoryArticleListJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<PartyHistoryArticleListJson> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                if (flag == 0) {
                    adapter.clear();
                }

                // An empty page ends paging. For example, if page 3 returns nothing, isHasMore
                // becomes false and later load-more callbacks return false.
                if (list.size() <= 0) {
                    isHasMore = false;
                }

                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                helper.restore();
                // A failed load-more rolls the page back, so the next attempt asks for the same
                // page again: page 3 fails, currentPage drops to 2, and the next load-more
                // requests 3 again.
                if (flag == 1 && currentPage > 1) {
                    currentPage--;
                }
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
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The request is asynchronous, so the returned value is isHasMore as it stood before this
        // page's response arrives.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
