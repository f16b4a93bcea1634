/*
 * Lists the trainings the user has started, page by page, with the same refresh and load-more
 * scheme as the general list but a different endpoint. Tapping an item opens
 * MyRotatingTrainingDetailActivity, and the header button opens the write screen directly. The
 * static isRefresh flag, checked in onResume after the first load, triggers a reload.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.RotatingTrainingListAdapter;
import com.elretec.zhdj.entity.RotatingTrainingLsitJson;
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
 * 我发起的党员轮训信息列表
 */
public class RotatingTrainingMyLsitActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = "RotatingTrainingMyLsitActivity";

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    private RotatingTrainingListAdapter adapter;

    /**
     * Page number sent with each request; a refresh resets it to 1 and load more raises it by one.
     */
    private int currentPage = 1;//当前页   
    /**
     * Tells the response handler whether to replace the rows (0) or append them (1).
     */
    private int flag = 0;//0刷新  1加载更多
    /**
     * Set to false when a page is empty, or when a code-3 error arrives while rows exist; returned
     * to the refresh layout on load more.
     */
    private boolean isHasMore = true;
    /**
     * True until the first page arrives; it gates both the full-screen loading view and the reload
     * in onResume.
     */
    private boolean isFirstLoad = true;

    public static boolean isRefresh;

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, RotatingTrainingMyLsitActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setView() {
        setHeadText("我的发布");

        // Replaces the header's right-side content with a "发布" label, and a tap on the area opens
        // the write screen with null.
        parentGroup.removeAllViews();
        TextView menuView = new TextView(context);
        menuView.setTextColor(Color.WHITE);
        menuView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        menuView.setPadding(0, 0, 9, 0);
        menuView.setText("发布");
        parentGroup.addView(menuView);
        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WriteRotatingTrainingActivity.toActivity(context, null);
            }
        });

        adapter = new RotatingTrainingListAdapter(context, new RotatingTrainingListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(final RotatingTrainingLsitJson data) {
                // Opens the user's own detail screen, passing the item id as a string.
                MyRotatingTrainingDetailActivity.toActivity(context, data.id + "");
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

    @Override
    protected void onResume() {
        super.onResume();
        // Ignored before the first page has arrived, so a resume during the first load does not
        // send a second request.
        if (isRefresh && !isFirstLoad) {
            initData();
            isRefresh = false;
        }
    }

    protected void initListData() {
        String formatUrl = CUrl.getMyInitiateRotatingTrainingList;

        Map<String, String> map = new HashMap<>();
        map.put("currentPage", "" + currentPage);
        // The full-screen loading view appears only for the first load.
        if (isFirstLoad)
            helper.showLoading("正在加载数据");
        HttpUtil.post(map, formatUrl, new BaseParser<RotatingTrainingLsitJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<RotatingTrainingLsitJson> data) {
                helper.restore();
                isFirstLoad = false;
                // Both indicators are ended here because refresh and load more share this handler.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // On refresh (flag 0) the old rows are dropped first; an empty page, such as page
                // 5 with no rows, marks the end of the data.
                if (flag == 0)
                    adapter.clear();
                if (data.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(data);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String errorInfo) {
                // A failed load more steps currentPage back, so the next pull retries the same
                // page: a failure on page 2 leaves it at 1.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                // Code 3 with rows listed marks the end of the data; with no rows it also shows
                // the error message as a toast.
                if (coreDomain != null && coreDomain.getCode() == 3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                        showToastMsg(errorInfo);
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
        // The page is raised before the request, and isHasMore is returned at once, so it reflects
        // earlier pages and not this request's answer.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    @Override
    protected int getContentView() {
        return R.layout.common_list_activity;
    }

}
