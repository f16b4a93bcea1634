/*
 * Shows a paged list of goods that can be bought with points, with pull-to-refresh and load-more
 * driven by BGARefreshLayout. The header's parentGroup is replaced by a "兑换记录" label that opens
 * the exchange record list. Tapping exchange on an item asks for confirmation, then posts an
 * exchange of one unit and shows the server's message. The refresh callbacks set currentPage and
 * flag, and initListData's response callbacks read them to choose between clearing and appending
 * and to roll back a failed page.
 */
package com.elretec.zhdj.ui.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.IntegralGoodListAdapter;
import com.elretec.zhdj.entity.IntegralGoodJson;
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

/**
 * 积分商品
 *
 */
public class IntegralGoodListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = "IntegralGoodListActivity";

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    private IntegralGoodListAdapter adapter;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    /**
     * Pages start at 1. flag 0 means a refresh replaces the list, and flag 1 means load-more
     * appends. isHasMore goes false once a page comes back empty.
     */
    private int currentPage = 1;
    private int flag;
    private boolean isHasMore = true;//是否有更多数据

    @Override
    protected void setView() {
        setHeadText("兑换商品");
        // Existing header children are removed, and the white 16sp label is added in their place;
        // a click anywhere on the group opens the record list.
        parentGroup.removeAllViews();
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(0, 0, 9, 0);
        view.setText("兑换记录");
        parentGroup.addView(view);
        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExchangeGoodRecordListActivity.toActivity(context);
            }
        });
        // Exchanging needs a "是" confirmation; "否" only dismisses the dialog.
        adapter = new IntegralGoodListAdapter(context, new IntegralGoodListAdapter.ExchangeListener() {
            @Override
            public void exchange(final IntegralGoodJson bean) {
                new AlertDialog.Builder(context).setMessage("兑换：" + bean.name)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exchangeIntegralGood(bean);
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        // The delegate is this activity, so beginRefreshing in initData leads to
        // onBGARefreshLayoutBeginRefreshing and the first page load.
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        refreshLayout.beginRefreshing();
    }

    protected void exchangeIntegralGood(IntegralGoodJson bean) {
        String url = CUrl.exchangeIntegralGood;
        Map<String, String> params = new HashMap<>();
        params.put("id", bean.id + "");
        // Each exchange asks for exactly one unit; the list is not reloaded afterwards.
        params.put("num", "1");
        showProgressDialog("正在兑换", false);
        HttpUtil.post(params, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String msg) {
                closeProgressDialog();
                showToastMsg(msg);
            }

            @Override
            public void pareserError(CoreDomain obj, String msg) {
                closeProgressDialog();
                showToastMsg(msg);
            }
        });


    }

    protected void initListData() {
        String url = CUrl.getIntegralGoodList;
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", currentPage + "");
        // The full-screen loading view shows only until the first successful response clears
        // isFirstLoad.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, url, new BaseParser<IntegralGoodJson>() {

            @Override
            public void pareserAll(CoreDomain baseEntity, List<IntegralGoodJson> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // A refresh clears old items before adding the new page; load-more keeps them and
                // appends.
                if (flag == 0) {
                    adapter.clear();
                }

                // An empty page stops further paging by making load-more return false.
                if (list.size() <= 0) {
                    isHasMore = false;
                }

                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // A failed load-more steps currentPage back, so if page 3 fails, the next
                // load-more asks for page 3 again.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                // For error code 3, isHasMore is set false only when items are already shown.
                if (obj != null && obj.getCode() == 3) {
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


    private boolean isFirstLoad = true;


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh always restarts at page 1 in replace mode.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page number goes up before the request. The return value is isHasMore as it stands,
        // which an empty page or error code 3 may already have set to false.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    @Override
    protected int getContentView() {
        return R.layout.common_list_activity;
    }
}
