/*
 * A bottom popup over a map that lists places found by an AMap POI keyword search, with
 * pull-to-refresh and load-more. seach(query, city, isFirstLoad) starts a new search and stores
 * the keyword and city. The no-argument seach() repeats that search at currentPage, and
 * nextSearch() moves to the next page while the last result reports more pages. Each asynchronous
 * answer arrives in onPoiSearched, which turns POI items into rows of type 0, or suggested cities
 * into rows of type 1. flag decides whether these rows replace the list (0, refresh) or are
 * appended to it (1, load more), and isHasMore tells the refresh layout whether loading more is
 * allowed.
 */
package com.elretec.zhdj.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.elretec.zhdj.adapter.LocationListPopListAdapter;
import com.elretec.zhdj.entity.LocationListPop;
import com.elretec.zhdj.ui.activity.CMapActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.melbelor.LoadViewHelper;
import com.melbelor.OnLoadingAndRetryListener;

import core.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Module:   　　LocationListPopWindow.java
 * <p>
 * Description: 选择地址 popwinow在地图上浮动
 */
public class LocationListPopWindow extends PopupWindow implements BGARefreshLayout.BGARefreshLayoutDelegate, PoiSearch.OnPoiSearchListener {

    private WindowManager mWindowManager;
    private Context context;
    private PoiSearch poiSearch;
    private PoiSearch.Query query;
    /**
     * The last result whose query matched; nextSearch reads its page count to decide whether
     * another page exists.
     */
    private PoiResult poiResult; // poi返回的结果
    private int currentPage = 0;           // 当前页面，从0开始计数
    private String queryStr;
    /**
     * Passed as the category argument of every PoiSearch.Query built here; because it is static,
     * all instances share it.
     */
    static String querStr = "";
    /**
     * The city argument for searches: seach(...) stores cityName here, and setCityCode can change
     * it before the next refresh.
     */
    private String cityCode;
    private LocationListPopListAdapter adapter;
    /**
     * Set to 0 by pull-to-refresh and to 1 by load-more; setData and showSuggestCity clear the
     * adapter only when it is 0.
     */
    private int flag = 0;  // 区分刷新、加载更多
    /**
     * seach(...) resets it to true, a failed or empty result sets it to false, and the load-more
     * callback returns it to allow or refuse loading.
     */
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;
    private boolean isExp = false;
    /**
     * Wraps the refresh layout: it shows a loading view on a first search and is restored after
     * every search callback.
     */
    protected LoadViewHelper helper;

    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;


