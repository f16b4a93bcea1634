/*
 * Shows one pioneer news category as a pull-to-refresh, paged list in a RecyclerView, using the
 * category object passed in the "data" argument. The refresh and load-more callbacks set
 * currentPage, flag and isHasMore, then call initListData. initListData posts the category id and
 * page number, and its callbacks replace or extend the adapter's list when the response arrives.
 * flag is shared between a request and its callbacks: 0 means a refresh and 1 means a load-more.
 * Tapping an item opens the details screen with its id, url and title.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.elretec.zhdj.adapter.PioneerNewsListAdapter;
import com.elretec.zhdj.entity.EXPPioneerNews;
import com.elretec.zhdj.entity.EXPPioneerNewsClassList;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.PioneerNewsDetailsActivity;
import com.elretec.zhdj.util.CUrl;
import org.xutils.view.annotation.ViewInject;
import com.zxg.common.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PioneerNewsFragment extends CBaseFragment implements
        BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(com.elretec.zhdj_sjkg.R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.stickyNavLayout_scorllView)
    private RecyclerView listView;
    EXPPioneerNewsClassList data;
    private PioneerNewsListAdapter adapter;
    /**
     * Cleared when a load-more page comes back empty or the server answers with code -3; each
     * refresh sets it back to true.
     */
    private boolean isHasMore = true;
    private int currentPage = 1;
    /**
     * 0 during a refresh and 1 during a load-more; the response callbacks read it to decide
     * whether to replace the list, append to it, or roll back the page.
     */
    private int flag = 0;

    /**
     * The full-screen loading state is shown only until the first successful response; later
     * requests rely on the refresh layout's own indicator.
     */
    private boolean isFirstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            // initListData reads data.id, so the fragment must be created through getInstance with
            // a category.
            data = (EXPPioneerNewsClassList) getArguments().getSerializable("data");
        }
        return inflater.inflate(com.elretec.zhdj_sjkg.R.layout.pioneer_news_fragment, container, false);
    }

    public static PioneerNewsFragment getInstance(EXPPioneerNewsClassList data) {
        PioneerNewsFragment fragment = new PioneerNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        if (adapter == null) {
            adapter = new PioneerNewsListAdapter(context, new PioneerNewsListAdapter.OnClickListener() {
                @Override
                public void onClick(EXPPioneerNews data) {
                    PioneerNewsDetailsActivity.toActivity(context, data.id, data.url,data.title);
                }
            },false);
        }
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // Only starts the refresh animation; the first page is fetched when the refresh layout
        // calls onBGARefreshLayoutBeginRefreshing.
        refreshLayout.beginRefreshing();
    }


    protected void initListData() {
        String getPioneerNewsList = CUrl.getPioneerNewsList;
        Map<String, String> map = new HashMap<String, String>();
        map.put("classId", "" + data.id);
        map.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, getPioneerNewsList, new BaseParser<EXPPioneerNews>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPPioneerNews> datas) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // On a refresh the old items are dropped before page 1 is added, so the list is
                // not duplicated.
                if (flag == 0) {
                    adapter.clear();
                    setHeader(coreDomain);
                    adapter.addAll(datas);
                } else {
                    // An empty load-more page marks the end of the list.
                    if (datas.size() <= 0) {
                        isHasMore = false;
                    }
                    adapter.addAll(datas);
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // Undoes the increment from onBGARefreshLayoutBeginLoadingMore, so the next
                // load-more asks for the same page again; e.g. page 3 fails, currentPage returns
                // to 2, and the next attempt requests 3.
                if (flag == 1) {
                    currentPage--;
                }
                if (obj != null) {
                    // Code -3 is handled as no more data: a refresh empties the list and paging
                    // stops.
                    if (obj.getCode() == -3) {
                        if (flag == 0) {
                            adapter.clear();
                        }
                        isHasMore = false;
                    }
                }

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    /**
     * Parses the response's extra payload as a news list; any exception is caught and printed, so
     * pareserAll still adds the page.
     */
    protected void setHeader(CoreDomain coreDomain) {
        try {
            if (coreDomain.getExtral() != null) {
                if (adapter instanceof PioneerNewsListAdapter) {
                    List<EXPPioneerNews> lists = JSON.parseArray(coreDomain.getExtral(), EXPPioneerNews.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request and pareserError takes it back on failure; the
        // returned isHasMore is the value from before this request's response.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }




}
