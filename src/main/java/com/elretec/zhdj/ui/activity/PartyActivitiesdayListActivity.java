/*
 * Shows a paged list of party activity day entries for one year and month taken from the launch
 * intent, with a header menu that leads to an organization view for the same period. initData
 * starts the refresh layout, and its delegate callbacks set currentPage and flag and then call
 * initListData. The response handler replaces or appends adapter rows depending on flag.
 * currentPage, flag, isHasMore and isFirstLoad are shared by those callbacks and the response
 * handlers, and loading relies on setView having already set the delegate and built the adapter.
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
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PartyActivitiesdayListAdapter;
import com.elretec.zhdj.entity.PartyActivitiesdayListJson;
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

public class PartyActivitiesdayListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = "MyCollectListActivity";

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    /**
     * Built in setView; tapping a row opens that entry's filePath in a WebUrlDialog.
     */
    private PartyActivitiesdayListAdapter adapter;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    private PopupWindow mSearchChoosePop;

    /**
     * Page sent with each request: reset to 1 on refresh, raised by one on each load-more, and
     * lowered again when a load-more fails.
     */
    private int currentPage = 1;
    /**
     * 0 means the next response replaces the rows (refresh); 1 means it is appended (load-more).
     */
    private int flag = 0;
    /**
     * Cleared when a successful response is empty, or on server code 3 while rows are shown;
     * load-more returns it to the refresh layout.
     */
    private boolean isHasMore = true;
    /**
     * The full loading view is shown before a request only until the first successful response.
     */
    private boolean isFirstLoad = true;
    /**
     * year and month are read from the launch intent in setView; each instance keeps its own.
     */
    private String year;
    private String month;


    /**
     * Puts year and month in the intent as extras, then starts the activity.
     */
    public static void toActivity(Context context, String year, String month) {
        Intent intent = new Intent(context, PartyActivitiesdayListActivity.class);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void setView() {
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        setHeadText("党员活动日");
        // Empties the header slot so the text view added below is its only child.
        parentGroup.removeAllViews();
        //初始化右边的按钮
        TextView tv_search = new TextView(context);
        tv_search.setTextColor(Color.WHITE);
        tv_search.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_search.setPadding(0, 0, 9, 0);
        tv_search.setText("操作");
        parentGroup.addView(tv_search);

        // The listener sits on the whole group, not on the text view, so a tap anywhere in the
        // slot toggles the menu.
        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchChoosePop(v);
            }
        });


        adapter = new PartyActivitiesdayListAdapter(context, new PartyActivitiesdayListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(PartyActivitiesdayListJson data) {
                WebUrlDialog webDialog = new WebUrlDialog(context, "", data.filePath);
                webDialog.show();

            }
        });

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);


        initRefreshLayout(refreshLayout);
        // With the delegate set, beginRefreshing and pull-to-load-more call back into this
        // activity.
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
        initChoosePopupWindow();
    }

    private void initChoosePopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.c_popup_window_search_choose, null);
        TextView tv_menu1 = (TextView) contentView.findViewById(R.id.tv_menu1);
        TextView tv_menu2 = (TextView) contentView.findViewById(R.id.tv_menu2);
        tv_menu1.setText("我的发起");
        tv_menu2.setText("组织查看");
        mSearchChoosePop = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a background drawable set, so a tap outside closes
        // the popup.
        mSearchChoosePop.setFocusable(true);
        mSearchChoosePop.setOutsideTouchable(true);
        mSearchChoosePop.setBackgroundDrawable(new ColorDrawable());
        // Only the second entry is visible; the first is hidden and has no listener.
        tv_menu1.setVisibility(View.GONE);
        tv_menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null != mSearchChoosePop) {
                    mSearchChoosePop.dismiss();
                }
                // Passes 6 along with the same year and month.
                AdminLookOrganizationActivity.toActivity(context, 6, year, month);
            }
        });
    }

    private void showSearchChoosePop(View view) {
        // Guards against a tap that arrives before initChoosePopupWindow has built the popup.
        if (null == mSearchChoosePop) {
            return;
        }
        // A second tap on the header closes the menu instead of showing it again.
        if (mSearchChoosePop.isShowing()) {
            mSearchChoosePop.dismiss();
        } else {
            mSearchChoosePop.showAsDropDown(view);
        }
    }

    @Override
    public void initData() {
        // Triggers onBGARefreshLayoutBeginRefreshing, which loads the first page.
        refreshLayout.beginRefreshing();

    }

    protected void initListData() {
        String mUrl = CUrl.getPartyActivitiesdayList;
        Map<String, String> map = new HashMap();
        map.put("currentPage", "" + currentPage);
        // Concatenating with "" turns a missing extra into the text "null" instead of dropping the
        // key.
        map.put("year", "" + year);
        map.put("month", "" + month);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, mUrl, new BaseParser<PartyActivitiesdayListJson>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, List<PartyActivitiesdayListJson> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // flag 0 is a refresh, so the old rows are dropped before the new page is added.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page marks the end of the data; the rows already shown stay.
                if (list.size() <= 0) {

                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                helper.restore();
                // A failed load-more rolls the page back so the next attempt asks for the same
                // page. For example, if page 2 fails, currentPage returns to 1 and the next
                // load-more requests 2 again. Page 1 is never lowered.
                if (flag == 1 && currentPage > 1) {
                    currentPage--;
                }
                // On code 3, further load-more is stopped only if rows are already on screen; the
                // loading view is restored either way.
                if (coreDomain != null && coreDomain.getCode() == 3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                }
                // Both indicators are ended whichever gesture started the request, so neither
                // keeps spinning after an error.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is raised before the request so that initListData sends the next page number.
        currentPage++;
        flag = 1;
        initListData();
        // This is isHasMore as it stands once initListData returns.
        return isHasMore;
    }
}