    public LocationListPopWindow(final CMapActivity activity) {
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        context = activity;
        LayoutInflater mInflater = LayoutInflater.from(activity);
        setContentView(mInflater.inflate(R.layout.location_list_pop, null));

        setOutsideTouchable(true);
        setFocusable(false);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is the screen height divided by 2.2 and truncated; for example, 1920 px gives
        // 872 px.
        setHeight((int) (activity.getResources().getDisplayMetrics().heightPixels / 2.2));
        this.setAnimationStyle(com.zxg.common.R.style.AnimBottom);

        // Outside touches are consumed here, so the popup is not dismissed by them. Any other
        // touch keeps the window unfocusable, applies that with update(), and returns false so the
        // list still receives the event.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    setFocusable(false);
                    return true;
                }
                setFocusable(false);
                update();
                return false;
            }
        });

        // The annotated listView and refreshLayout are null until this injection runs, so it must
        // come before they are used.
        x.view().inject(this, getContentView());
        // 将数据填入adapter
        adapter = new LocationListPopListAdapter(activity);
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * 初始化loadViewHelper
     */
    public void initLoadViewHelper(View view) {
        helper = new LoadViewHelper(view, new OnLoadingAndRetryListener() {
        });
    }


    /**
     * 显示短暂的提示
     */
    public void showToastMsg(String msg) {
        CommonUtil.showToast(context, msg);
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {

        // Code 0 is handled as success, codes 27 and 32 get their own messages, and any other code
        // counts as no result and stops load-more.
        if (rCode == 0) {

            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A new Query object is built for each search, so an answer to an earlier query
                // fails this check and is ignored; only the refresh UI below is reset.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始

                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

                    // POI items take priority; suggested cities are shown only when there are no
                    // items; with neither, the search counts as no result.
                    if (poiItems != null && poiItems.size() > 0) {

                        setData(poiItems);

                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                        showSuggestCity(suggestionCities);
                    } else {
                        showToastMsg("未查到");
                        isHasMore = false;
                    }
                }
            } else {
                showToastMsg("未查到");
                isHasMore = false;
            }
        } else if (rCode == 27) {
            showToastMsg("网络错误");
        } else if (rCode == 32) {
            showToastMsg("签名错误");
        } else {
            showToastMsg("未查到");
            isHasMore = false;
        }

        // This runs for every callback, including ignored or failed ones, so the loading view and
        // refresh spinners never stay open.
        helper.restore();
        refreshLayout.endRefreshing();
        refreshLayout.endLoadingMore();
    }


    /**
     * 设置数据
     */
    private void setData(List<PoiItem> items) {

        // A refresh replaces the rows, while load-more appends the new page after the existing
        // ones.
        if (flag == 0)
            adapter.clear();
        if (items.size() <= 0)
            isHasMore = false;

        List<LocationListPop> listPops = new ArrayList<>();
        for (PoiItem poiItem : items) {
            LocationListPop listPop = new LocationListPop();
            listPop.lat = poiItem.getLatLonPoint().getLatitude();
            listPop.lng = poiItem.getLatLonPoint().getLongitude();
            listPop.cityCode = poiItem.getCityCode();
            listPop.city = poiItem.getCityName();
            listPop.provinceName = poiItem.getProvinceName();
            listPop.address = poiItem.getTitle();
            // The parts are joined without separators; for example, province "A", city "B" and
            // snippet "C" give "ABC".
            listPop.detailAddress = poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getSnippet();
            // Type 0 marks a POI row with coordinates; city suggestion rows use type 1.
            listPop.type = 0;
            listPops.add(listPop);
        }
        adapter.addAll(listPops);
    }


    private void showSuggestCity(List<SuggestionCity> cities) {
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
                    + cities.get(i).getCityCode() + "城市编码:"
                    + cities.get(i).getAdCode() + "\n";
        }

        if (flag == 0)
            adapter.clear();
        if (cities.size() <= 0)
            isHasMore = false;

        // City rows carry only the city code and the city name as their address; lat and lng keep
        // their defaults.
        List<LocationListPop> listPops = new ArrayList<>();
        for (SuggestionCity city : cities) {
            LocationListPop listPop = new LocationListPop();
            listPop.cityCode = city.getCityCode();
            listPop.address = city.getCityName();
            listPop.address = city.getCityName();
            listPop.type = 1;
            listPops.add(listPop);
        }
        adapter.addAll(listPops);
    }

    /**
     * 下一页
     */
    public void nextSearch() {
        // A page is requested only after a previous result exists and more pages remain. For
        // example, with a page count of 3, pages are 0 to 2, and at currentPage 2 the check 2 > 2
        // fails, so nothing is sent.
        if (query != null && poiSearch != null && poiResult != null) {
            if (poiResult.getPageCount() - 1 > currentPage) {
                currentPage++;
                query.setPageNum(currentPage);// 设置查后一页
                poiSearch.searchPOIAsyn();
            }
        }

        // After 400 ms the spinners end whether or not a page was requested, so a load-more at the
        // last page does not hang. If a page was requested, onPoiSearched ends them again when it
        // arrives.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                helper.restore();
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        }, 400);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }


    /**
     * 设置平台样式
     *
     * @param refreshLayout
     */
    public void initRefreshLayout(BGARefreshLayout refreshLayout) {
        // 为BGARefreshLayout 设置代理
        refreshLayout.setDelegate(this);
        // 参数1：应用程序上下文，参数2：是否具有上拉加载更多功能
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(context, true);

        // 设置下拉刷新和上拉加载更多的风格
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh restarts at page 0 with the stored keyword and city and replaces the rows.
        currentPage = 0;
        flag = 0;
        seach();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The returned value is isHasMore as it stands before the next page arrives, so a page
        // that later comes back empty stops load-more only from the following attempt.
        flag = 1;
        nextSearch();
        return isHasMore;
    }


    /**
     * 搜索地址
     */
    public void seach(final String queryString, final String cityName, Boolean isFirstLoad) {

        // Starts a fresh search: paging and isHasMore are reset and the rows are cleared at once.
        // The keyword and city are kept for later refreshes, and the first page of up to 100 items
        // is requested.
        this.isFirstLoad = isFirstLoad;
        isHasMore = true;
        currentPage = 0;

        // isFirstLoad is a boxed Boolean, so passing null throws here when it is unboxed.
        if (isFirstLoad)
            helper.showLoading("");
        adapter.clear();
        queryStr = queryString;
        cityCode = cityName;
        query = new PoiSearch.Query(queryString, querStr, cityName);
        query.setPageSize(100);
        query.setPageNum(0);
        poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();

    }

    public void seach() {

        // Rebuilds both the query and the PoiSearch at currentPage, so the stored query is the one
        // onPoiSearched compares results with.
        query = new PoiSearch.Query(queryStr, querStr, cityCode);
        query.setPageSize(100);
        query.setPageNum(currentPage);
        poiSearch = new PoiSearch(context, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();

    }


    public ListView getListView() {
        return listView;
    }

    /**
     * Affects only searches built later by the no-argument seach(); paging in nextSearch keeps
     * using the existing query.
     */
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public BGARefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    public LocationListPopListAdapter getAdapter() {
        return adapter;
    }
}
