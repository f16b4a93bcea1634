/*
 * Lists the user's own entries page by page in a RecyclerView under a BGARefreshLayout. A header
 * label opens the publish screen, and each row can be opened or deleted. Pull-to-refresh and
 * load-more both go through initListData, which posts currentPage; on response it replaces the
 * list when flag is 0 and appends to it when flag is 1. Deletion asks for confirmation, posts the
 * id and removes the row locally on success. The static isRefresh flag makes onResume start a
 * fresh refresh.
 */
package com.elretec.zhdj.ui.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.ShowContrastListMyAdapter;
import com.elretec.zhdj.entity.ShowContrastLsitJson;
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

public class ShowContrastMyListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = "ShowContrastMyListActivity";
    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    private ShowContrastListMyAdapter adapter;

    private int currentPage = 1;
    /**
     * Set by the two delegate callbacks just before each request and read in the response handlers
     * to choose between replacing and appending. Because it is one field, the most recent request
     * decides how any later response is handled.
     */
    private int flag = 0;//0刷新  1加载更多
    /**
     * Cleared when a page comes back empty, or on a code-3 error while rows are shown. Nothing in
     * this class sets it back to true, so once cleared it stays cleared for this screen instance.
     */
    private boolean isHasMore = true;
    /**
     * Stays true until the first successful list response. The full-screen loading view is
     * therefore shown only for the first request, and onResume ignores isRefresh until that
     * response arrives.
     */
    private boolean isFirstLoad = true;
    public static boolean isRefresh = false;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @Override
    protected void onResume() {
        super.onResume();
        // isRefresh is cleared after the reload, so one request from elsewhere leads to exactly
        // one refresh.
        if (isRefresh && !isFirstLoad) {
            initData();
            isRefresh = false;
        }
    }

    @Override
    protected void setView() {
        setHeadText("我的发起");
        parentGroup.removeAllViews();
        TextView tv = new TextView(context);
        tv.setTextColor(0xffffffff);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setPadding(0, 0, 9, 0);
        tv.setText("添加");
        parentGroup.addView(tv);
        parentGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowContrastActivityPub.toActivity(ShowContrastMyListActivity.this.context);
            }
        });
        adapter = new ShowContrastListMyAdapter(context, new ShowContrastListMyAdapter.OnCallbackListener() {
            @Override
            public void onDelete(final ShowContrastLsitJson data) {
                new AlertDialog.Builder(context).setMessage("是否删除?")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteData(data);
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
            }

            @Override
            public void onItemClick(ShowContrastLsitJson data) {
                ShowContrastDetailActivity.toActivity(context, data);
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
        // Starts the refresh animation. The layout then calls onBGARefreshLayoutBeginRefreshing,
        // which resets to page 1 and fetches.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.listMyShowContrast;
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("currentPage", currentPage + "");
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(maps, url, new BaseParser<ShowContrastLsitJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<ShowContrastLsitJson> datas) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // A refresh clears the rows before adding, so page 1 replaces the old content; a
                // load-more keeps the rows and appends the new page.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page ends paging, because onBGARefreshLayoutBeginLoadingMore then
                // returns false.
                if (datas.size() <= 0) {
                    isHasMore = false;
                }

                adapter.addAll(datas);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // Rolls back the page number that load-more increased, so the same page is
                // requested again next time. For example, a load-more from page 2 asks for page 3,
                // fails, and leaves currentPage at 2.
                if (flag == 1) {
                    currentPage--;
                }
                if (obj != null) {
                    // A code 3 with rows already shown stops further load-more; both branches
                    // restore the content view.
                    if (obj.getCode() == 3) {
                        if (adapter.getItemCount() > 0) {
                            isHasMore = false;
                            helper.restore();
                        } else {
                            helper.restore();
                        }
                    }
                }
                // Both animations are ended no matter which one started the request, so neither
                // keeps spinning after an error.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

        });
    }

    protected void deleteData(final ShowContrastLsitJson data) {
        String url = CUrl.deleteShowContrast;
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("id", data.id + "");
        showProgressDialog("正在删除", false);
        HttpUtil.post(maps, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String datas) {
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                // Removes the row locally instead of reloading, so the loaded pages and the scroll
                // position stay as they are.
                adapter.remove(data);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                closeProgressDialog();
                if (obj != null) {
                    showToastMsg(obj.getMessage());
                } else {
                    // When there is no parsed response, the error text passed in is shown instead.
                    showToastMsg(Comment);
                }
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
        // The page number is increased before the request, and isHasMore is returned to the
        // layout. When isHasMore is false, the request for the next page is still sent.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    @Override
    protected int getContentView() {
        return R.layout.show_contrast_my_list_activity;
    }

}
