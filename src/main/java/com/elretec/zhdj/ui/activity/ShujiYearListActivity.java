/*
 * Lists the years returned by the year-list request and opens the member assessment list for a
 * tapped year. initData starts a refresh whose delegate callback calls initListData, which posts
 * no parameters and puts the returned strings into the adapter. The refresh callback sets flag and
 * currentPage, but neither is sent. Load-more sends no request and only returns isHasMore, so the
 * whole list comes from one reply.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.YearLisAdapter;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.listener.RecyclerItemClickListener;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;

/**
 * @Description: 组织自评年列表<br>
 */

public class ShujiYearListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String TAG = "SelfAssessmentYearLisFragment";

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    private YearLisAdapter adapter;


    private int currentPage = 1;
    private int flag = 0;
    /**
     * Starts false and nothing in this class sets it, so the load-more callback always declines.
     */
    private boolean isHasMore = false;
    /**
     * Limits the full-screen loading view to requests made before the first successful reply.
     */
    private boolean isFirstLoad = true;

    public static void toActivity(Context context) {
        context.startActivity(new Intent(context, ShujiYearListActivity.class));
    }

    @Override
    protected void setView() {
        setHeadText("支部评议");
        adapter = new YearLisAdapter(this.context, "组织评议");
        listView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        // The loading view is attached over the refresh layout.
        initLoadViewHelper(refreshLayout);

        listView.addOnItemTouchListener(new RecyclerItemClickListener(this.context, listView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Each item is a plain year string, passed on unchanged as the year for the
                    // next screen.
                    String obj = adapter.getItem(position);
                    // The year string is handed on in the Intent.
                    ShujiAssessmentUserListActivity.toActivity(context, obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    /*
     * (非 Javadoc) <p>Title: initData</p> <p>Description: 初始化数据</p>
     *
     * @see com.elretec.zhdj.ui.CBaseActivity#initData()
     */

    @Override
    public void initData() {
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getYearList;
        // The map is sent empty, so the reply does not depend on page or year.
        HashMap<String, String> params = new HashMap<String, String>();
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, url, new BaseParser<String>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, final List<String> param) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Only the refresh callback sends a request, and it sets flag to 0, so in practice
                // each reply replaces the list.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(param);
                } else {
                    adapter.addAll(param);
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // Errors only restore the normal view and end the indicators; no retry view or
                // message appears and the list keeps its rows.
                helper.restore();
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.common_list_activity;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        this.initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // No request is sent here; the layout is just told whether more exists.
        return isHasMore;
    }
}
