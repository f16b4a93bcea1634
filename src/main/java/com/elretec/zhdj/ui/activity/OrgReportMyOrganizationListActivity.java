/*
 * Lists, page by page, the organizations linked to one report for the current user. Tapping one
 * that has not replied yet opens the reply editor with the report and organization ids; tapping
 * one that has replied only shows a toast. initData starts a refresh, and the refresh and
 * load-more callbacks set currentPage and flag before initListData posts the report id and page.
 * The response handler reads flag to replace or append, and it rolls the page back after a failed
 * load-more.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.OrgReportMyOrganizationListAdapter;
import com.elretec.zhdj.entity.EXPOrgReportOrganization;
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

public class OrgReportMyOrganizationListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    OrgReportMyOrganizationListAdapter adapter;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    private int currentPage = 1;
    private int flag = 0;
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;
    /**
     * Read from the "reportId" extra in setView and sent with every page request.
     */
    private String reportId;

    public static void toActivity(Context context, String reportId) {
        Intent intent = new Intent(context, OrgReportMyOrganizationListActivity.class);
        intent.putExtra("reportId", reportId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.orgreport_my_organization_list_activity;
    }

    @Override
    protected void setView() {
        reportId = getIntent().getStringExtra("reportId");
        setHeadText("选择管理组织");
        adapter = new OrgReportMyOrganizationListAdapter(context, new OrgReportMyOrganizationListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPOrgReportOrganization data) {

                // The replyed flag from the server decides whether a reply can still be written.
                if (data.replyed) {
                    showToastMsg("已经回复");
                } else {
                    OrgReportReplyWriteActivity.toActivity(context, data.orgreport_id, data.organization_id);
                }

            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // Triggers the refresh callback, which requests page 1.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String Url = CUrl.getMyOrgReportOrganization;

        Map<String, String> map = new HashMap<String, String>();
        // Concatenation sends the text null when the extra was missing.
        map.put("reportId", "" + reportId);
        map.put("currentPage", "" + currentPage);
        HttpUtil.post(map, Url, new BaseParser<EXPOrgReportOrganization>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPOrgReportOrganization> exPsOrgReportOrganizations) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // A refresh replaces the rows; a load-more appends to them.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page means there is no more data to load.
                if (exPsOrgReportOrganizations.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(exPsOrgReportOrganizations);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                if (flag == 1) {
                    currentPage--;
                }
                // After a failed load-more has stepped the page back, code -3 with rows present
                // also stops further loading.
                if (obj != null && obj.getCode() == -3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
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
        // A refresh always starts again from page 1.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request and is stepped back if the request fails.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
