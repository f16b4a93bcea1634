/*
 * Shows the list of special topics as a single page that reloads on pull-to-refresh; the load-more
 * callback returns false and asks for nothing. Tapping a topic opens the article list for that
 * topic. initData starts the refresh layout, whose refresh callback resets to page 1 and calls
 * initListData. The reply then replaces the adapter's contents.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.SpecialTopicListAdapter;
import com.elretec.zhdj.entity.SpecialTopicList;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.SpecialArticleListActivity;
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
 * 专题列表
 */
public class SpecialTopicListFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    private SpecialTopicListAdapter adapter;

    /**
     * Set back to 1 on each refresh and never increased, because the load-more callback does not
     * touch it.
     */
    private int currentPage = 1;

    private int flag = 0;

    private boolean isHasMore = true;

    private boolean isFirstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.specialtopiclist_fragment, container, false);
        return view;
    }

    public static SpecialTopicListFragment getInstance() {
        SpecialTopicListFragment fragment = new SpecialTopicListFragment();
        return fragment;
    }

    @Override
    protected void initView() {
        // The adapter is created once and kept in the field, so a rebuilt view reuses the rows
        // already loaded.
        if(adapter == null){
            adapter = new SpecialTopicListAdapter(context, new SpecialTopicListAdapter.OnListener() {
                @Override
                public void onClick(SpecialTopicList data) {
                    SpecialArticleListActivity.toActivity(context,data);
                }
            });
        }
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        //列表相关初始化
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);

        //默认加载布局
        initLoadViewHelper(refreshLayout);

    }

    @Override
    public void initData() {
        // Goes through the refresh layout so the refresh indicator shows and the refresh callback
        // performs the load.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getSpecialTopicList;
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", currentPage + "");
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, url, new BaseParser<SpecialTopicList>() {
            @Override
            public void pareserAll(CoreDomain obj, List<SpecialTopicList> t) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // The refresh callback is the only path that starts a load and it sets flag to 0,
                // so each reply clears the old rows and adds the new ones.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(t);
                    return;
                }
                if (t.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(t);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // Error code 3 only removes the loading view and leaves the rows as they are; any
                // other error is shown to the user as a toast.
                if(obj != null && obj.getCode().longValue() == 3L){
                    if(adapter.getItemCount() > 0){
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                } else {
                    showToastMsg(Comment);
                }
                // Both indicators are ended after every error, whichever branch ran.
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
        // Always returns false without requesting anything, so currentPage stays 1 and only the
        // first page is ever loaded.
        return false;
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }
}
