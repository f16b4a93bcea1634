/*
 * Shows a paged, pull-to-refresh list of pioneers; each row either opens PioneerDetailActivity or
 * toggles following. Paging state is currentPage together with flag: 0 replaces the rows and 1
 * appends them. initData starts a refresh, which resets to page 1. Loading more increments the
 * page before requesting, and an error while loading more steps it back. isFirstLoad limits the
 * full-screen loading view to the first request.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PioneerListAdapter;
import com.elretec.zhdj.entity.EXPPioneerList;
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

public class PioneerListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    private PopupWindow mSearchChoosePop;

    private PioneerListAdapter adapter;

    /**
     * Page number sent in the next request; it starts at 1.
     */
    private int currentPage = 1;

    /**
     * 0 means replace the adapter contents on reply and 1 means append; it is set by whichever
     * refresh callback started the request.
     */
    private int flag = 0;
    /**
     * Returned to BGARefreshLayout from the load-more callback. It is set false when a page comes
     * back empty, or when a -3 error arrives while rows are shown.
     */
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;

    public static void toActivity(Context context) {
        context.startActivity(new Intent(context, PioneerListActivity.class));

    }

    @Override
    protected int getContentView() {
        return R.layout.pioneer_list_activity;
    }

    @Override
    protected void setView() {
        setHeadText("所属单位先锋号");

        adapter = new PioneerListAdapter(context, new PioneerListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPPioneerList data) {
                PioneerDetailActivity.toActivity(context, data.id);
            }

            @Override
            public void toogleAttention(EXPPioneerList data) {
                EXPPioneerList.addCollect(adapter, data, new EXPPioneerList.CallBackListener() {
                    @Override
                    public void callBack(Boolean collected) {
                        // After a follow toggle the list is reloaded from page 1 in replace mode.
                        currentPage = 1;
                        flag = 0;
                        initListData();
                    }
                });
            }

        });

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);

        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // Triggers onBGARefreshLayoutBeginRefreshing, which performs the page-1 load.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String getDataPagePioneerList = CUrl.getDataPagePioneerList;
        Map map = new HashMap();
        map.put("currentPage", "" + currentPage);

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.post(map, getDataPagePioneerList, new BaseParser<EXPPioneerList>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPPioneerList> list) {
                helper.restore();
                isFirstLoad = false;

                // Both indicators are ended on every reply, since only one of them is active.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // On a refresh, flag 0 clears the rows before page 1 is added; on a load-more, the
                // rows are kept, so page 3 follows pages 1 and 2.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page marks the end of the list; it is still passed to addAll.
                if (list.size() <= 0) {
                    isHasMore = false;
                }

                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // Undoes the load-more increment so the failed page is asked for again: if page 3
                // fails, currentPage returns to 2 and the next load-more requests 3.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                // Code -3 with rows already shown stops further load-more.
                if (obj != null && obj.getCode() == -3) {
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
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request is made; the return value is isHasMore as it
        // stands at this moment.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
