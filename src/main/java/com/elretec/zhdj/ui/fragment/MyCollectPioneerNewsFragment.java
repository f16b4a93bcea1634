/*
 * Pages through the user's collected pioneer-news items in a pull-to-refresh list. A tapped item
 * opens PioneerNewsDetailsActivity with its id, url and title. initData calls beginRefreshing, and
 * the delegate callback resets to page 1 with flag 0 before calling initListData. Load-more
 * advances currentPage with flag 1 before calling it. The response handler clears the adapter only
 * for flag 0, stops paging on an empty page, and on failure steps a load-more page back.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PioneerNewsListAdapter;
import com.elretec.zhdj.entity.EXPPioneerNews;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.PioneerNewsDetailsActivity;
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
 * 党员先锋新闻收藏
 */
public class MyCollectPioneerNewsFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.listView)
    private RecyclerView listView;


    PioneerNewsListAdapter adapter;
    private int currentPage = 1;
    private int flag = 0;

    private boolean isHasMore=true;
    private boolean isFirstLoad=true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_list_notitlebar, container, false);
    }

    @Override
    protected void initView() {
        adapter = new PioneerNewsListAdapter(context, new PioneerNewsListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPPioneerNews data) {
                PioneerNewsDetailsActivity.toActivity(context,data.id,data.url,data.title);
            }
        },false);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        // Connects beginRefreshing in initData to onBGARefreshLayoutBeginRefreshing; without it no
        // request would be made.
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        //第一次进来自动加载数据
        refreshLayout.beginRefreshing();
    }

    /**
     * Posts the current page number to CUrl.getCollectPioneerNews. The full-screen loading view
     * appears only until the first successful response sets isFirstLoad to false.
     */
    protected void initListData() {
        String url=CUrl.getCollectPioneerNews;
        Map<String, String> map=new HashMap<>();
        map.put("currentPage", "" + currentPage);
        if(isFirstLoad)helper.showLoading("正在加载数据");
        HttpUtil.post(map, url, new BaseParser<EXPPioneerNews>() {
            @Override
            public void pareserAll(CoreDomain obj, List<EXPPioneerNews> list){
                helper.restore();
                isFirstLoad=false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // flag 0 means a refresh, so old rows are dropped; with flag 1 the new page is
                // appended.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page sets isHasMore false, so later load-more calls report that nothing
                // more is available.
                if (list.size() <= 0) {
                    isHasMore=false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // Rolls back the page a failed load-more advanced to, before the code check.
                // Example: a failure on page 2 returns currentPage to 1.
                if (flag == 1 && currentPage > 1) {
                    currentPage -= 1;
                }
                // With code -3, paging stops if rows exist; otherwise the empty view shows "暂无收藏".
                if(obj!=null && obj.getCode()==-3L){
                    if(adapter.getItemCount()>0){
                        isHasMore=false;
                        helper.restore();
                    }else{
                        helper.showEmpty("暂无收藏");
                    }
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Sets page 1 and flag 0 so the response replaces the list.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Advances the page and fetches it. The returned isHasMore comes from earlier responses,
        // not from this request.
        currentPage += 1;
        flag = 1;
        initListData();
        return isHasMore;
    }


    @Override
    public void onVisableChange(boolean isVisibleToUser) {
    }

}
