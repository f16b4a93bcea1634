/*
 * Shows a paged, pull-to-refresh list of records and a header menu for publishing a new one or
 * opening the user's own list. The refresh layout drives loading: a pull or initData reaches the
 * refresh delegate, which resets to page 1, while reaching the end reaches the load-more delegate,
 * which advances the page; both end in initListData, whose response replaces or extends the
 * adapter depending on flag. currentPage, flag, isHasMore and isFirstLoad are shared between these
 * callbacks and the response handlers. Tapping a row opens RepresentativeDetailActivity for that
 * row's id.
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

import com.elretec.zhdj.adapter.RepresentativeListAdapter;
import com.elretec.zhdj.entity.RepresentativeLsitJson;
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

public class RepresentativeLsitActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = "RepresentativeLsitActivity";

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    private RepresentativeListAdapter adapter;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    /**
     * currentPage is the page number sent to the server, starting at 1; flag is 0 for a refresh,
     * whose result replaces the list, and 1 for load-more, whose result is appended.
     */
    private int currentPage = 1, flag = 0;
    /**
     * isHasMore is what the load-more callback reports back to the refresh layout; it is set false
     * by an empty page or by a code 3 error while rows are shown. isFirstLoad shows the blocking
     * loading overlay on each request until the first successful response.
     */
    private boolean isHasMore = true, isFirstLoad = true;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    private PopupWindow mSearchChoosePop;

    /**
     * Set from outside to ask for a reload; onResume acts on it only once a first load has
     * succeeded, so it does not start a second request on top of the first one.
     */
    public static boolean isRefresh;

    public static void toActivity(Context context) {
        context.startActivity(new Intent(context, RepresentativeLsitActivity.class));

    }


    @Override
    protected int getContentView() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh && !isFirstLoad) {
            initData();
            isRefresh = false;
        }
    }

    @Override
    protected void setView() {
        setHeadText("党代表工作室");
        initChoosePopupWindow();

        // The header's right slot is emptied and refilled with a white 16sp text with 9 pixels of
        // right padding; the whole slot, not just the text, toggles the menu.
        parentGroup.removeAllViews();
        TextView tagTextView = new TextView(context);
        tagTextView.setTextColor(Color.WHITE);
        tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tagTextView.setPadding(0, 0, (int) (9), 0);
        tagTextView.setText("操作");

        parentGroup.addView(tagTextView);
        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchChoosePop(v);
            }
        });

        adapter = new RepresentativeListAdapter(context, new RepresentativeListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(final RepresentativeLsitJson mData) {
                // The row id is turned into a string because the detail screen carries it as a
                // string extra.
                RepresentativeDetailActivity.toActivity(context,mData.id+"");
            }
        });



        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        // With this activity as delegate, the layout's pull and load-more gestures land in the two
        // callbacks at the end of the class.
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }


    /**
     * 初始化选择弹出框
     */
    private void initChoosePopupWindow() {
        View v = getLayoutInflater().inflate(R.layout.c_popup_window_search_choose, null);
        mSearchChoosePop = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final TextView tv1 = (TextView) v.findViewById(R.id.tv_menu1);
        final TextView tv2 = (TextView) v.findViewById(R.id.tv_menu2);
        final TextView tv3 = (TextView) v.findViewById(R.id.tv_menu3);
        final TextView tv4 = (TextView) v.findViewById(R.id.tv_menu4);


        tv1.setText("我要发布");
        tv2.setText("我的发起");
        // Only the first two menu entries are used; the third and fourth are hidden.
        tv3.setVisibility(View.GONE);
        tv4.setVisibility(View.GONE);
        // Focusable, outside-touchable and given a background drawable, the popup closes when the
        // user touches outside it or presses back.
        mSearchChoosePop.setFocusable(true);
        mSearchChoosePop.setOutsideTouchable(true);
        mSearchChoosePop.setBackgroundDrawable(new ColorDrawable());
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // The menu is closed before the next screen opens so it is not still showing when
                // the user comes back.
                if(mSearchChoosePop != null){
                    mSearchChoosePop.dismiss();
                }
                WriteRepresentativeActivity.toActivity(context,null);
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                if(mSearchChoosePop != null){
                    mSearchChoosePop.dismiss();
                }
                RepresentativeMyLsitActivity.toActivity(context);
            }
        });

    }

    private void showSearchChoosePop(View v) {
        // Toggles: a tap while the menu is open closes it, otherwise the menu drops down under the
        // tapped view.
        if (mSearchChoosePop == null) {
            return;
        }
        if (mSearchChoosePop.isShowing()) {
            mSearchChoosePop.dismiss();
        } else {
            mSearchChoosePop.showAsDropDown(v);
        }
    }




    @Override
    public void initData() {
        // Starting the refresh animation makes the layout call onBGARefreshLayoutBeginRefreshing,
        // which sets page 1 and sends the request, so refreshes from onResume and from the pull
        // gesture share one path.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getRepresentativeList;
        Map<String, String> params = new HashMap<String, String>();

        // Only the page number is sent, e.g. "3" after two load-mores from a fresh list.
        params.put("currentPage", currentPage + "");

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.post(params, url, new BaseParser<RepresentativeLsitJson>() {

            @Override
            public void pareserAll(CoreDomain core, final List<RepresentativeLsitJson> result) {
                // Both the refresh and load-more indicators are stopped because the response does
                // not record which gesture started it; flag alone decides whether rows are
                // replaced or appended.
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page ends paging; it still goes to addAll, which after a refresh leaves
                // the cleared list empty.
                if (result.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(result);
            }


            @Override
            public void pareserError(final CoreDomain core, String Comment) {

                helper.restore();
                // A failed load-more gives its page back so the next load-more asks for it again.
                if (flag == 1 && currentPage > 1) {
                    currentPage--;
                }
                // Code 3 with rows already shown ends paging; with an empty list nothing happens
                // beyond hiding the overlay.
                if (core != null && core.getCode() == 3) {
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
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // A refresh always restarts from page 1 and marks the result for replacing the list.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // The page moves forward before the request, e.g. from 2 to 3, and the error handler moves
        // it back if that page fails. The returned flag tells the layout whether loading more is
        // still wanted.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

}
