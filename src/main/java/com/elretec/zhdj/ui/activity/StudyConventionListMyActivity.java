/*
 * Lists entries fetched from CUrl.getMyStudyConventionList page by page inside a BGARefreshLayout,
 * and lets each row be opened, edited or deleted. setView builds the header button, the adapter
 * and the refresh layout. initData then starts a refresh, and the layout's delegate callbacks set
 * currentPage and flag before calling initListData. The response handler reads flag to decide
 * whether to replace or append rows, so both fields must be set before each request. Deleting
 * posts to a separate endpoint and removes the row locally once the server accepts it.
 */
package com.elretec.zhdj.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.StudyConventionMyListAdapter;
import com.elretec.zhdj.entity.StudyConventionListJosn;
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

public class StudyConventionListMyActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String TAG = "StudyConventionListActivity";

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    private StudyConventionMyListAdapter adapter;

    /**
     * Page number sent as currentPage; a refresh resets it to 1, and each load-more adds one
     * before the request goes out.
     */
    private int currentPage = 1;
    /**
     * 0 means the next response replaces the list (refresh) and 1 means it is appended
     * (load-more); it is read only when the response arrives.
     */
    private int flag = 0;
    /**
     * Returned to the layout from load-more; it becomes false once a page comes back empty, or the
     * server answers code -3 while rows are shown.
     */
    private boolean isHasMore = true;
    /**
     * Controls the full loading overlay, which is shown only until the first successful response.
     */
    private boolean isFirstLoad = true;

    @Override
    protected void setView() {
        setHeadText("我的发布");
        // 设置右上角发布按钮
        parentGroup.removeAllViews();
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setPadding(0, 0, 9, 0);
        tv.setText("发布");
        parentGroup.addView(tv);
        // The listener is set on the whole group, so a tap anywhere in it, not only on the added
        // text, opens the write screen.
        parentGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startActivity(new Intent(context, StudyConventionWriteActivity.class));
            }
        });

        // Each row callback receives the clicked entry, and its id is turned into a string with ""
        // + data.id before it is passed to the detail or edit screen.
        adapter = new StudyConventionMyListAdapter(context, new StudyConventionMyListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StudyConventionListJosn data) {
                StudyConventionDetailActivity.toActivity(context, "" + data.id);
            }

            @Override
            public void onEditClick(StudyConventionListJosn data) {
                StudyConventionEditActivity.toActivity(context, "" + data.id);
            }

            @Override
            public void onDelete(final StudyConventionListJosn data) {
                // 删除
                new AlertDialog.Builder(context).setMessage("是否进行删除？")
                        .setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The request is sent only after the user confirms, and the dialog
                                // is dismissed as soon as it is sent, not when it finishes.
                                delete(data);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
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
        refreshLayout.beginRefreshing();
    }

    /**
     * Both outcomes end the refresh and load-more indicators, so the layout never stays in its
     * loading state after a response.
     */
    protected void initListData() {
        String url = CUrl.getMyStudyConventionList;
        Map<String, String> params = new HashMap<String, String>();
        params.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, url, new BaseParser<StudyConventionListJosn>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, List<StudyConventionListJosn> array) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // On refresh the old rows are dropped before page 1 is added; on load-more the new
                // page goes after the existing rows.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page marks the end of the data, and adding its empty list leaves the
                // rows unchanged.
                if (array.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(array);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                if (null != obj) {
                    // For code -3 both branches only restore the helper; the one lasting effect is
                    // that load-more stops when rows are already shown.
                    if (obj.getCode() == -3) {
                        // 当前列表请求不到数据
                        if (adapter.getItemCount() > 0) {
                            isHasMore = false;
                            helper.restore();
                        } else {
                            helper.restore();
                        }
                    }
                }

                // A failed load-more rolls the page back so the next attempt asks for the same
                // page: page 3 fails, currentPage returns to 2, and the next load-more requests 3
                // again. Page 1 is never decremented.
                if (flag == 1 && currentPage > 1) {
                    currentPage--;
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

            }
        });
    }

    private void delete(final StudyConventionListJosn data) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "" + data.id);
        showProgressDialog("正在提交", false);
        HttpUtil.post(params, CUrl.deleteStudyConvention, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                super.pareserAll(coreDomain, object);
                closeProgressDialog();
                showToastMsg(coreDomain.getMessage());
                // On success the entry is removed from the adapter directly, without reloading the
                // list; on error the list stays as it was.
                adapter.remove(data);

            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                super.pareserError(coreDomain, message);
                closeProgressDialog();
                showToastMsg(message);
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
        // The page is incremented before the request so that the next page is asked for; the
        // returned flag tells the layout whether load-more may go on.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    @Override
    protected int getContentView() {
        return R.layout.studyconvention_list_my_activity;
    }

}
