/*
 * Shows a paged, pull-to-refresh list of organization reports under the header "待办任务"; tapping a
 * row opens OrgReportDetailActivity for that report's id. initData starts a refresh, the
 * registered refresh delegate resets paging, and initListData posts the page number. The response
 * then replaces or extends the adapter depending on flag. Unlike the other list screens here, this
 * one never shows a loading overlay before a request, and it treats error code -3 as "no more
 * data".
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.OrgMyReportListAdapter;
import com.elretec.zhdj.entity.EXPOrgReport;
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
 * @详述:组织汇报列表
 */
public class OrgMyReportListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private int currentPage = 1;
    /**
     * 0 means the next response replaces the rows; 1 means it appends them.
     */
    private int flag = 0;
    private boolean isHasMore = true;
    /**
     * Set false after the first success, but not read anywhere in this class.
     */
    private boolean isFirstLoad = true;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    OrgMyReportListAdapter adapter;


    @Override
    protected int getContentView() {
        return R.layout.orgreport_my_list_activity;
    }

    @Override
    protected void setView() {
        setHeadText("待办任务");

        adapter = new OrgMyReportListAdapter(context, new OrgMyReportListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPOrgReport data) {
                // Passes the id as it is, without turning it into a string first.
                OrgReportDetailActivity.toActivity(context, data.id);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        // The delegate must be set before initData's beginRefreshing so the refresh callback below
        // runs.
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

    }

    @Override
    public void initData() {
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getMyOrgReportList;
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", currentPage + "");

        // No overlay is shown before the request; helper.restore in the callbacks is still called.
        HttpUtil.post(map, url, new BaseParser<EXPOrgReport>() {
            @Override
            public void pareserAll(CoreDomain domain, List<EXPOrgReport> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // On a refresh the old rows stay visible until the new page arrives, then they are
                // replaced.
                if (flag == 0) {
                    adapter.clear();
                }

                // An empty page ends paging; no refresh in this class sets the flag back to true.
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain object, String Comment) {
                // A failed load-more undoes its increment, e.g. page 2 fails and currentPage
                // returns to 1, so the next attempt asks for page 2 again.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                // This screen checks for -3, not 3; with rows present paging stops, otherwise only
                // the overlay is restored.
                if (object != null && object.getCode() == -3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        //第一页无数据时显示页面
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
        currentPage++;
        flag = 1;
        initListData();
        // The result reflects isHasMore before this page's response arrives.
        return isHasMore;
    }


    /**
     * Starts this screen; it needs no extras.
     */
    public static void toActivity(Context context) {
        context.startActivity(new Intent(context, OrgMyReportListActivity.class));
    }

}
