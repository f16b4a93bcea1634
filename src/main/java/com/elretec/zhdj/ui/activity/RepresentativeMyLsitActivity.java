/*
 * Lists the records the user started, page by page with pull-to-refresh, and offers a header
 * button that opens the write screen. A pull or initData enters the refresh delegate, which resets
 * to page 1, and reaching the end enters the load-more delegate, which advances the page; both
 * call initListData, whose response replaces or extends the adapter according to flag. The paging
 * fields are shared between these callbacks and the response handlers. Tapping a row opens
 * RepresentativeMyDetailActivity for that row's id.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.RepresentativeListAdapter;
import com.elretec.zhdj.entity.RepresentativeLsitJson;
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

public class RepresentativeMyLsitActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = "RepresentativeLsitActivity";

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    private RepresentativeListAdapter adapter;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    /**
     * currentPage is the page requested next, starting at 1; flag 0 means the response replaces
     * the list (refresh), 1 that it is appended (load-more).
     */
    private int currentPage = 1, flag = 0;
    /**
     * isHasMore is returned to the refresh layout on load-more, and only the response handlers set
     * it false; isFirstLoad keeps the blocking loading overlay for each request until the first
     * success.
     */
    private boolean isHasMore = true, isFirstLoad = true;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    /**
     * Honoured by onResume only after a first successful load, then cleared.
     */
    public static boolean isRefresh;

    public static void toActivity(Context context) {
        context.startActivity(new Intent(context, RepresentativeMyLsitActivity.class));

    }


    @Override
    protected int getContentView() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh && !isFirstLoad) {
            initData();
            isRefresh = false;
        }
    }

    @Override
    protected void setView() {
        setHeadText("党代表工作室");

        // The header's right slot is replaced with a white 16sp text, and the whole slot opens the
        // write screen directly rather than a menu.
        parentGroup.removeAllViews();
        TextView tagTextView = new TextView(context);
        tagTextView.setTextColor(Color.WHITE);
        tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tagTextView.setPadding(0, 0, (int) (9), 0);
        tagTextView.setText("发布");

        parentGroup.addView(tagTextView);
        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WriteRepresentativeActivity.toActivity(context,null);
            }
        });

        adapter = new RepresentativeListAdapter(context, new RepresentativeListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(final RepresentativeLsitJson mData) {
                // The row id goes as a string extra, so it is converted here.
                RepresentativeMyDetailActivity.toActivity(context,mData.id+"");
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
        // Begins the layout's refresh, which calls back into onBGARefreshLayoutBeginRefreshing and
        // so requests page 1.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getMyInitiateRepresentativeList;
        Map<String, String> params = new HashMap<String, String>();

        params.put("currentPage", currentPage + "");

        // Only requests before the first success show the blocking overlay; later ones rely on the
        // layout's own indicators.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.post(params, url, new BaseParser<RepresentativeLsitJson>() {

            @Override
            public void pareserAll(CoreDomain core, final List<RepresentativeLsitJson> result) {
                helper.restore();
                isFirstLoad = false;
                // Both indicators are stopped because the handler does not know which gesture
                // started the request.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page marks the end; if page 4 comes back empty, load-more reports false
                // from then on.
                if (result.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(result);
            }


            @Override
            public void pareserError(final CoreDomain core, String Comment) {

                helper.restore();
                // Error code 3 while rows are shown ends paging; with no rows it only hides the
                // overlay.
                if (core != null && core.getCode() == 3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                }
                // A failed load-more returns to the last page that arrived.
                if (flag == 1) {
                    currentPage--;
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }


        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Refresh restarts paging at page 1 and marks the response for replacing the list.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // The page is advanced before sending, e.g. 3 to 4; a failure steps it back, so the next
        // attempt asks for 4 again.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }


}
