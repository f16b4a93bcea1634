/*
 * Shows an organization's members as a paged list with pull-to-refresh and load-more. Both
 * gestures reach initListData through the refresh-layout delegate methods. currentPage and flag
 * tell initListData whether to fetch page 1 and replace the list (flag 0) or fetch the next page
 * and append it (flag 1). isHasMore is returned to the layout so it can stop offering more pages,
 * and isFirstLoad limits the full-screen loading state to the first request. Tapping a member
 * opens that member's score screen.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshScrollingUtil;

import com.elretec.zhdj.adapter.OrganizationUserListAdapter;
import com.elretec.zhdj.entity.OrganizationUserListJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationUserListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private RecyclerView listView;
    private OrganizationUserListAdapter adapter;
    private BGARefreshLayout refreshLayout;
    private String orgId;
    private int currentPage = 1;
    /**
     * 0 means the current request is a refresh that replaces the list; 1 means a load-more that
     * appends to it.
     */
    private int flag = 0;
    private boolean isHasMore = true;
    /**
     * Only the first fetch shows the full loading view; later fetches use the refresh layout's own
     * indicators.
     */
    private boolean isFirstLoad = true;

    @Override
    protected int getContentView() {
        return R.layout.organizationuser_list_activity;
    }

    public static void toActivity(Context context, String orgId) {
        Intent intent = new Intent(context, OrganizationUserListActivity.class);
        intent.putExtra("orgId", orgId);
        context.startActivity(intent);
    }

    @Override
    protected void setView() {
        setHeadText("组织成员");
        orgId = getIntent().getStringExtra("orgId");
        refreshLayout = (BGARefreshLayout) findViewById(R.id.refreshLayout);
        listView = (RecyclerView) findViewById(R.id.listView);

        adapter = new OrganizationUserListAdapter(context, new OrganizationUserListAdapter.OnClickListener() {

            @Override
            public void onClick(OrganizationUserListJson userListJson) {
                // The member's id is passed as a string along with their real name, for the score
                // screen's title.
                OtherPartScoreActivity.toActivity(context, userListJson.trueName, "" + userListJson.id);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        // The load helper covers the refresh layout, so the empty and loading states replace the
        // list area.
        initLoadViewHelper(refreshLayout);

    }

    @Override
    public void initData() {
        // Loading runs through the refresh gesture, so this call reaches
        // onBGARefreshLayoutBeginRefreshing, which resets to page 1 and fetches.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getOrganizationUserList;
        Map<String, String> params = new HashMap<String, String>();
        params.put("orgId", "" + orgId);
        params.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.get(params, url, new BaseParser<OrganizationUserListJson>() {
            @Override
            public void pareserAll(CoreDomain obj, List<OrganizationUserListJson> list) {
                helper.restore();
                isFirstLoad = false;
                // A refresh swaps in the new page and scrolls to the top; a load-more keeps the
                // current items and appends.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(list);
                    BGARefreshScrollingUtil.scrollToTop(listView);
                } else {
                    adapter.addAll(list);
                }
                // An empty page stops further load-more. Here that means a page with zero members.
                if (list.size() <= 0) {
                    isHasMore = false;
                }

                // The empty message shows only when nothing is loaded at all, not when only the
                // last page was empty.
                if (adapter.getItemCount() == 0) {
                    helper.showEmpty("未查询到数据");
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }


            @Override
            public void pareserError(CoreDomain obj, String comment) {
                helper.restore();
                // A failed refresh clears the list. A failed load-more steps the page back, so the
                // next attempt asks for the same page again: page 3 fails → 2, the next load-more
                // requests 3 again.
                if (flag == 0) {
                    adapter.clear();
                } else {
                    currentPage--;
                }

                // A result code of -3 is treated as having no more pages.
                if (obj != null && obj.getCode() == -3) {
                    isHasMore = false;
                }
                if (adapter.getItemCount() == 0) {
                    helper.showEmpty(comment);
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
        // The request is asynchronous, so this returns the value isHasMore had before the new page
        // arrives; the layout's answer for this call is based on earlier pages.
        return isHasMore;
    }
}
