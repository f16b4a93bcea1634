/*
 * Main party activity day screen with two grids: periods (a year and month each) from one
 * endpoint, and recommended entries from the list endpoint with isRecommend set to 1. Each refresh
 * or load-more sends both requests with the same currentPage and flag. Each response handler
 * clears its own adapter on a refresh and then appends its rows. Tapping a period opens
 * PartyActivitiesdayListActivity for that year and month; tapping a recommended entry opens its
 * filePath in a WebUrlDialog. isHasMore and isFirstLoad are shared by both requests, so an empty
 * page from either one stops load-more for both grids.
 */
package com.elretec.zhdj.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PartyActivitiesdayGridListAdapter;
import com.elretec.zhdj.adapter.PartyActivitiesdayYearListAdapter;
import com.elretec.zhdj.entity.PartyActivitiesdayListJson;
import com.elretec.zhdj.entity.PartyActivitiesdayPeriodsJson;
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

public class PartyActivitiesdayYearListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = "MyCollectListActivity";

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.year_gridview)
    GridView year_gridview;

    @ViewInject(R.id.gridview)
    GridView gridview;

    /**
     * Adapter of the period grid; its items are PartyActivitiesdayPeriodsJson values.
     */
    private PartyActivitiesdayYearListAdapter adapter;

    /**
     * Adapter of the recommendation grid; its items are PartyActivitiesdayListJson entries.
     */
    PartyActivitiesdayGridListAdapter recommendAdapter;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    /**
     * Page number shared by both requests. For example, the first load-more asks for page 2 of
     * periods and page 2 of recommendations together.
     */
    private int currentPage = 1;
    /**
     * 0 makes both handlers replace their rows; 1 makes them append.
     */
    private int flag = 0;
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;


    @Override
    protected int getContentView() {
        return R.layout.partyactivitiesday_main_activity;
    }

    @Override
    protected void setView() {
        setHeadText("党员活动日");

        adapter = new PartyActivitiesdayYearListAdapter(context);

        recommendAdapter = new PartyActivitiesdayGridListAdapter(context);

        // At setup the period grid takes focus, while the recommendation grid is kept unfocusable.
        year_gridview.setAdapter(adapter);
        year_gridview.setFocusable(true);
        year_gridview.setFocusableInTouchMode(true);
        year_gridview.requestFocus();

        gridview.setFocusable(false);
        gridview.setAdapter(recommendAdapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
        year_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // If the tapped item cannot be read or cast, the exception is printed and the tap
                // does nothing.
                try {
                    PartyActivitiesdayPeriodsJson partyActivitiesdayPeriodsJson = (PartyActivitiesdayPeriodsJson) adapter.getItem(position);
                    PartyActivitiesdayListActivity.toActivity(context, partyActivitiesdayPeriodsJson.year, partyActivitiesdayPeriodsJson.month);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // A failure to read the tapped entry is printed and ignored in the same way.
                try {
                    PartyActivitiesdayListJson partyActivitiesdayPeriodsJson = recommendAdapter.getItem(position);
                    WebUrlDialog webUrlDialog = new WebUrlDialog(context, "", partyActivitiesdayPeriodsJson.filePath);
                    webUrlDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void initData() {
        // Starts the refresh, whose callback sends both requests.
        refreshLayout.beginRefreshing();

    }

    protected void initYearListData() {
        String mUrl = CUrl.getPartyActivitiesdayPeriodsList;
        Map<String, String> map = new HashMap();
        map.put("currentPage", "" + currentPage);

        // Only the period request shows the loading view, and only its success handler restores
        // it.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, mUrl, new BaseParser<PartyActivitiesdayPeriodsJson>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, List<PartyActivitiesdayPeriodsJson> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty period page ends load-more for both grids, because isHasMore is shared.
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                helper.restore();
                // On code 3, further load-more is stopped only when periods are already shown; the
                // loading view is restored either way.
                if (coreDomain != null && coreDomain.getCode() == 3) {
                    if (adapter.getCount() > 0) {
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
    /**
     * Sends the recommendation request. This request never shows the loading view; its success
     * handler leaves the view alone, and its error handler restores it only when the period grid
     * is empty.
     */
    protected void initRecommendData() {
        String mUrl = CUrl.getPartyActivitiesdayList;
        Map<String, String> map = new HashMap();
        map.put("isRecommend", "1");
        map.put("currentPage", "" + currentPage);

        HttpUtil.post(map, mUrl, new BaseParser<PartyActivitiesdayListJson>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, List<PartyActivitiesdayListJson> list) {

                // Success of either request clears isFirstLoad, so the loading view appears only
                // until the first answer arrives.
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) {
                    recommendAdapter.clear();
                }
                if (list.size() <= 0) {

                    isHasMore = false;
                }
                recommendAdapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {

                // The code-3 check looks at the period adapter: if it has rows, load-more stops;
                // if it has none, the loading view is restored.
                if (coreDomain != null && coreDomain.getCode() == 3) {
                    if (adapter.getCount() > 0) {
                        isHasMore = false;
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
        currentPage = 1;
        flag = 0;
        // The period request goes first, so the loading view is shown before either request is
        // sent.
        initYearListData();
        initRecommendData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The return value is isHasMore as it stands when both requests have been sent.
        currentPage++;
        flag = 1;
        initYearListData();
        initRecommendData();
        return isHasMore;
    }
}
