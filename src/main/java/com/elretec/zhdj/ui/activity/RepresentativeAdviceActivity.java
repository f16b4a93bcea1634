/*
 * Shows the detail of one publicity item, namely its title, organisation name and steps, all
 * loaded in a single request from CUrl.detailPublicity. A header button labelled "操作" drops down a
 * two-entry menu. The id comes from the launch intent, or from the query when the screen is opened
 * through a URI; a URI whose scheme is not dangjianapp closes the screen before any setup. The
 * menu entries open WriteRepresentativeAdviceStep with the detail's id, or
 * PublicityStepMyListActivity with its repId. Both entries do nothing until publicityDetailJson
 * has loaded. The static isRefresh flag makes onResume reload the detail once after the first
 * load.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PublicityStepListAdapter;
import com.elretec.zhdj.entity.PublicityDetailJson;
import com.elretec.zhdj.entity.PublicityStepJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 公开步骤
 */
public class RepresentativeAdviceActivity extends CBaseActivity{

    private static final String TAG = "RepresentativeAdviceActivity";
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    @ViewInject(com.umeng.cconfig.R.id.title)
    TextView title;
    @ViewInject(R.id.ogName)
    TextView ogName;

    /**
     * Static, so it is shared by every instance and can be set from another screen; onResume
     * clears it after reloading.
     */
    public static boolean isRefresh;

    private PublicityStepListAdapter adapter;
    private int currentPage = 1;
    /**
     * Nothing shown here changes flag from 0, so every successful response clears the adapter
     * before adding the steps.
     */
    private int flag = 0;
    private boolean isHasMore = true;
    /**
     * Stays true until the detail first loads; while true, requests show the loading view and
     * onResume does not reload.
     */
    private boolean isFirstLoad = true;
    /**
     * Built once in initChoosePopupWindow and toggled by the header button.
     */
    private PopupWindow mSearchChoosePop;
    /**
     * Read in setView from the launch intent, or from its query when the screen is opened from a
     * dangjianapp URI.
     */
    private String publicityId;
    /**
     * The last loaded detail, null until the first success; the menu handlers check it before
     * reading id or repId.
     */
    protected PublicityDetailJson publicityDetailJson;
    /**
     * Set only from the URI's title parameter; when present it replaces the header text set by
     * setHeadText.
     */
    private String titleStr;

    public static void toActivity(Context context, String publicityId){
        context.startActivity(new Intent(context, RepresentativeAdviceActivity.class).putExtra("publicityId", publicityId));
    }

    @Override
    protected int getContentView() {
        return R.layout.detail_publicity_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(isRefresh && !isFirstLoad){
            initData();
            isRefresh = false;
        }
    }

