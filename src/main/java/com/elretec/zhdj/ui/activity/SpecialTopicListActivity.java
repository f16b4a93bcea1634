/*
 * Shows a paged list of special topics in a pull-to-refresh RecyclerView. setView builds the
 * adapter and wires the refresh layout to this activity as its delegate. initData starts a
 * refresh, and the delegate callback then resets paging and posts the page request. The parser
 * callback clears the loading states and fills the adapter. Tapping a topic opens a fixed web page
 * when the title contains one of two phrases, and otherwise opens the topic's article list.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.SpecialTopicListAdapter;
import com.elretec.zhdj.entity.SpecialTopicList;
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
 * 专题活动
 */

public class SpecialTopicListActivity extends CBaseActivity  implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    private SpecialTopicListAdapter adapter;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    /**
     * currentPage is the page number sent to the server; flag 0 means the response replaces the
     * list, and any other value means it is appended.
     */
    private int currentPage = 1, flag = 0;
    /**
     * isFirstLoad limits the full loading overlay to the period before the first successful
     * response.
     */
    private boolean isHasMore = true, isFirstLoad = true;

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, SpecialTopicListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.specialtopiclist_activity;
    }

    @Override
    protected void setView() {
        setHeadText("专题活动");
        // The adapter is built only once, so a repeated setView keeps the existing adapter and its
        // items.
        if (adapter == null) {
            adapter = new SpecialTopicListAdapter(context, new SpecialTopicListAdapter.OnListener() {
                @Override
                public void onClick(SpecialTopicList data) {
                    // The title checks run in order and the first match returns, so a title
                    // containing both phrases opens the first page.
                    if (data.name.indexOf("礼赞新中国·奋进新时代")>=0) {
                        WebUrlActivity.toActivity(context, data.name,new String[]{"https://portal.example/sjkg-activity-seventy/#/"},"true");
                        return;
                    }
                    if (data.name.indexOf("百年")>=0) {
                        WebUrlActivity.toActivity(context, data.name,new String[]{"https://portal.example/sjkg-activity-hundred/#/"},"true");
                        return;
                    }

                    // Topics matching neither phrase open the article list and receive the whole
                    // entity.
                    SpecialArticleListActivity.toActivity(context, data);
                }
            });
        }
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // beginRefreshing makes the layout call onBGARefreshLayoutBeginRefreshing, which performs
        // the actual first load.
        refreshLayout.beginRefreshing();
    }

    /**
     * 获取页面数据
     */
    protected void initListData() {
        String getUrl = CUrl.getSpecialTopicList;
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", "" + currentPage);

        // Later refreshes skip the overlay and rely on the refresh header for feedback.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, getUrl, new BaseParser<SpecialTopicList>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, final List<SpecialTopicList> list) {
                // Both refresh and load-more are ended, whichever of them triggered the request.
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // With flag 0 the list is cleared first, so a refresh replaces the items instead
                // of duplicating them; in append mode an empty page marks the end of the data.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(list);
                } else {
                    if (list.size() <= 0) {
                        isHasMore = false;
                    }
                    adapter.addAll(list);
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // Code 3 is handled without a message, while every other error shows the server's
                // text as a toast.
                if (obj != null && obj.getCode() == 3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                } else {
                    showToastMsg(Comment);
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Paging is reset before the request so that the success callback sees flag 0 and replaces
        // the list.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the layout not to enter load-more, so only the first page is ever
        // requested.
        return false;
    }
}
