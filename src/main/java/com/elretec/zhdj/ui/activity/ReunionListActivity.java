/*
 * Shows a paged list of reunion entries fetched from the server, with pull-to-refresh and
 * load-more, plus a header popup menu that leads to the publish, my-posts and organization
 * screens. initData starts the refresh animation, which calls back
 * onBGARefreshLayoutBeginRefreshing; that callback and onBGARefreshLayoutBeginLoadingMore both set
 * currentPage and flag before calling initListData. The response handlers read those same fields
 * later to decide whether to replace or append rows and whether to roll the page back.
 */
package com.elretec.zhdj.ui.activity;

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

import com.elretec.zhdj.adapter.ReunionListAdapter;
import com.elretec.zhdj.entity.ReunionListJosn;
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

public class ReunionListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    private static final String TAG = ReunionListActivity.class.getSimpleName();
    private ReunionListAdapter adapter;
    /**
     * currentPage is the 1-based page number sent to the server; flag tells the pending response
     * how to apply: 0 replaces the list (refresh), 1 appends to it (load more).
     */
    private int currentPage = 1;
    private int flag = 0;
    /**
     * Becomes false once a page comes back empty, or code 3 arrives while rows exist; nothing in
     * this class sets it back to true.
     */
    private boolean isHasMore = true;
    /**
     * Stays true until the first successful response, so the full-screen loading view shows on
     * every attempt until data has arrived once.
     */
    private boolean isFirstLoad = true;
    private PopupWindow mSearchChoosePop;

    @Override
    protected void setView() {
        setHeadText("团聚宁电");

        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(0, 0, 9, 0);
        textView.setText("操作");
        parentGroup.addView(textView);
        // The whole header group, not just the label, takes the tap and toggles the popup.
        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchChoosePop(v);
            }
        });

        adapter = new ReunionListAdapter(context, new ReunionListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(ReunionListJosn data) {
                ReunionDetailActivity.toActivity(context, "" + data.id);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

        // The popup is built once here, so showSearchChoosePop only toggles its visibility.
        initChoosePopupWindow();
    }

    private void initChoosePopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.c_popup_window_search_choose, null);
        TextView mTvMenu1 = (TextView) contentView.findViewById(R.id.tv_menu1);
        TextView mTvMenu2 = (TextView) contentView.findViewById(R.id.tv_menu2);
        TextView tv_menu3 = (TextView) contentView.findViewById(R.id.tv_menu3);

        mTvMenu1.setText("我要发布");
        mTvMenu2.setText("我的发起");
        tv_menu3.setText("组织查看");
        tv_menu3.setVisibility(View.VISIBLE);

        mSearchChoosePop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mSearchChoosePop.setFocusable(true);
        mSearchChoosePop.setOutsideTouchable(true);
        // A background drawable is set together with setOutsideTouchable so a touch outside the
        // popup dismisses it.
        mSearchChoosePop.setBackgroundDrawable(new ColorDrawable());

        mTvMenu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before navigating, so it is not still showing when the
                // user returns.
                if (mSearchChoosePop != null) {
                    mSearchChoosePop.dismiss();
                }
                startActivity(new Intent(context, PubReunionActivity.class));
            }
        });
        mTvMenu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchChoosePop != null) {
                    mSearchChoosePop.dismiss();
                }
                startActivity(new Intent(context, ReunionListMyActivity.class));
            }
        });
        tv_menu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchChoosePop != null) {
                    mSearchChoosePop.dismiss();
                }
                AdminLookOrganizationActivity.toActivity(context, 7);
            }
        });
    }

    private void showSearchChoosePop(View view) {
        if (mSearchChoosePop == null) {
            return;
        }
        // Toggles: a second tap on the header closes the open popup instead of showing it again.
        if (mSearchChoosePop.isShowing()) {
            mSearchChoosePop.dismiss();
        } else {
            mSearchChoosePop.showAsDropDown(view);
        }
    }

    @Override
    public void initData() {
        // Starting the refresh animation triggers onBGARefreshLayoutBeginRefreshing, which loads
        // page 1.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.lsitReunion;
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", "" + currentPage);
        if(isFirstLoad){
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, url, new BaseParser<ReunionListJosn>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<ReunionListJosn> datas) {
                // Both end calls run on success, because this handler serves both refresh and
                // load-more requests.
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh (flag 0) drops the old rows first; a load-more keeps them and appends.
                if (flag == 0) {
                    adapter.clear();
                }
                if (datas.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(datas);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // Rolls back the increment made by load-more: if loading page 3 fails, currentPage
                // returns to 2, so the next load-more asks for page 3 again.
                if (flag == 1 && currentPage > 1) {
                    currentPage--;
                }
                // With code 3 and rows already on screen, further paging is switched off; with an
                // empty list only the loading view is restored.
                if (obj != null && obj.getCode() == 3) {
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
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
        // Refresh always restarts from page 1 and marks the response as a replacement.
        currentPage = 1;
        flag = 0;

        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request, and pareserError undoes this if the request
        // fails.
        currentPage++;
        flag = 1;

        initListData();

        // The request is sent in any case; the returned value, read before this request answers,
        // tells the layout whether to show its loading-more state.
        return isHasMore;
    }

    @Override
    protected int getContentView() {
        return R.layout.daycharity_list_activity;
    }
}
