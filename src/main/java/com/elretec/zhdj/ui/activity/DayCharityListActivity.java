/*
 * Shows a paged list of day-charity items in a RecyclerView inside a pull-to-refresh layout, with
 * a menu in the header. A refresh resets currentPage to 1 and flag to 0, so the results replace
 * the list. Load-more raises currentPage and sets flag to 1, so the results are appended.
 * initListData sends the current page, and its callbacks read flag, so each request depends on the
 * values set just before it. A popup opened from parentGroup leads to publishing, the user's own
 * items and an organization view, and tapping an item opens its detail page.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.DayCharityListAdapter;
import com.elretec.zhdj.entity.DayCharityListJosn;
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
 * 日扬一善-列表
 */
public class DayCharityListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = "DayCharityListActivity";
    private DayCharityListAdapter adapter;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    //分页
    private int currentPage = 1;


    @Override
    protected int getContentView() {
        return R.layout.daycharity_list_activity;
    }

    @Override
    protected void setView() {
        setHeadText("日扬一善");
        // A plain text view added to parentGroup acts as the menu button; the whole group receives
        // the click.
        TextView textView = new TextView(context);
        textView.setTextColor(0xffffffff);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 16 sp.
        textView.setTextSize(2, 16);
        textView.setPadding(0, 0, 9, 0);
        textView.setText("操作");
        parentGroup.addView(textView);

        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchChoosePop(v);
            }
        });

        adapter = new DayCharityListAdapter(context, new DayCharityListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(DayCharityListJosn data) {
                // The item id is turned into a string by concatenation before it is passed to the
                // detail page.
                DayCharityDetailActivity.toActivity(context, "" + data.id);
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        // Setting this activity as the delegate routes pull-to-refresh and load-more to the two
        // callbacks at the end of the class.
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

        initChoosePopupWindow();
    }


    private PopupWindow mSearchChoosePop;

    /**
     * The popup is built once in setView and reused by showSearchChoosePop, and each menu item
     * dismisses it before navigating. A background drawable together with setOutsideTouchable lets
     * taps outside dismiss it on older platform versions.
     */
    private void initChoosePopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.c_popup_window_search_choose, null);
        final TextView tv_menu1 = (TextView) view.findViewById(R.id.tv_menu1);
        final TextView tv_menu2 = (TextView) view.findViewById(R.id.tv_menu2);
        TextView tv_menu3 = (TextView) view.findViewById(R.id.tv_menu3);
        tv_menu1.setText("我要发布");
        tv_menu2.setText("我的发起");
        tv_menu3.setText("组织查看");
        tv_menu3.setVisibility(View.VISIBLE);
        mSearchChoosePop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mSearchChoosePop.setFocusable(true);
        mSearchChoosePop.setOutsideTouchable(true);
        mSearchChoosePop.setBackgroundDrawable(new ColorDrawable());

        tv_menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchChoosePop != null) {
                    mSearchChoosePop.dismiss();
                }
                Intent intent = new Intent(context, PubDayCharityActivity.class);
                startActivity(intent);
            }
        });

        tv_menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchChoosePop != null) {
                    mSearchChoosePop.dismiss();
                }
                Intent intent = new Intent(context, DayCharityListMyActivity.class);
                startActivity(intent);
            }
        });

        tv_menu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchChoosePop != null) {
                    mSearchChoosePop.dismiss();
                }
                AdminLookOrganizationActivity.toActivity(context,1);
            }
        });



    }


    /**
     * Toggles the popup below the tapped view, and does nothing if it was never built.
     */
    private void showSearchChoosePop(View v) {
        if (mSearchChoosePop == null) return;
        if (mSearchChoosePop.isShowing()) {
            mSearchChoosePop.dismiss();
        } else {
            mSearchChoosePop.showAsDropDown(v);
        }
    }

    @Override
    public void initData() {
        // Starting a refresh runs the delegate's refresh callback, so the first page also loads as
        // a refresh.
        refreshLayout.beginRefreshing();
    }

    /**
     * 0 means the response replaces the list and 1 means it is appended.
     */
    private int flag = 0;//刷新标识
    /**
     * Returned to the refresh layout from load-more; a false value tells it no further page
     * exists.
     */
    private boolean isHasMore = true;
    /**
     * The full loading overlay is shown only for the first request; later requests rely on the
     * refresh layout's own indicators.
     */
    private boolean isFirstLoad = true;
    protected void initListData() {
        String url = CUrl.lsitDayCharity;

        Map<String, String> data = new HashMap<>();
        data.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(data, url, new BaseParser<DayCharityListJosn>() {
            @Override
            public void pareserAll(CoreDomain obj, List<DayCharityListJosn> Comment) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page marks the end of the data.
                if (Comment.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(Comment);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // A failed load-more rolls the page back so the next attempt asks for the same
                // page again. For example, if page 3 fails, currentPage returns to 2 and the next
                // load-more requests 3 again.
                if (flag == 1 && currentPage > 1) {
                    currentPage--;
                }
                // With code 3 and items already shown, the list is treated as finished.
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
        // Returns isHasMore as it stands before this request finishes, so a response that reveals
        // the end only affects the next load-more.
        return isHasMore;
    }
}
