/*
 * Shows a fixed list of organizations handed over in the intent; no request is made. initData
 * triggers a refresh, and both delegate callbacks call initListData, which after a short delay
 * replaces the adapter contents with that same list. Taps on rows do nothing, and pull-down is
 * turned off.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.OrgReportOrganizationListAdapter;
import com.elretec.zhdj.entity.EXPOrgReportOrganization;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.List;

public class OrgReportOrganizationListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    OrgReportOrganizationListAdapter adapter;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    /**
     * Read once in setView from the intent; it is the only data source for this screen.
     */
    List<EXPOrgReportOrganization> orgReportOrganizations;

    private int currentPage = 1;
    private int flag = 0;
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;

    /**
     * The cast throws ClassCastException if the list's class does not implement Serializable;
     * setView reads the list back under the same key.
     */
    public static void toActivity(Context context, List<EXPOrgReportOrganization> orgReportOrganizations) {
        Intent intent = new Intent(context, OrgReportOrganizationListActivity.class);
        intent.putExtra("orgReportOrganizations", (Serializable) orgReportOrganizations);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.orgreport_organization_list_activity;
    }

    @Override
    protected void setView() {
        // Unchecked cast; the field is null if the extra is absent.
        orgReportOrganizations = (List<EXPOrgReportOrganization>) getIntent().getSerializableExtra("orgReportOrganizations");
        setHeadText("下达组织");
        adapter = new OrgReportOrganizationListAdapter(context, new OrgReportOrganizationListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPOrgReportOrganization data) {

            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        refreshLayout.setPullDownRefreshEnable(false);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {

        // Each call clears the adapter and adds the whole list again, so repeated refreshes or
        // load-mores never duplicate rows. The 200 ms delay lets the refresh indicator appear
        // before it is ended.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                adapter.clear();
                adapter.addAll(orgReportOrganizations);
            }
        }, 200);
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The paging fields are not used when filling the list, so load-more shows the same rows
        // again. It returns isHasMore, which stays true here.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
