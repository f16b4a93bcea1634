/*
 * Shows a paged list of members' assessment rows for one year, taken from the launch intent, and
 * opens the comment screen for a tapped row. initData starts a refresh, and the refresh-layout
 * callbacks set currentPage and flag and then call initListData. That method posts isShuji, year
 * and currentPage and feeds the reply into the adapter. flag decides whether the reply replaces
 * the list (0, pull-to-refresh) or is appended (1, load more), and isHasMore is what the load-more
 * callback returns.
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

import com.elretec.zhdj.adapter.ShujiAssessmentUserListAdapter;
import com.elretec.zhdj.entity.SelfAssessmentListUserJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.listener.RecyclerItemClickListener;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 某一年的所有成员自评的列表 */
public class ShujiAssessmentUserListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String TAG = "ShujiAssessmentUserListActivity";

    @ViewInject(R.id.root_view)
    View root_view;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    private ShujiAssessmentUserListAdapter adapter;
    /**
     * 1-based page number sent as currentPage; refresh resets it to 1 and each load-more adds one
     * before its request.
     */
    private int currentPage = 1;
    /**
     * Read from the launch intent, so each instance requests its own year.
     */
    private String year;
    /**
     * 0 means the next reply replaces the list and 1 means it is appended; the delegate callbacks
     * set it just before each request.
     */
    private int flag = 0;
    /**
     * Starts true and is only ever set to false, either on an empty page or on error code 3 while
     * rows are shown.
     */
    private boolean isHasMore = true;
    /**
     * Limits the full-screen loading view to requests made before the first successful reply;
     * later requests show only the refresh layout's indicator.
     */
    private boolean isFirstLoad = true;

    /**
     * Starts the list for one year. The year is passed in the Intent, so starting this activity
     * any other way sends "null".
     */
    public static void toActivity(Context activity, String year) {
        activity.startActivity(new Intent(activity, ShujiAssessmentUserListActivity.class).putExtra("year", year));
    }

    @Override
    protected void setView() {
        // Read here, before any request, because initListData sends it as the year parameter.
        year = getIntent().getStringExtra("year");
        setHeadText("支部评议");
        adapter = new ShujiAssessmentUserListAdapter(this.context);
        listView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(root_view);
        listView.addOnItemTouchListener(new RecyclerItemClickListener(this.context, listView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Any exception from fetching the row or starting the next screen is caught
                    // and printed, so a bad tap does nothing.
                    SelfAssessmentListUserJson obj = adapter.getItem(position);
                    // The adapter goes along too, so that the comment screen can update this row
                    // after a successful submit.
                    ShujiWriteAssessmentCommentActivity.toActivity(context, year, obj,adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @ViewInject(R.id.title)
    TextView title;

    @Override
    public void initData() {

        // The first page is loaded through the delegate's refresh callback, which sets page 1 and
        // replace mode before calling initListData.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getSelfAssessmentUserList;
        Map<String, String> params = new HashMap<String, String>();
        params.put("isShuji", "1");
        params.put("year", year + "");
        params.put("currentPage", currentPage + "");
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, url, new BaseParser<SelfAssessmentListUserJson>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, final List<SelfAssessmentListUserJson> param) {
                // When the server sends an extra field, it becomes the header title text.
                if (coreDomain.getExtral() != null) {
                    title.setText(coreDomain.getExtral());
                }
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // On a refresh (flag 0) the old rows are dropped before the reply is added; on
                // load-more the reply is appended.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page marks the end of the data, and the empty list is still passed to
                // addAll.
                if (param.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(param);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                if (obj != null) {
                    // Code 3 while rows are shown is treated as no more pages: the list stays and
                    // load-more stops. Any other coded error, or code 3 on an empty list, shows
                    // the retry view with the server message.
                    if (adapter.getItemCount() > 0 && (obj.getCode() == 3)) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.showRetry(obj.getMessage(), null);
                    }
                } else {
                    // With no response object, only the normal view is restored and no message is
                    // shown.
                    helper.restore();
                }
                // Both indicators are ended whichever one was running, as in pareserAll.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            // Network and other failures never reach pareserError, so they take its no-response path.
            @Override
            public void pareserNetWorkError(String msg) {
                pareserError(null, msg);
            }

            @Override
            public void pareserSystemError(String msg) {
                pareserError(null, msg);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.selfassessment_user_list_activity;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

        // Pull-to-refresh goes back to page 1 in replace mode.
        currentPage = 1;
        flag = 0;
        this.initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {

        // The page is advanced before the request. The returned isHasMore reflects the state
        // before this request's reply arrives, so the last empty page is still requested once.
        currentPage++;
        flag = 1;
        this.initListData();
        return isHasMore;
    }
}
