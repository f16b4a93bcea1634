/*
 * Lists pioneer projects page by page in a RecyclerView fed by a BGARefreshLayout. A pull-down
 * refresh resets to page 1 and clears the adapter, and a pull-up asks for the next page. Both go
 * through initListData, which uses flag and currentPage to decide whether to replace or append
 * results. Tapping an item opens its filePath in a WebUrlDialog. A header button opens a popup
 * whose only visible entry opens AdminLookOrganizationActivity.
 */
package com.elretec.zhdj.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PioneerProjectListAdapter;
import com.elretec.zhdj.entity.PioneerProjectListJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.WebUrlDialog;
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
 * @description : 先锋工程列表
 */
public class PioneerProjectListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    private PioneerProjectListAdapter adapter;

    private static final String TAG = "MyCollectListActivity";
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    private PopupWindow mSearchChoosePop;

    @Override
    protected int getContentView() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void setView() {
        setHeadText("先锋工程");
        // The header's right area is emptied and refilled with a plain "操作" text; a click anywhere
        // in the group toggles the popup.
        parentGroup.removeAllViews();
        TextView rightTv = new TextView(context);
        rightTv.setTextColor(Color.WHITE);
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The right padding of 9 is in pixels, since setPadding takes raw pixels.
        rightTv.setPadding(0, 0, 9, 0);
        rightTv.setText("操作");
        parentGroup.addView(rightTv);
        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchChoosePop(v);
            }
        });

        adapter = new PioneerProjectListAdapter(context, new PioneerProjectListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(PioneerProjectListJson data) {
                WebUrlDialog dialog = new WebUrlDialog(context, "先锋工程",data.filePath);
                dialog.show();
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));//竖排显示
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
        initChoosePopupWindow();
    }

    private void initChoosePopupWindow() {
        View popView = getLayoutInflater().inflate(R.layout.c_popup_window_search_choose, null);
        TextView tv_menu1 = (TextView) popView.findViewById(R.id.tv_menu1);
        TextView tv_menu2 = (TextView) popView.findViewById(R.id.tv_menu2);
        tv_menu1.setText("我的发起");
        tv_menu2.setText("组织查看");

        mSearchChoosePop = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable with a background drawable lets a touch outside
        // the popup close it.
        mSearchChoosePop.setFocusable(true);
        mSearchChoosePop.setOutsideTouchable(true);
        mSearchChoosePop.setBackgroundDrawable(new ColorDrawable());
        // The first menu entry is hidden, so "组织查看" is the only choice the popup offers.
        tv_menu1.setVisibility(View.GONE);
        tv_menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchChoosePop != null)
                    mSearchChoosePop.dismiss();
                //组织查看
                AdminLookOrganizationActivity.toActivity(context,2);
            }
        });
    }
    private void showSearchChoosePop(View view) {
        // Guards against a click before initChoosePopupWindow has built the popup.
        if (mSearchChoosePop == null) {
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
        // 获取数据
        refreshLayout.beginRefreshing();
    }

    /**
     * currentPage, isHasMore, flag and isFirstLoad are shared by the refresh callbacks and the
     * response handlers of initListData.
     */
    private int currentPage = 1;
    private boolean isHasMore = true;//加载更多时的标志位

    private int flag = 0;//0刷新，1加载更多
    private boolean isFirstLoad = true;//判断是否是第一次加载

    protected void initListData() {
        String url = CUrl.getPioneerProjectList;
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", "" + currentPage+"");
        // The full-screen loading view is shown only until the first response comes in; after
        // that, the refresh header and footer show progress.
        if (isFirstLoad)
            helper.showLoading("正在加载数据");
        HttpUtil.post(map, url, new BaseParser<PioneerProjectListJson>() {
            @Override
            public void pareserAll(CoreDomain cd, List<PioneerProjectListJson> o) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh (flag 0) replaces the list, while a load-more appends, so page 2 adds
                // to page 1's items.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page marks the list as having no more to load.
                if (o.size() <= 0)
                    isHasMore = false;
                adapter.addAll(o);
            }

            @Override
            public void pareserError(CoreDomain cd, String Comment) {
                helper.restore();
                // Code 3 with items already shown also marks the end of the list.
                if (cd != null && cd.getCode() == 3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                }
                // A failed load-more rolls the page back, so if page 3 fails the counter returns
                // to 2 and the next pull asks for page 3 again.
                if (flag == 1 && currentPage > 1)
                    currentPage--;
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
        // The request is asynchronous, so the isHasMore returned here reflects earlier responses,
        // not this one.
        initListData();
        return isHasMore;
    }
}
