/*
 * Shows a paged list of users to assess for one year, with pull-to-refresh and load-more. initData
 * only starts the refresh animation. The refresh layout then calls
 * onBGARefreshLayoutBeginRefreshing or onBGARefreshLayoutBeginLoadingMore, and each sets
 * currentPage and flag before initListData posts the request. The response callbacks read flag to
 * decide whether to replace or append the adapter contents, and they update isHasMore and
 * isFirstLoad. Tapping a row opens WriteOtherAssessmentCommentActivity with the year, the row and
 * the adapter.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.SelfAssessmentUserListAdapter;
import com.elretec.zhdj.entity.SelfAssessmentListUserJson;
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
import java.util.Map;

public class SelfAssessmentUserListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = SelfAssessmentUserListActivity.class.getSimpleName();
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    private SelfAssessmentUserListAdapter adapter;
    /**
     * Page number sent to the server; it starts at 1 and is set back to 1 on every refresh.
     */
    private int currentPage = 1;
    /**
     * 0 means the pending request is a refresh whose result replaces the list; 1 means a load-more
     * whose result is appended.
     */
    private int flag = 0;
    private boolean isHasMore = true;
    /**
     * True until the first successful response, so the full-screen loading and empty views are
     * used only for the initial load.
     */
    private boolean isFirstLoad = true;
    @ViewInject(R.id.root_view)
    View root_view;
    /**
     * Read from the launch intent, so each instance keeps its own year.
     */
    private String year;
    @ViewInject(R.id.title)
    TextView title;

    /**
     * Launches the list for the given year, which setView reads back from the extra named year.
     */
    public static void toActivity(Context context, String year) {
        Intent intent = new Intent(context, SelfAssessmentUserListActivity.class);
        intent.putExtra("year", year);
        context.startActivity(intent);
    }


    @Override
    protected void setView() {
        year = getIntent().getStringExtra("year");
        setHeadText("我的互评");
        adapter = new SelfAssessmentUserListAdapter(context);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(mLayoutManager);
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        // 初始化LoadHelper
        initLoadViewHelper(root_view);

        listView.addOnItemTouchListener(new RecyclerItemClickListener(context, listView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Any exception while fetching the row or opening the next screen is printed, and
                // the tap then does nothing.
                try {

                    SelfAssessmentListUserJson item = adapter.getItem(position);
                    WriteOtherAssessmentCommentActivity.toActivity(context,year,item,adapter);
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
        // Only starts the refresh animation; the request itself is sent from the refresh callback.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getSelfAssessmentUserList;
        Map<String, String> map = new HashMap<String, String>();
        map.put("year", year + "");
        map.put("currentPage", currentPage + "");

        // Later loads show only the refresh layout's own indicator, not the overlay.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, url, new BaseParser<SelfAssessmentListUserJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<SelfAssessmentListUserJson> list) {
                // When the response carries an extra value, it replaces the screen title.
                if (coreDomain.getExtral()!=null){
                    title.setText(coreDomain.getExtral());
                }
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh clears the old rows before adding page 1, so the list is not
                // duplicated.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page is taken as the end of the data.
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String Comment) {
                if (isFirstLoad) {
                    helper.showEmpty(Comment);
                } else {
                    helper.restore();
                }
                if (coreDomain != null) {
                    // Code 3 with rows already shown is treated as the end of the data rather than
                    // as a failed load.
                    if (coreDomain.getCode() == 3 && adapter.getItemCount() > 0) {
                        isHasMore = false;
                    }
                }
                // A failed load-more undoes its increment, so the next attempt asks for the same
                // page: if page 3 fails, currentPage goes back to 2 and the next load-more
                // requests 3 again.
                if (flag == 1 && currentPage > 1) {
                    currentPage--;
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
        // Returns isHasMore as the earlier responses left it, because the request just sent is
        // asynchronous and has not answered yet.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    @Override
    protected int getContentView() {
        return R.layout.selfassessment_user_list_activity;
    }
}
