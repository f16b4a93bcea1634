/*
 * Lists the group meetings the current user initiated, from CUrl.getMyGroupMeetingList, using the
 * same paging scheme as the main meeting list. Refresh and load-more set currentPage and flag,
 * then call initListData, whose callbacks clear or append adapter rows and roll the page back on a
 * failed load-more. Rows open GroupMeetingMyDetailActivity by id, and the add button opens
 * GroupMeetingWriteActivity.
 */
package com.elretec.zhdj.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.GroupMeetingMyListAdapter;
import com.elretec.zhdj.entity.GroupMeetingListJosn;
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

public class GroupMeetingListMyActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = "GroupMeetingListActivity";
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    private GroupMeetingMyListAdapter adapter;
    private int currentPage = 1;
    private int flag = 0;//0  为下拉刷新  1表加载跟多

    private boolean isHasMore = true;//是否还有更多数据
    private boolean isFirstLoad = true;//是否首次加载

    @ViewInject(R.id.add_groupmeeting)
    View add_groupmeeting;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @Override
    protected void setView() {
        setHeadText("我的发起");
        // Empties the header group so this screen shows no menu entry there.
        parentGroup.removeAllViews();
        adapter = new GroupMeetingMyListAdapter(context, new GroupMeetingMyListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(GroupMeetingListJosn data) {
                GroupMeetingMyDetailActivity.toActivity(GroupMeetingListMyActivity.this.context, data.id + "");
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);


        add_groupmeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The write screen is opened with null as its second argument, unlike the detail
                // screen, which gets an id.
                GroupMeetingWriteActivity.toActivity(GroupMeetingListMyActivity.this.context, null);
            }
        });
    }

    @Override
    public void initData() {
        //加在数据方法
        refreshLayout.beginRefreshing();
    }

    /**
     * Same request and response handling as the main list, but posted to the "my meetings"
     * endpoint.
     */
    protected void initListData() {
        final String url = CUrl.getMyGroupMeetingList;
        Map<String, String> params = new HashMap<String, String>();
        params.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.post(params, url, new BaseParser<GroupMeetingListJosn>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<GroupMeetingListJosn> res) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh (flag 0) replaces the rows; a load-more keeps them and appends the new
                // page.
                if (flag == 0) {
                    adapter.clear();
                }

                if (res.size() <= 0) {//返回为空
                    isHasMore = false;//没有更多数据了
                }

                adapter.addAll(res);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // Steps back after every failed load-more, with no lower bound; because load-more
                // raises the page first, a failure on page 2 returns to 1, and the same page is
                // retried next time.
                if (flag == 1) {
                    currentPage--;
                }
                // An error code 3 with rows already shown ends paging; with no rows, only the
                // loading view is restored.
                if (obj != null && obj.getCode() == 3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;//没有更多数据了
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
        // A pull-down restarts from page 1 and marks the response to replace the list.
        currentPage = 1;
        flag = 0;
        initListData();
    }


    /**
     * Sets flag to 1 so the response appends rows. It returns the current isHasMore, which is set
     * false only by an empty page or an error code 3 with rows shown.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        //加载数据中(flag表示是刷新还是加载)
        currentPage++;
        flag = 1;
        initListData();

        return isHasMore;
    }

    @Override
    protected int getContentView() {
        return R.layout.groupmeeting_list_my_activity;
    }

}