    @Override
    protected void setView() {
        setHeadText("意见建议");
        Intent data = getIntent();
        // The extra is read first, and a URI, if present, overrides it with its publicityId query
        // value, which is null when absent.
        publicityId = data.getStringExtra("publicityId");
        String scheme = data.getScheme();
        Uri uri = data.getData();
        System.out.println("scheme:" + scheme);
        if (uri != null) {
            // 验证合法性
            String host = uri.getScheme();
            if (!"dangjianapp".equals(host)) {
                finish();
                return;
            }
            publicityId = uri.getQueryParameter("publicityId");
            titleStr = uri.getQueryParameter("title");
        }
        if (titleStr != null) {
            head_title.setText(titleStr);
        }
        // The popup must exist before the header button can show it; showSearchChoosePop also
        // returns early while it is null.
        initChoosePopupWindow();
        // Replaces whatever parentGroup held with a white 16sp label, and the whole group becomes
        // the click target for the menu.
        parentGroup.removeAllViews();
        TextView textView = new TextView(context);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(0, 0, 9, 0);
        textView.setText("操作");
        parentGroup.addView(textView);
        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchChoosePop(v);
            }
        });
        adapter = new PublicityStepListAdapter(context, new PublicityStepListAdapter.OnCommentListener() {
            @Override
            public void onDelete(PublicityStepJson data) {
            }
        },false);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        // No refresh delegate is registered here, so loading runs only through initData and
        // onResume.
        initRefreshLayout(refreshLayout);
        initLoadViewHelper(refreshLayout);
    }

    /**
     * 初始化一个PopupWindow
     */
    private void initChoosePopupWindow() {

        // 初始化一个PopupWindow
        // 1.1 导入布局
        View view = getLayoutInflater().inflate(R.layout.c_popup_window_search_choose, null);
        // Wrap-content size lets the menu take the width of its text.
        mSearchChoosePop = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        final TextView tv_menu1 = (TextView) view.findViewById(R.id.tv_menu1);
        final TextView tv_menu2 = (TextView) view.findViewById(R.id.tv_menu2);
        final TextView tv_menu3 = (TextView) view.findViewById(R.id.tv_menu3);
        final TextView tv_menu4 = (TextView) view.findViewById(R.id.tv_menu4);
        tv_menu1.setText("我要跟进");
        tv_menu2.setText("我的跟进");
        // Only the first two entries are used; the other two are hidden.
        tv_menu3.setVisibility(View.GONE);
        tv_menu4.setVisibility(View.GONE);

        // 获取焦点
        mSearchChoosePop.setFocusable(true);
        // 设置可以在外面点击
        mSearchChoosePop.setOutsideTouchable(true);
        // 设置一个透明背景
        mSearchChoosePop.setBackgroundDrawable(new ColorDrawable());

        // 1.3 处理popupwindow
        tv_menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchChoosePop != null) {
                    mSearchChoosePop.dismiss();
                }
                // Until the detail has loaded, a tap only closes the menu.
                if (publicityDetailJson != null) {
                    WriteRepresentativeAdviceStep.toActivity(context, publicityDetailJson.id + "");
                }

            }
        });
        tv_menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchChoosePop != null) {
                    mSearchChoosePop.dismiss();
                }
                if (publicityDetailJson != null) {
                    // Passes repId, which PublicityStepMyListActivity sends as its id parameter.
                    PublicityStepMyListActivity.toActivity(context, publicityDetailJson.repId + "");
                }
            }
        });

    }

    private void showSearchChoosePop(View parent) {
        if (mSearchChoosePop == null) {
            return;
        }
        // The same button both opens and closes the menu, which drops down below the header group.
        if (mSearchChoosePop.isShowing()) {
            mSearchChoosePop.dismiss();
        } else {// 显示
            mSearchChoosePop.showAsDropDown(parent);
        }
    }

    @Override
    public void initData() {
        // Calls the request directly instead of starting a refresh, so no pull-down indicator
        // appears.
        initListData();
    }

    protected void initListData() {
        String detailPublicity = CUrl.detailPublicity;
        Map<String, String> params = new HashMap<String, String>();
        // A null publicityId is sent as the text "null".
        params.put("publicityId", publicityId + "");
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, detailPublicity, new BaseParser<PublicityDetailJson>(){

            @Override
            public void pareserAll(CoreDomain domain, PublicityDetailJson all) {
                // Stored before the views are filled, so the menu handlers can use it as soon as
                // this callback runs.
                publicityDetailJson = all;
                title.setText(all.title);
                ogName.setText(all.ogName);
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty step list sets isHasMore to false; clearing first means such a response
                // leaves the list empty.
                if (all.stepsJson.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(all.stepsJson);
            }

            @Override
            public void pareserError(CoreDomain domain, String comment) {
                // On failure the previous detail, title and rows stay as they were; only the
                // loading view and the indicators are reset.
                helper.restore();
                if (domain != null) {
                    long code = domain.getCode();
                    if (code == 3) { //没有数据
                        if (adapter.getItemCount() > 0) {
                            isHasMore = false;
                            helper.restore();
                        }else{
                            helper.restore();
                        }
                    }
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

        });
    }


}
