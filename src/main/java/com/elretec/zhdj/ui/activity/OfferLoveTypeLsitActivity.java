/*
 * Loads the list of activity types from the server into a list; tapping a type opens
 * OfferLoveLsitActivity2 with that type's id in the third argument. Unlike the organization
 * screen, this class registers no refresh delegate, and initData calls initListData directly for
 * the first page. currentPage, flag, isHasMore and isFirstLoad are shared between the request, its
 * callbacks and the two refresh-layout callbacks. Those refresh callbacks only run if something
 * outside this class makes this activity the layout's delegate.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.OfferLoveTypeListAdapter;
import com.elretec.zhdj.entity.OfferLoveClassJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @详述: 强偌计划选择活动类型
 */
public class OfferLoveTypeLsitActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String TAG = "OfferLoveAreaLsitActivity";
    private int currentPage = 1;
    private int flag = 0;
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;
    private OfferLoveTypeListAdapter adapter;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @Override
    protected int getContentView() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void setView() {
        setHeadText("选择活动类型");

        adapter = new OfferLoveTypeListAdapter(context, new OfferLoveTypeListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(OfferLoveClassJson data) {

                // The id goes in the third position, with the first two null, so the target screen
                // is given a type rather than an organization.
                OfferLoveLsitActivity2.toActivity(context, null, null, data.id + "");

            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        initLoadViewHelper(refreshLayout);

    }

    @Override
    public void initData() {
        // Calls the loader directly; with the initial page 1 and flag 0, the first response
        // replaces the list.
        initListData();
    }

    protected void initListData() {
        String url = CUrl.getOfferLoveClass;
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", currentPage + "");

        // The loading overlay is shown only until the first successful response.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.post(map, url, new BaseParser<OfferLoveClassJson>() {
            @Override
            public void pareserAll(CoreDomain domain, List<OfferLoveClassJson> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // Flag 0 (the initial value or a refresh) replaces the rows; flag 1 appends them.
                if (flag == 0) {
                    adapter.clear();
                }

                // An empty page stops further paging; nothing in this class sets the flag back to
                // true.
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain object, String Comment) {
                helper.restore();
                // Code 3 is handled as "no more data"; with rows present paging stops, otherwise
                // only the overlay is restored.
                if (object != null && object.getCode() == 3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        //第一页无数据时显示页面
                        helper.restore();
                    }
                }
                // Both animations are ended because either kind of load may have started this
                // request.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

        });

    }

    /**
     * Dispatches on the clicked view's id; ids that match neither case do nothing.
     */
    @Event({2131298309, 2131298310, 2131298311, 2131298329})
    private void click(final View v) {

        switch (v.getId()) {
            case R.id.v_calendar:
                OfferLoveCalendarLsitActivity.toActivity(context);

                break;
            case R.id.wether_tv:
                // Opens the weather page in the in-app web screen, titled "天气", with "true" as the
                // fourth argument.
                WebUrlActivity.toActivity(context, "天气", "http://tianqi.moji.com/weather/china/jiangsu/nanjing", "true");
                break;
        }

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page number rises before the request and is not rolled back if the request fails.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    /**
     * Starts this screen; it needs no extras.
     */
    public static void toActivity(Context context) {
        context.startActivity(new Intent(context, OfferLoveTypeLsitActivity.class));
    }
}
