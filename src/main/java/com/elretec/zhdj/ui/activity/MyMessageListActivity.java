/*
 * Shows one message type's messages as a paged list that can be pulled to refresh or scrolled to
 * load more, where each item can be deleted or opened. The refresh layout's callbacks set
 * currentPage and flag, then initListData posts the request and its reply either replaces the
 * shown list (flag 0) or appends to it (flag 1). Opening an item first asks the server to mark it
 * read, then shows its link in a web page or the message in a detail screen. After a successful
 * read, and when this screen is destroyed, the notification fragment's static instance, if set, is
 * told to reload.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.MyMessageListAdapter;
import com.elretec.zhdj.entity.UserMessageJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.NotificationFragment;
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

/**
 * 我的消息列表
 */
public class MyMessageListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = "MyMessageListActivity";

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    private MyMessageListAdapter adapter;
    /**
     * One-based page number sent with each list request; refresh resets it to 1 and load-more
     * raises it before posting.
     */
    private int currentPage = 1;
    private int flag = 0; // 0是刷新，1是更多
    /**
     * Cleared once a page comes back empty, or when the end-of-data error code arrives while rows
     * are shown; load-more hands it back to the refresh layout.
     */
    private boolean isHasMore = true;
    /**
     * Only the first request shows the full loading view; later ones rely on the refresh layout's
     * own indicators.
     */
    private boolean isFirstLoad = true;
    String messageTypeName, messageType_id;

    /**
     * setView reads both extras back, so this is how the screen is given its message type and
     * title.
     */
    public static void toActivity(Context context, String messageType_id, String messageTypeName) {
        Intent it = new Intent(context, MyMessageListActivity.class);
        it.putExtra("messageType_id", messageType_id);
        it.putExtra("messageTypeName", messageTypeName);
        context.startActivity(it);
    }

    @Override
    protected void setView() {
        // getExtras() is dereferenced directly, so the activity must be started with extras such
        // as those put by toActivity.
        messageType_id = getIntent().getExtras().getString("messageType_id");
        messageTypeName = getIntent().getExtras().getString("messageTypeName");

        setHeadText(messageTypeName);

        adapter = new MyMessageListAdapter(context, new MyMessageListAdapter.OnClickListener() {
            @Override
            public void onDelete(UserMessageJson data) {
                deleteData(data);
            }

            @Override
            public void onClick(UserMessageJson data) {
                // The read request is posted before navigating; a non-empty linkUrl opens in a web
                // page with the title, otherwise the detail screen gets the whole item.
                readData(data);
                if (!CommonUtil.isNullOrEmpty(data.linkUrl))
                    WebUrlActivity.toActivity(context, data.title, data.linkUrl, "true");
                else
                    MessageDetailActivity.toActivity(context, data);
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
        // Starting the refresh animation makes the layout call onBGARefreshLayoutBeginRefreshing,
        // which loads page 1.
        refreshLayout.beginRefreshing();
    }

    @Override
    protected int getContentView() {
        return R.layout.mymessage_list_activity;
    }

    /**
     * 分页加载列表数据
     */
    protected void initListData() {
        String url = CUrl.myMessage;

        Map<String, String> param = new HashMap<String, String>();
        param.put("messageTypeId", "" + messageType_id);
        param.put("currentPage", "" + currentPage);

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(param, url, new BaseParser<UserMessageJson>() {
            @Override
            public void pareserAll(CoreDomain obj, List<UserMessageJson> list) {
                helper.restore();
                isFirstLoad = false;
                // Both the refresh and the load-more indicators are ended, whichever one started
                // this request.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // A refresh replaces what is shown, while a load-more keeps earlier pages and
                // appends this one.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page means nothing follows it, so later load-more calls report no more
                // data.
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // A failed load-more undoes its page bump: a failed request for page 3 leaves
                // currentPage at 2, so the next attempt asks for page 3 again, and page 1 is never
                // stepped below.
                if (flag == 1 && currentPage > 1) {
                    currentPage--;
                }

                if (obj != null) {
                    // Code -3 is treated as end of data: with rows already shown, paging just
                    // stops, while an empty list shows the error text as its empty state.
                    if (obj.getCode() == -3) {
                        if (adapter.getItemCount() > 0) {
                            isHasMore = false;
                            helper.restore();
                        } else {
                            helper.showEmpty(Comment);
                        }
                    }
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    protected void deleteData(final UserMessageJson data) {
        String url = CUrl.deleteMyMessage;

        Map<String, String> param = new HashMap<String, String>();
        param.put("id", "" + data.id);
        showProgressDialog("正在删除", false);
        // The row leaves the adapter only after the server reports success; on failure the toast
        // uses the reply's message if there is a reply, otherwise the error text.
        HttpUtil.post(param, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain obj, String list) {
                closeProgressDialog();
                showToastMsg(obj.getMessage());
                adapter.remove(data);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                closeProgressDialog();
                if (obj != null) {
                    showToastMsg(obj.getMessage());
                } else {
                    showToastMsg(Comment);
                }
            }
        });
    }

    protected void readData(final UserMessageJson data) {
        String url = CUrl.readMyMessage;

        Map<String, String> param = new HashMap<String, String>();
        param.put("id", "" + data.id);
        HttpUtil.post(param, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain obj, String list) {
                // Only a successful read refreshes the row and the notification fragment; failures
                // are dropped without any message.
                adapter.notifyItemChanged(data);
                if(NotificationFragment.notificationFragment != null)
                    NotificationFragment.notificationFragment.initData();
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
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
        // The page is raised before posting so the request asks for the next one; the value
        // returned is isHasMore as it stands when the request is posted.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    @Override
    protected void onDestroy() {
        // Reloads the notification fragment's list on leaving, so it can reflect reads and deletes
        // made here.
        if(NotificationFragment.notificationFragment != null)
            NotificationFragment.notificationFragment.initListData();
        super.onDestroy();
    }
}
