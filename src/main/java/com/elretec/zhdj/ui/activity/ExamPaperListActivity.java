/*
 * Shows the exam papers as a pull-to-refresh list that loads more on demand, fetched page by page
 * from CUrl.getExamList. A refresh goes back to page 1 and replaces the adapter's items, while a
 * load-more advances the page and appends. flag records which of the two started the current
 * request, so the shared response handler knows whether to clear first. Tapping a paper opens
 * ExamActivity with its id, name, remaining time and the configured style.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.ExamPaperListAdapter;
import com.elretec.zhdj.entity.ExamListJson;
import com.elretec.zhdj.tools.ExamConfigTools;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.listener.RecyclerItemClickListener;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamPaperListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String TAG = "MyCollectListActivity";

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    public static void toActivity(Context context) {
        context.startActivity(new Intent(context, ExamPaperListActivity.class));
    }

    private ExamPaperListAdapter adapter;
    private int currentPage = 1;
    private int flag = 0;//0--下拉刷新 1--上拉加载
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void setView() {
        setHeadText("试卷列表");
        adapter = new ExamPaperListAdapter(context);
        listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        listView.setAdapter(adapter);
        initLoadViewHelper(refreshLayout);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        listView.addOnItemTouchListener(new RecyclerItemClickListener(context, listView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // remainingTime is passed as ExamActivity's timeSeconds. Any exception
                        // from the item lookup or the launch is caught and printed, so the list
                        // stays open.
                        try {
                            ExamListJson item = adapter.getItem(position);
                            ExamActivity.toActivity(context, item.id + "", item.name, item.remainingTime,ExamConfigTools.getExamConfig().style);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                }));
    }

    @Override
    public void initData() {
        // beginRefreshing drives the load through the refresh delegate set in setView rather than
        // calling initListData directly, so the refresh header is shown.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getExamList;
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", currentPage + "");
        // The loading view covers the list only until the first successful response.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, url, new BaseParser<ExamListJson>() {
            @Override
            public void pareserAll(CoreDomain obj, List<ExamListJson> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh (flag 0) clears the old items first, while a load-more keeps them and
                // appends.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page marks the end of the data, so later load-more calls return false.
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // Undoes the increment made in onBGARefreshLayoutBeginLoadingMore. A failed load
                // of page 3 leaves currentPage at 2, so the next attempt asks for page 3 again.
                if (flag == 1) {
                    currentPage -= 1;
                }
                if (obj != null && obj.getCode() == 3) {//暂无内容
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                }
                // Both indicators are ended whichever request failed, so the list is not left
                // spinning.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh always restarts from page 1 and marks the request as a refresh.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page advances before the request and is rolled back on an error reply.
        currentPage += 1;
        flag = 1;
        initListData();
        // The returned isHasMore reflects earlier responses, because this request has only been
        // sent and not yet answered.
        return isHasMore;
    }

    @Override
    protected int getContentView() {
        return R.layout.common_list_activity;
    }

}
