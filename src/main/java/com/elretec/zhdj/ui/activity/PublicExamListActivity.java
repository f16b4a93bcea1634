/*
 * Shows a paged, pull-to-refresh list of public questionnaires fetched from CUrl.getNaireList.
 * Tapping an item opens PublicAskExamActivity with that item's id and name. A refresh resets
 * currentPage to 1 and flag to 0 before calling initListData, while load-more increments
 * currentPage and sets flag to 1. currentPage, flag, isHasMore and isFirstLoad are shared between
 * the refresh callbacks and the asynchronous parser that handles each response.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.AskExamListAdapter;
import com.elretec.zhdj.entity.QuestionNaireJson;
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

public class PublicExamListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String TAG = "PublicExamListActivity";
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    private AskExamListAdapter adapter;
    /**
     * Sent as the "currentPage" parameter; it is 1 after a refresh and goes up by one for each
     * load-more request.
     */
    private int currentPage = 1;
    /**
     * 0 marks the pending request as a refresh, so results replace the rows; 1 marks load-more, so
     * results are appended and a failure rolls currentPage back.
     */
    private int flag = 0;
    /**
     * Set to false once a page comes back empty, or when the server reports no data while rows are
     * already shown; it is returned from the load-more callback.
     */
    private boolean isHasMore = true;
    /**
     * The full-screen loading view is shown only while this is true, and the first successful
     * response clears it.
     */
    private boolean isFirstLoad = true;

    public static void toActivity(Context context){
        context.startActivity(new Intent(context, PublicExamListActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void setView() {
        setHeadText("公开问卷");
        // Tapping a row opens the answer screen with the questionnaire id turned into a string.
        adapter = new AskExamListAdapter(context, new AskExamListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(QuestionNaireJson data) {
                PublicAskExamActivity.toActivity(context,data.id+"",data.name);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initLoadViewHelper(refreshLayout);
        initRefreshLayout(refreshLayout);
        // Pull-down and load-more gestures are routed to the two delegate callbacks at the end of
        // this class.
        refreshLayout.setDelegate(this);
    }

    @Override
    public void initData() {
        // Starting a refresh in code runs onBGARefreshLayoutBeginRefreshing, so the first page
        // loads by the same path as a pull-down.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String getNaireList = CUrl.getNaireList;
        Map<String, String> params = new HashMap<String, String>();
        params.put("currentPage", currentPage + "");
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, getNaireList, new BaseParser<QuestionNaireJson>(){

            @Override
            public void pareserAll(CoreDomain domain, List<QuestionNaireJson> all) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // On refresh the old rows are dropped before the new page is added; on load-more
                // they are kept.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page marks the end of the data; the empty list is still passed to
                // addAll.
                if (all.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(all);
            }

            @Override
            public void pareserError(CoreDomain domain, String comment) {
                // A failed load-more undoes its increment, so the same page is asked for again.
                // For example, if page 3 fails, currentPage drops back to 2 and the next load-more
                // requests 3.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                if (domain != null) {
                    long code = domain.getCode();
                    // Code 3 means no data; when rows are already shown, it also stops further
                    // load-more.
                    if (code == 3) { //没有数据
                        if (adapter.getItemCount() > 0) {
                            isHasMore = false;
                            helper.restore();
                        }else{
                            helper.restore();
                        }
                    }
                }
                // Both indicators are ended on every error, so the layout does not keep spinning.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        currentPage++;
        flag = 1;
        initListData();
        // The value reflects earlier responses, because the request just started has not answered
        // yet.
        return isHasMore;
    }



}
