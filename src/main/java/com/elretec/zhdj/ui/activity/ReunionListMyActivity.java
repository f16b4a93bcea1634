/*
 * Lists the current user's own reunion entries, page by page, with pull-to-refresh and load-more;
 * the header button opens the publish screen, row taps open the detail screen and each row's edit
 * action opens the edit screen. initData starts the refresh, whose callback resets currentPage to
 * 1 and flag to 0, while load-more increments currentPage and sets flag to 1. Both paths call
 * initListData, and its response handlers use those shared fields to replace or append rows and to
 * undo a failed page step.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.ReunionMyListAdapter;
import com.elretec.zhdj.entity.ReunionListJosn;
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

public class ReunionListMyActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = ReunionListMyActivity.class.getSimpleName();
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    private ReunionMyListAdapter adapter;
    private int currentPage = 1;
    private int flag = 0;
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;

    @Override
    protected void setView() {
        setHeadText("我的发布");

        // Any existing header children are removed first so the "发布" label is the only view in the
        // group.
        parentGroup.removeAllViews();
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        textView.setPadding(0,0,9,0);
        textView.setText("发布");
        parentGroup.addView(textView);
        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, PubReunionActivity.class));
            }
        });

        // The adapter reports two actions: onItemClick for the row itself and onEditClick for its
        // edit control, each passing the entry id as a string.
        adapter = new ReunionMyListAdapter(context, new ReunionMyListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ReunionListJosn data) {
                ReunionDetailActivity.toActivity(context,""+data.id);
            }

            @Override
            public void onEditClick(ReunionListJosn data) {
                EditReunionActivity.toActivity(context,""+data.id);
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
        // Triggers onBGARefreshLayoutBeginRefreshing, which loads page 1.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getMyReunionList;
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", ""+currentPage);
        // The full-screen loading view is shown only until a response has succeeded once.
        if(isFirstLoad){
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, url, new BaseParser<ReunionListJosn>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<ReunionListJosn> datas) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // flag 0 (refresh) replaces the rows; flag 1 (load more) appends them.
                if (flag == 0){
                    adapter.clear();
                }
                // An empty page turns off further load-more; nothing here turns it back on.
                if (datas.size() <= 0){
                    isHasMore = false;
                }
                adapter.addAll(datas);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // Undoes the load-more step: a failed request for page 2 leaves currentPage at 1,
                // so the next load-more asks for page 2 again.
                if (flag == 1 && currentPage > 1) {
                    currentPage--;
                }
                // With code 3 and rows already shown, paging stops; otherwise only the loading
                // view is restored.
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

    @Override
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;

        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        currentPage++;
        flag = 1;

        initListData();

        // The request is sent even when isHasMore is false; the value only tells the layout
        // whether to show its loading-more state.
        return isHasMore;
    }

    @Override
    protected int getContentView() {
        return R.layout.daycharity_list_my_activity;
    }
}
