/*
 * Shows the user's points-exchange records as a paged list with pull-to-refresh and load-more.
 * initData starts a refresh; the refresh delegate resets to page 1 and the load-more delegate asks
 * for the next page, both through initListData. The shared flag tells the response handler whether
 * to replace the list or append to it, and whether a failed request must roll back the page
 * number.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.ExchangeGoodRecordListAdapter;
import com.elretec.zhdj.entity.ExchangeGoodRecordJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.adapter.ArrayWapperRecycleAdapter;
import core.listener.RecyclerItemClickListener;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExchangeGoodRecordListActivity extends CBaseActivity   implements BGARefreshLayout.BGARefreshLayoutDelegate{
    private static final String TAG = "ExchangeGoodRecordListActivity";
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    private ArrayWapperRecycleAdapter adapter;
    private int currentPage = 1;
    /**
     * 0 means a refresh that replaces the list, 1 means loading more that appends.
     */
    private int flag = 0;
    private boolean isHasMore = true;//是否有更多
    /**
     * Only the first request shows the full-screen loading view; later requests use the refresh
     * layout's own indicators.
     */
    private boolean isFirstLoad = true;

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, ExchangeGoodRecordListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void setView() {
        setHeadText( "积分兑换记录");

        adapter = new ExchangeGoodRecordListAdapter(context);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);

        initLoadViewHelper(refreshLayout);

        listView.addOnItemTouchListener(new RecyclerItemClickListener(
                context, listView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    ExchangeGoodRecordJson item = (ExchangeGoodRecordJson) adapter.getItem(position);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {


            }
        }));
    }

    @Override
    public void initData() {
        // Starting the refresh animation triggers onBGARefreshLayoutBeginRefreshing, which makes
        // the first request.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String getExchangeGoodRecord = CUrl.getExchangeGoodRecord;

        Map<String, String> map = new HashMap<>();
        map.put("currentPage", "" + currentPage);

        if (isFirstLoad)
            helper.showLoading("正在加载数据");

        HttpUtil.post(map, getExchangeGoodRecord, new BaseParser<ExchangeGoodRecordJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<ExchangeGoodRecordJson> list) {

                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // A refresh replaces the old rows; an empty page ends further loading.
                if (flag == 0)
                    adapter.clear();
                if (list.size() <= 0)
                    isHasMore = false;
                adapter.addAll(list);

            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // A failed load-more undoes its page increment, so the next attempt asks for the
                // same page.
                if (flag == 1)
                    currentPage--;
                // A response code of 3 with rows already shown stops further loading.
                if (obj != null && obj.getCode() == 3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else
                        helper.restore();
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        this.currentPage = 1;
        this.flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request; the returned value reflects earlier responses,
        // not this request.
        this.currentPage++;
        this.flag = 1;
        initListData();
        return isHasMore;
    }


}
