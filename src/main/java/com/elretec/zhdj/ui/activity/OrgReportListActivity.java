/*
 * Shows a paged list of reports together with a pending-task count, and opens the detail or the
 * user's own list on tap. initData fetches the count and starts a refresh; the refresh and
 * load-more callbacks set currentPage and flag, then call initListData, whose response handler
 * reads flag to choose between replacing and appending. Paging state is shared through these
 * fields, so each request must be started by one of the two delegate callbacks.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.OrgReportListAdapter;
import com.elretec.zhdj.entity.EXPOrgReport;
import com.elretec.zhdj.entity.EXPOrgReportInfo;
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

public class OrgReportListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    OrgReportListAdapter adapter;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @ViewInject(R.id.wait_task)
    TextView wait_task;
    @ViewInject(R.id.wait_task_lay)
    View wait_task_lay;

    /**
     * 1-based page number sent with each list request.
     */
    private int currentPage = 1;
    /**
     * 0 means refresh (replace the list), 1 means load more (append, and roll the page back on
     * failure).
     */
    private int flag = 0;
    /**
     * Becomes false when a page comes back empty, or on error code -3 while items are shown.
     */
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;


    public static void toActivity(Context context) {
        Intent intent = new Intent(context, OrgReportListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.orgreport_list_activity;
    }

    @Override
    protected void setView() {
        setHeadText("上传下达");


        adapter = new OrgReportListAdapter(context, new OrgReportListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPOrgReport data) {
                // Opens the detail screen with the tapped report's id.
                OrgReportDetailActivity.toActivity(context, data.id);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);


        wait_task_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user's own report list.
                OrgMyReportListActivity.toActivity(context);
            }
        });

    }


    @Override
    public void initData() {
        getOrgReportInfo();
        // The count request and the list refresh run independently, so either response can arrive
        // first.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String Url = CUrl.getOrgReportList;

        Map<String, String> map = new HashMap<String, String>();
        map.put("currentPage", "" + currentPage);
        HttpUtil.post(map, Url, new BaseParser<EXPOrgReport>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPOrgReport> exPsOrgReports) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // Example: a refresh returns 10 reports and the list shows 10; a load-more of page
                // 2 with 10 more leaves 20.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page marks the end of the data; the empty list is still appended, which
                // changes nothing.
                if (exPsOrgReports.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(exPsOrgReports);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                if (flag == 1) {
                    currentPage--;
                }
                // Code -3 stops further loading only when something is already listed; with an
                // empty list only the helper is restored.
                if (obj != null && obj.getCode() == -3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                }
                // Both indicators are ended on every error, whichever request type failed.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    protected void getOrgReportInfo() {
        String Url = CUrl.getOrgReportInfo;
        Map<String, String> map = new HashMap<>();
        HttpUtil.post(map, Url, new BaseParser<EXPOrgReportInfo>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, EXPOrgReportInfo orgReportInfo) {
                // Shows the count as text; a null value appears as the word null.
                wait_task.setText("" + orgReportInfo.wait_task);
            }

            // On error the count label keeps its previous text.
            @Override
            public void pareserError(CoreDomain obj, String Comment) {

            }
        });
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh always restarts at page 1 and replaces the list.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request and is stepped back on failure, so the next
        // load-more asks for the same page again. The returned isHasMore is the value before this
        // request's response arrives.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
