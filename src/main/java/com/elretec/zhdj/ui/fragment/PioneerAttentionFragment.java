/*
 * Shows the pioneers the user follows in a grid and, below it, a paged news feed from those
 * pioneers. A refresh first fetches the whole followed list. The news feed is then fetched for the
 * ids now in the grid, but only when the grid was empty before or its set of ids changed;
 * otherwise the refresh just ends. Load-more asks for the next news page with the same ids. There
 * are two loading views: helper over the whole refresh layout for the followed list, and
 * newShelper over the news area for the feed.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PioneerAttentionNewsListAdapter;
import com.elretec.zhdj.adapter.PioneerGridAttentionListAdapter;
import com.elretec.zhdj.entity.EXPPioneerList;
import com.elretec.zhdj.entity.EXPPioneerNews;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.PioneerDetailActivity;
import com.elretec.zhdj.ui.activity.PioneerListActivity;
import com.elretec.zhdj.ui.activity.PioneerNewsDetailsActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import com.melbelor.LoadViewHelper;
import com.melbelor.OnLoadingAndRetryListener;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.ExGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PioneerAttentionFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.pioneer_gridview)
    ExGridView pioneer_gridview;
    /**
     * Grid of followed pioneers; its ids filter the news request, so initListData reads whatever
     * it holds at call time.
     */
    PioneerGridAttentionListAdapter pioneerAdapter;

    @ViewInject(R.id.news_layout)
    ViewGroup news_layout;
    @ViewInject(R.id.news_gridview)
    ExGridView news_gridview;
    PioneerAttentionNewsListAdapter adapter;
    /**
     * Loading view over news_layout only, so the pioneer grid stays visible while the feed loads.
     */
    private LoadViewHelper newShelper;

    /**
     * Set back to true on each refresh; set to false by an empty load-more page or by a -3 error
     * on the news request.
     */
    private boolean isHasMore = true;
    private int currentPage = 1;
    private int flag = 0;
    /**
     * Cleared by the first successful news reply; until then the followed-list request shows the
     * full loading view.
     */
    private boolean isFirstLoad = true;
    /**
     * Points at the instance from its last onCreateView until onDestroy clears it.
     */
    public static PioneerAttentionFragment fragment;

    public static PioneerAttentionFragment getInstance() {
        PioneerAttentionFragment fragment = new PioneerAttentionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = this;
        Bundle arguments = getArguments();
        return inflater.inflate(R.layout.pioneer_attention_fragment, container, false);
    }

    @Override
    protected void initView() {
        // Tapping a news item opens its detail, and the item's pioneer link opens that pioneer's
        // detail.
        adapter = new PioneerAttentionNewsListAdapter(context, new PioneerAttentionNewsListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPPioneerNews data) {
                PioneerNewsDetailsActivity.toActivity(context, data.id, data.url, data.title);
            }

            @Override
            public void onPioneerDetail(EXPPioneerNews data) {
                PioneerDetailActivity.toActivity(context, data.pioneer_id);
            }
        }, false);
        // Tapping a pioneer opens its detail, and the add cell opens the full pioneer list so the
        // user can follow more.
        pioneerAdapter = new PioneerGridAttentionListAdapter(context, new PioneerGridAttentionListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPPioneerList data) {
                PioneerDetailActivity.toActivity(context, data.id);
            }

            @Override
            public void onAdd() {
                PioneerListActivity.toActivity(context);
            }
        });

        pioneer_gridview.setAdapter(pioneerAdapter);
        news_gridview.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

        newShelper = new LoadViewHelper(news_layout, new OnLoadingAndRetryListener() {
        });
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {
    }

    @Override
    public void initData() {
        // The first load begins with the followed-pioneer list; the news request is started from
        // that reply.
        initRecommendPioneerList();
    }

    protected void initListData() {
        String baseUrl = CUrl.getNewsList;
        Map<String, String> map = new HashMap<>();
        // Ids come from the grid; if it is empty, pioneerIds is left out of the request. For
        // example, ids a, b and c are sent as "a,b,c".
        List<String> ids = new ArrayList<>();
        for (EXPPioneerList data : pioneerAdapter.getmObjects()) {
            ids.add(data.id);
        }
        if (ids.size() > 0) {
            map.put("pioneerIds", TextUtils.join(",", ids));
        }
        map.put("currentPage", "" + currentPage);
        // The news loading view appears only when the feed is empty, so a load-more does not cover
        // rows already shown.
        if (adapter.getItemCount() <= 0)
            newShelper.showLoading("正在加载数据");
        HttpUtil.post(map, baseUrl, new BaseParser<EXPPioneerNews>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPPioneerNews> list) {
                newShelper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(list);
                } else {
                    if (list.size() <= 0)
                        isHasMore = false;
                    adapter.addAll(list);
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                newShelper.restore();
                // On code -3, a refresh clears the feed, and either mode marks it as finished;
                // with other codes, the feed keeps its rows.
                if (obj != null && obj.getCode().longValue() == -3L) {
                    if (flag == 0) {
                        adapter.clear();
                    }
                    isHasMore = false;
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    public void initRecommendPioneerList() {
        String baseUrl = CUrl.getCollectedPioneerList;
        Map<String, String> map = new HashMap<>();
        // Asks for page 1 with Integer.MAX_VALUE as page size, so the whole followed list comes in
        // one reply.
        map.put("currentPage", "1");
        map.put("pageSize", "" + Integer.MAX_VALUE);

        if (isFirstLoad)
            helper.showLoading("正在加载数据");
        HttpUtil.post(map, baseUrl, new BaseParser<EXPPioneerList>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPPioneerList> datas) {
                helper.restore();
                // The old ids are copied before the grid is cleared so they can be compared with
                // the new reply. For example, old {a,b} against new {b,a} is equal, so the news is
                // not reloaded; new {a,c} resets to page 1 and reloads.
                Set<String> oldids = new HashSet<>(pioneerAdapter.getAllDataIds());
                Set<String> ids = new HashSet<>();
                for (EXPPioneerList data : datas) {
                    ids.add(data.id);
                }
                pioneerAdapter.clear();
                pioneerAdapter.addAll(datas);
                pioneerAdapter.notifyDataSetChanged();
                // Reload the news only when the followed pioneers changed
                if (oldids.size() <= 0) {
                    // With no previous ids, the news loads with currentPage and flag as they
                    // already are; a refresh has set them to 1 and 0.
                    initListData();
                } else if (oldids.size() == ids.size() && oldids.containsAll(ids)) {
                    // Same followed set: only the indicators are stopped, and the feed keeps its
                    // current rows.
                    refreshLayout.endRefreshing();
                    refreshLayout.endLoadingMore();
                } else {
                    currentPage = 1;
                    flag = 0;
                    initListData();
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // Any server error on the followed list shows the empty-follow prompt, and tapping
                // it opens the pioneer list.
                helper.showRetry(R.layout.pioneer_load_empty_view, "您还没有关注平台，赶快关注吧~", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PioneerListActivity.toActivity(context);
                    }
                });
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserNetWorkError(String Comment) {
                // Network and system errors both show a toast and an empty view, and tapping it
                // runs initData again.
                super.pareserNetWorkError(Comment);
                CommonUtil.showToast(PioneerAttentionFragment.this.getContext(), Comment);
                helper.showEmpty(Comment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserSystemError(String Comment) {
                super.pareserSystemError(Comment);
                CommonUtil.showToast(PioneerAttentionFragment.this.getContext(), Comment);
                helper.showEmpty(Comment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        currentPage = 1;
        flag = 0;
        // A refresh also clears the end-of-feed mark before reloading the followed list.
        isHasMore = true;
        initData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Load-more requests the next news page for the pioneers currently in the grid.
        currentPage++;
        flag = 1;
        initListData();
        // The returned isHasMore is the value from before this page's reply arrives.
        return isHasMore;
    }

    @Override
    public void onDestroy() {
        // Clears the static reference so it stops pointing at this instance after destruction.
        fragment = null;
        super.onDestroy();
    }
}
