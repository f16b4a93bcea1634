/*
 * Shows the user's score summary above a paged list of score records. initData fetches only the
 * summary; when that succeeds, the header views are filled and the refresh layout is started, and
 * its callback loads page 1 of the records. If the summary fails, just a toast appears and the
 * record list is not started. After that, refresh resets to page 1 and replaces the list, while
 * load-more raises the page and appends, with currentPage, flag and isHasMore shared between the
 * callbacks and the reply handlers.
 */
package com.elretec.zhdj.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.StudyRecordListAdapter;
import com.elretec.zhdj.entity.PartyScoreDetailJson;
import com.elretec.zhdj.entity.PartyScoreRecordJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.listener.RecyclerItemClickListener;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的学习记录
 */
public class MyPartScoreActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = "PartyMeetingListActivity";
    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @ViewInject(R.id.partyScore)
    private TextView partyScore;

    @ViewInject(R.id.totalMember)
    private TextView totalMember;

    @ViewInject(R.id.rank)
    private TextView rank;

    @ViewInject(R.id.rankUp)
    private TextView rankUp;

    @ViewInject(R.id.rankUp_type)
    TextView rankUp_type;

    private StudyRecordListAdapter adapter;
    private int currentPage = 1;
    private int flag = 0; // 0是刷新，1是更多
    /**
     * Cleared once a page comes back empty, or when error code 3 arrives while rows are shown;
     * load-more returns it to the refresh layout.
     */
    private boolean isHasMore = true;
    /**
     * Only the first list request shows the full loading view.
     */
    private boolean isFirstLoad = true;

    @Override
    protected void setView() {
        setHeadText("我的学分");

        adapter = new StudyRecordListAdapter(context);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
        listView.addOnItemTouchListener(new RecyclerItemClickListener(context, listView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Any exception from fetching or casting the clicked item is caught and printed,
                // so a tap cannot crash the screen.
                try {
                    PartyScoreRecordJson item = (PartyScoreRecordJson) adapter.getItem(position);
                }  catch (Exception e) {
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
        // The record list is not loaded here; it starts from initDetail's success handler.
        initDetail();
    }

    @Override
    protected int getContentView() {
        return R.layout.my_partyscore_activity;
    }

    private void initDetail() {
        String url = CUrl.myPartyScoreDetail;
        // The summary request is posted with an empty parameter map.
        Map<String, String> param = new HashMap<String, String>();
        showProgressDialog("努力获取中", false);
        HttpUtil.post(param, url, new BaseParser<PartyScoreDetailJson>() {
            @Override
            public void pareserAll(CoreDomain obj, PartyScoreDetailJson list) {
                closeProgressDialog();
                setData(list);
                // Starting the refresh here triggers onBGARefreshLayoutBeginRefreshing and so the
                // first records page, only after the header has been filled.
                refreshLayout.beginRefreshing();
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                closeProgressDialog();
                showToastMsg(Comment);
            }
        });
    }

    protected void setData(PartyScoreDetailJson list) {
        partyScore.setText("" + list.partyScore);
        totalMember.setText("共" + list.totalMember + "人");
        rank.setText("" + list.rank);
        // The sign of rankUp picks the arrow and the number shows its size: 2 shows 2 with ↑, -3
        // shows 3 with ↓, and 0 counts as up.
        int rankUpInt = CommonUtil.null2Int(list.rankUp);
        if(rankUpInt >= 0) {
            rankUp.setText(""+rankUpInt);
            rankUp_type.setText("↑");
        }else{
            rankUp.setText(""+(0 - rankUpInt));
            rankUp_type.setText("↓");
        }
    }

    /**
     * 分页加载列表数据
     */
    protected void initListData() {
        String url = CUrl.getPartyScoreRecord;

        Map<String, String> param = new HashMap<String, String>();
        // Unlike the message list, the records are paged by currentPage alone, with no type
        // filter.
        param.put("currentPage", "" + currentPage);

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(param, url, new BaseParser<PartyScoreRecordJson>() {
            @Override
            public void pareserAll(CoreDomain obj, List<PartyScoreRecordJson> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // A refresh clears the rows, while a load-more keeps them and appends this page.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page marks the end, so later load-more calls report no more data.
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // A failed load-more steps the page back so the same page is requested again.
                if (flag == 1) {
                    currentPage--;
                }

                if (obj != null) {
                    // Code 3 stops paging when rows are already shown; otherwise the helper is
                    // only restored, so no empty-state view is used here.
                    if (obj.getCode() == 3) {
                        if (adapter.getItemCount() > 0) {
                            isHasMore = false;
                            helper.restore();
                        } else {
                            helper.restore();
                        }
                    }
                }
                // The indicators are ended after the page step-back, whether the reply carried a
                // code or not.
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
        // The page is raised before posting so the request asks for the next one; the value
        // returned is isHasMore as it stands when the request is posted.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
