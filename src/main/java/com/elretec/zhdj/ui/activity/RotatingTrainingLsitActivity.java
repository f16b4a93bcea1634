/*
 * Lists training items page by page in a pull-to-refresh list and opens the detail screen for a
 * tapped item. A pull-down or initData starts at page 1 and replaces the list, and a pull-up asks
 * for the next page and appends it; both go through initListData, which reads the currentPage and
 * flag values set just before the call. A header button toggles a popup that leads to the publish
 * screen or to the user's own list. The static isRefresh flag makes onResume reload, but only once
 * the first load has finished.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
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
 * 党员轮训信息列表
 */
public class RotatingTrainingLsitActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = "RotatingTrainingLsitActivity";

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    private RotatingTrainingListAdapter adapter;

    /**
     * Page number sent with each request; it starts at 1 and is reset to 1 on every refresh.
     */
    private int currentPage = 1;//当前页   
    /**
     * Tells the shared response handler whether to replace the list (0) or append to it (1).
     */
    private int flag = 0;//0刷新  1加载更多
    /**
     * Cleared when a page comes back empty, or when a code-3 error arrives while rows are listed;
     * the load-more callback reports it to the refresh layout.
     */
    private boolean isHasMore = true;
    /**
     * Stays true until the first page arrives; while it is true, loads show the full-screen
     * loading view and onResume does not reload.
     */
    private boolean isFirstLoad = true;
    private PopupWindow mSearchChoosePop;

    public static boolean isRefresh;


    public static void toActivity(Context context) {
        Intent intent = new Intent(context, RotatingTrainingLsitActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped before the first page arrives, so resuming during the initial load does not
        // start a second request.
        if (isRefresh && !isFirstLoad) {
            initData();
            isRefresh = false;
        }
    }

    @Override
    protected void setView() {
        setHeadText("党员轮训");

        // Replaces the header's right-side content with an "操作" label, and tapping that area
        // toggles the popup below it.
        parentGroup.removeAllViews();
        TextView menuView = new TextView(context);
        menuView.setTextColor(Color.WHITE);
        menuView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        menuView.setPadding(0,0,9,0);
        menuView.setText("操作");
        parentGroup.addView(menuView);
        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchChoosePop(view);
            }
        });


        adapter = new RotatingTrainingListAdapter(context, new RotatingTrainingListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(final RotatingTrainingLsitJson data) {
                // Passes the item id to the detail screen as a string.
                RotatingTrainingDetailActivity.toActivity(context, data.id + "");
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

        initChoosePopupWindow();
    }

    private void initChoosePopupWindow() {
        View mSbSearchView = getLayoutInflater().inflate(R.layout.c_popup_window_search_choose, null);
        final TextView mTvMenu1 = (TextView) mSbSearchView.findViewById(R.id.tv_menu1);
        final TextView mTvMenu2 = (TextView) mSbSearchView.findViewById(R.id.tv_menu2);
        mTvMenu1.setText("我要发布");
        mTvMenu2.setText("我的发起");


        // A focusable popup that can be touched outside and has a background closes when the user
        // taps outside it.
        mSearchChoosePop = new PopupWindow(mSbSearchView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mSearchChoosePop.setFocusable(true);//设置弹窗获取焦点
        //设置弹窗在外面是否可触摸
        mSearchChoosePop.setOutsideTouchable(true);
        //设置弹窗背景
        mSearchChoosePop.setBackgroundDrawable(new ColorDrawable());

        mTvMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each entry closes the popup before navigating away.
                if (null != mSearchChoosePop) {
                    mSearchChoosePop.dismiss();
                }

               WriteRotatingTrainingActivity.toActivity(context,null);
            }
        });

        mTvMenu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mSearchChoosePop) {
                    mSearchChoosePop.dismiss();
                }

                RotatingTrainingMyLsitActivity.toActivity(context);
            }
        });
    }

    /**
     * 显示查询泡泡
     *
     * @param view 根据那个view展开
     */
    private void showSearchChoosePop(View view) {
        // Does nothing if the popup was never built; otherwise each tap toggles it, closing it
        // when shown and dropping it below the tapped view when hidden.
        if (null == mSearchChoosePop) {
            return;
        }

        if (mSearchChoosePop.isShowing()) {
            mSearchChoosePop.dismiss();
        } else {
            mSearchChoosePop.showAsDropDown(view);
        }
    }


    @Override
    public void initData() {
        // Starts a refresh through the layout, which calls the delegate registered in setView,
        // instead of posting directly.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String formatUrl = CUrl.getRotatingTrainingList;

        Map<String, String> map = new HashMap<>();
        map.put("currentPage", "" + currentPage);
        // The full-screen loading view is used only for the first load; later loads rely on the
        // refresh header and footer.
        if (isFirstLoad)
            helper.showLoading("正在加载数据");
        HttpUtil.post(map, formatUrl, new BaseParser<RotatingTrainingLsitJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<RotatingTrainingLsitJson> data) {
                helper.restore();
                isFirstLoad = false;
                // Both indicators are ended because the same handler serves refresh and load more.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh (flag 0) drops the old rows before adding page 1, while load more
                // appends; an empty page, for example page 4 returning no rows, marks that there
                // is nothing more.
                if (flag == 0)
                    adapter.clear();
                if (data.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(data);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String errorInfo) {
                // A failed load more undoes its page increment, so the next pull asks for the same
                // page again: if page 3 fails, currentPage goes back to 2.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                // Code 3 with rows already listed marks the end of the data; with an empty list,
                // only the loading view is cleared.
                if (coreDomain != null && coreDomain.getCode() == 3) {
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
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page advances before the request is sent, and the value returned is isHasMore as it
        // stands now, so it reflects earlier pages and not this request's answer.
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
