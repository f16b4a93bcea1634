/*
 * Shows a pull-to-refresh, paged list of learning news for one class, whose id and title arrive as
 * intent extras from toActivity. setView builds the adapter and makes this activity the refresh
 * layout's delegate. initData then starts a refresh, whose callback resets the paging state and
 * calls initListData. initListData posts the class id and page number and, in the parser
 * callbacks, either replaces the list or appends to it. currentPage, flag, isHasMore and
 * isFirstLoad are shared between the refresh callbacks and the response handlers, so each callback
 * sets them before it sends a request.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.elretec.zhdj.adapter.LearningNewsListAdapter;
import com.elretec.zhdj.entity.EXPLearningNews;
import com.elretec.zhdj.tools.NewsTools;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LearningNewsListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    /**
     * One-based page sent to the server: a refresh resets it to 1, load-more adds one, and a
     * failed load-more takes it back.
     */
    private int currentPage = 1;
    /**
     * Tells the response handler what to do: 0 replaces the list (refresh), 1 appends to it (load
     * more).
     */
    private int flag = 0;
    /**
     * Returned to the refresh layout from load-more; cleared when an appended page is empty or the
     * server answers with code -3 while items are already shown.
     */
    private boolean isHasMore = true;
    /**
     * The full-screen loading view appears only until the first successful response.
     */
    private boolean isFirstLoad = true;
    String classId;
    private LearningNewsListAdapter adapter;
    /**
     * Both extras are read back in setView; className becomes the header text.
     */
    public static void toActivity(Context context, String classId,String className ) {
        Intent intent = new Intent(context, LearningNewsListActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("className", className);
        context.startActivity(intent);
    }
    @Override
    protected void setView() {
        String className = getIntent().getStringExtra("className");
         classId = getIntent().getStringExtra("classId");
        setHeadText(className);

        // A tapped item is handed to NewsTools.openNewsDetail.
        adapter = new LearningNewsListAdapter(context, new LearningNewsListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPLearningNews data) {
                NewsTools.openNewsDetail(context, data);
            }
        }, false);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        // Sets up the load-view helper used by initListData for its loading, empty and restore
        // states, so it must run before the first request.
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // Fires onBGARefreshLayoutBeginRefreshing, which loads page 1.
        refreshLayout.beginRefreshing();
    }
    protected void initListData() {
        String getLearningNewsList = CUrl.getLearningNewsList;
        Map<String, String> map = new HashMap<String, String>();
        // A missing classId extra is sent through null2String rather than as null.
        map.put("classId", CommonUtil.null2String(classId));
        map.put("currentPage", "" + currentPage);
        if (isFirstLoad)
            helper.showLoading("正在加载数据");
        HttpUtil.post(map, getLearningNewsList, new BaseParser<EXPLearningNews>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPLearningNews> pData) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // On a refresh after three pages were loaded, the adapter is emptied and holds
                // only the new page 1.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(pData);
                } else {
                    // An empty appended page means the end of the list.
                    if (pData.size() <= 0) isHasMore = false;
                    adapter.addAll(pData);
                }
            }

            @Override
            public void pareserNetWorkError(String message) {
                // Network and system failures keep currentPage unchanged; the retry view reruns
                // initListData, named as a string.
                showRetry(message, "initListData");
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserSystemError(String message) {
                showRetry(message, "initListData");
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserError(CoreDomain obj, String message) {
                // Undoes the increment from load-more: a failed request for page 3 sets
                // currentPage back to 2, so the next load-more asks for page 3 again.
                if (flag == 1) {
                    currentPage--;
                }
                // With code -3 and items on screen, only the end of paging is marked; with an
                // empty list, the empty view is shown instead.
                if (obj.getCode() == -3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        showEmpty(message, "initListData");
                    }
                } else {
                    helper.restore();
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.news_list_activity;
    }
    /**
     * Parses the response's extra field as a JSON array of news items and passes it to the adapter
     * as header rows; parse failures are printed and otherwise ignored.
     */
    protected void setHeader(CoreDomain coreDomain) {
        try {
            if (coreDomain.getExtral() != null) {
                if (adapter instanceof LearningNewsListAdapter) {
                    List<EXPLearningNews> data_top = JSON.parseArray(coreDomain.getExtral(), EXPLearningNews.class);
                    ((LearningNewsListAdapter) adapter).setHeader(data_top);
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
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The request is asynchronous, so the value returned is isHasMore as it stands before this
        // page's response arrives.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
