/*
 * Shows a popup list of place suggestions for a typed keyword, using the AMap input tips service.
 * A caller sets the city with setCityCode, then calls searchKey; the service answers
 * asynchronously through the listener built in the constructor, which passes the tips to setData
 * to fill the adapter. The flag field, set by the two refresh callbacks, decides whether a new
 * batch replaces the rows or is appended to them. The list view and refresh layout are exposed so
 * callers can react to row clicks and refresh state.
 */
package com.elretec.zhdj.ui.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.elretec.zhdj.adapter.LocationListPoiListAdapter;
import com.elretec.zhdj.entity.LocationListPop;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import com.melbelor.LoadViewHelper;
import com.melbelor.OnLoadingAndRetryListener;

import core.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class PoiWindow extends PopupWindow implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.listView)
    private ListView listView;

    protected LoadViewHelper helper;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    private Context context;
    private LocationListPoiListAdapter adapter;

    private int currentPage = 1;
    private int flag = 0;
    private boolean isHasMore = false;
    private boolean isFirstLoad = true;
    private String cityCode;

    private Inputtips.InputtipsListener listener;
    Inputtips inputTips ;


    public PoiWindow(Context context) {
        this.context = context;
        setContentView(LayoutInflater.from(context).inflate(
                R.layout.location_list_pop, null));
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is two thirds of the screen height, truncated to an int; a display 1920 pixels
        // tall gives a 1280 pixel popup.
        setHeight((int) (context.getResources().getDisplayMetrics().heightPixels / 1.5));
        // A touch outside the popup drops focus, closes it and is consumed. Any other touch
        // restores focus, reapplies the window state with update() and returns false so the
        // content still receives the event.
        setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    setFocusable(false);
                    dismiss();
                    return true;
                }
                setFocusable(true);
                update();
                return false;
            }

        });
        // Binding must come after setContentView because the @ViewInject fields are looked up in
        // the content view; listView and refreshLayout stay null until this call.
        x.view().inject(this,getContentView());
        adapter = new LocationListPoiListAdapter(context);
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
        listener = new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> list, int i) {
                // Only result code 0 fills the list; any other code leaves the current suggestions
                // unchanged.
                if (i == 0) {
                     setData(list);
                }
            }
        };
        inputTips = new Inputtips(context, listener);
    }

    public void initLoadViewHelper(View view) {
        helper = new LoadViewHelper(view, new OnLoadingAndRetryListener() {
        });
    }

    public void showToastMsg(String string) {
        CommonUtil.showToast(context, string);
    }


    /**
     * With flag 0 the old rows are removed first, so a refresh replaces them; with flag 1 the new
     * batch is appended. Each tip becomes a row whose cityCode is the tip's adcode, whose address
     * is the tip's name and whose type is 0.
     */
    private void setData(List<Tip> list){
        if (flag == 0)
            adapter.clear();
        if (list.size() <= 0) {
            isHasMore = false;
        }
        List<LocationListPop> poiItems = new ArrayList<>();
        for (Tip tip :list){
            LocationListPop locationListPop = new LocationListPop();
            locationListPop.cityCode = tip.getAdcode();
            locationListPop.address = tip.getName();
            locationListPop.type = 0;
            poiItems.add(locationListPop);
        }
        adapter.addAll(poiItems);
    }


    public void initRefreshLayout(BGARefreshLayout refreshLayout) {
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(
                context, true);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Switches to load-more mode so the next setData appends instead of clearing. The returned
        // isHasMore tells the refresh layout whether to enter its loading-more state.
        currentPage++;
        flag = 1;
        return isHasMore;
    }

    public void searchKey(String key){
        try {
            // The result arrives asynchronously through listener, not as a return value. The stored
            // city code limits the search to the chosen city.
            inputTips.requestInputtips(key,cityCode);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    public ListView getListView() {
        return listView;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public BGARefreshLayout getRefreshLayout() {
        return refreshLayout;
    }
}
