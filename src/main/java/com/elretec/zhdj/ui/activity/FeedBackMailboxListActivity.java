/*
 * Lists the user's feedback mailbox messages in a vertical RecyclerView with pull-to-refresh and
 * load-more paging. The header action opens the write screen, and tapping a row opens the detail
 * screen for that message. The refresh and load-more callbacks set currentPage and flag, then
 * initListData posts the page and replaces or appends rows. initListData is protected so the
 * detail screen can reload this list after a delete.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.FeedBackMailboxListAdapter;
import com.elretec.zhdj.entity.FeedBackMailboxJson;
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
 * 网上信箱
 *
 */
public class FeedBackMailboxListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    /**
     * Set false when a page comes back empty, or on error code 3 while rows are shown; returned
     * from load-more.
     */
    private boolean isHasMore = true;
    /**
     * Only the first request shows the full loading view.
     */
    private boolean isFirstLoad = true;
    /**
     * 0 clears the adapter before adding a page (refresh); 1 appends and steps the page back on
     * failure (load-more).
     */
    private int flag = 0;
    private int currentPage = 1;
    FeedBackMailboxListAdapter adapter;
    public static void toActivity(Context context) {
        Intent toActivityIntent = new Intent(context, FeedBackMailboxListActivity.class);
        context.startActivity(toActivityIntent);
    }

    @Override
    protected int getContentView() {
        return R.layout.feedbackmailbox_list_activity;
    }

    @Override
    protected void setView() {
        setHeadText("意见反馈");
        // The header action button is made visible with a write icon and opens the write screen.
        head_operate.setVisibility(View.VISIBLE);
        head_operate.setImageResource(R.drawable.icon_write_feedbackmailbox);
        head_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WriteFeedBackMailboxActivity.toActivity(context);
            }
        });
        // Each row click opens the detail screen with that row's message.
        adapter = new FeedBackMailboxListAdapter(context, new FeedBackMailboxListAdapter.OnClickListener() {
            @Override
            public void onClick(FeedBackMailboxJson data) {
                FeedBackMailboxDetailActivity.toActivity(context,data);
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
        refreshLayout.beginRefreshing();
    }

    /**
     * Posts only currentPage. Both outcomes restore the loading view and end both refresh
     * indicators.
     */
    protected void initListData() {
        String getMyFeedBackMailbox = CUrl.getMyFeedBackMailbox;
        Map<String, String> params = new HashMap<String, String>();
        params.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, getMyFeedBackMailbox, new BaseParser<FeedBackMailboxJson>() {
            public void pareserAll(CoreDomain coreDomain,
                                   final List<FeedBackMailboxJson> lists) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Example: a pull gives page 1 with flag 0 and replaces all rows; load-more gives
                // page 2 with flag 1 and appends.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page marks the end of paging.
                if (lists.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(lists);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String comment) {
                helper.restore();
                if (coreDomain != null) {
                    // Code 3 ends paging only when rows are already shown.
                    if (coreDomain.getCode() == 3) {
                        if (adapter.getItemCount() > 0) {
                            isHasMore = false;
                            helper.restore();
                        } else {
                            helper.restore();
                        }
                    }
                }
                // A failed load-more steps currentPage back, so the same page is retried next
                // time.
                if (flag == 1 && currentPage > 1) {
                    currentPage--;
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    /**
     * Posts the message id and, on success, removes that item from the adapter locally without
     * reloading; on error it shows the server message or the error text.
     */
    protected void deleteData(final FeedBackMailboxJson data) {
        String deleteMyMessage = CUrl.deleteMyMessage;
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "" + data.id);
        showProgressDialog("正在删除", false);
        HttpUtil.post(params, deleteMyMessage, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, final String ret) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                adapter.remove(data);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String comment) {
                closeProgressDialog();
                if (coreDomain != null) {
                    showToastMsg(coreDomain.getMessage());
                } else {
                    showToastMsg(comment);
                }
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Refresh restarts at page 1 in replace mode.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Advances the page before requesting it; the returned value comes from earlier responses,
        // not this request.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
