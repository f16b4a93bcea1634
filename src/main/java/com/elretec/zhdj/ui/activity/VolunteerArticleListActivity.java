/*
 * Shows a paged list of volunteer articles from one POST endpoint and opens the detail screen when
 * a row is tapped. Pull-to-refresh resets currentPage to 1 and flag to 0, load-more raises
 * currentPage and sets flag to 1, and both then call initListData. In the response, flag 0 clears
 * the adapter before appending, so a refresh replaces the list while load-more adds to it.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.VolunteerArticleListAdapter;
import com.elretec.zhdj.entity.VolunteerArticleListJson;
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
 * 新文章列表Activity
 *
 */
public class VolunteerArticleListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private int currentPage = 1;// 当前页数
    /**
     * 0 means the next response replaces the list, 1 means it is appended.
     */
    private int flag = 0; // 网络请求标志;
    /**
     * Cleared by an empty page or by result code 3 while rows exist; returned by the load-more
     * callback.
     */
    private boolean isHasMore = true;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    /**
     * The loading overlay is shown only until the first successful response; errors leave this
     * true.
     */
    private boolean isFirstLoad = true;
    VolunteerArticleListAdapter adapter;

    public static void toActivity(Context context) {
        Intent i = new Intent(context, VolunteerArticleListActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void setView() {
        setHeadText("共产党员服务队");
        adapter = new VolunteerArticleListAdapter(context, new VolunteerArticleListAdapter.OnClickListener() {
            @Override
            public void onClick(VolunteerArticleListJson data) {
                VolunteerArticleDetailsActivity.toActivity(context, data);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        // 设置刷新布局回调
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        initListData();
    }

    /**
     * 取值
     */
    protected void initListData() {
        String url = CUrl.getVolunteerArticleList;
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", "" + currentPage);
        // Later refreshes rely on the refresh layout's own indicator.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, url, new BaseParser<VolunteerArticleListJson>() {
            @Override
            public void pareserAll(CoreDomain obj, List<VolunteerArticleListJson> beans) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page marks the end, but adding the empty result still runs.
                if (beans.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(beans);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // A failed load-more undoes the increment, so if page 3 fails currentPage goes
                // back to 2 and the next attempt asks for page 3 again.
                if (flag == 1 && currentPage > 1) {
                    currentPage -= 1;
                }
                if (obj != null) {
                    // Code 3 marks the end only when rows are already shown.
                    if (obj.getCode() == 3) {
                        // 返回代码3表示没有数据
                        if (adapter.getItemCount() > 0) {
                            isHasMore = false;
                            helper.restore();
                        } else {
                            helper.restore();
                        }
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
        // Returns isHasMore as it stands when the callback runs, before this request's result is
        // known.
        currentPage += 1;
        flag = 1;
        initListData();
        return isHasMore;
    }

    @Override
    protected int getContentView() {
        return R.layout.volunteerarticlelist_activity;
    }

}
