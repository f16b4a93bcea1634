/*
 * Shows another member's party score summary, with their rank, rank change and a paged list of
 * score records. toActivity puts the member's uid and name into static fields rather than Intent
 * extras. Every instance reads those same shared values, so the latest call to toActivity decides
 * which member any instance shows. initData fetches the summary first, and only after it succeeds
 * is the list refresh started. The list then pages the same way as the other refresh screens: flag
 * 0 replaces the list and flag 1 appends to it.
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

public class OtherPartScoreActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = "OtherPartScoreActivity";
    /**
     * Static, so setView and the requests read whatever the most recent toActivity stored, not
     * values tied to this instance.
     */
    private static String uid, name;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    private StudyRecordListAdapter adapter;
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
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    @ViewInject(R.id.tv_how)
    TextView tv_how;
    private int currentPage = 1;
    private int flag = 0;
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;

    @Override
    protected int getContentView() {
        return R.layout.my_partyscore_activity;
    }

    public static void toActivity(Context context, String name, String uid) {
        Intent intent = new Intent(context, OtherPartScoreActivity.class);
        // Set before startActivity, so the new screen reads them in setView and initData.
        OtherPartScoreActivity.uid = uid;
        OtherPartScoreActivity.name = name;
        context.startActivity(intent);
    }

    @Override
    protected void setView() {
        setHeadText(name);
        // INVISIBLE hides the view but keeps its space in the layout, unlike GONE.
        tv_how.setVisibility(View.INVISIBLE);
        adapter = new StudyRecordListAdapter(context);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

        listView.addOnItemTouchListener(new RecyclerItemClickListener(context, listView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            PartyScoreRecordJson recordJson = (PartyScoreRecordJson) adapter.getItem(position);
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
        initDetail();

    }

    /**
     * The detail request comes first. Its success starts the list refresh, and its failure closes
     * the screen, so the records list never loads without a summary.
     */
    private void initDetail() {
        String url = CUrl.otherPartyScoreDetail;
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        showProgressDialog("努力获取中", false);
        HttpUtil.post(params, url, new BaseParser<PartyScoreDetailJson>() {
            @Override
            public void pareserAll(CoreDomain obj, PartyScoreDetailJson list) {
                closeProgressDialog();
                setData(list);
                refreshLayout.beginRefreshing();
            }

            @Override
            public void pareserError(CoreDomain obj, String comment) {
                closeProgressDialog();
                showToastMsg(comment);
                // Finishing here means a failed summary returns the user to the previous screen
                // instead of showing empty fields.
                OtherPartScoreActivity.this.finish();
            }
        });
    }

    /**
     * Fills the summary fields. The rank change goes through null2Int, and its sign chooses the
     * arrow.
     */
    protected void setData(PartyScoreDetailJson list) {
        partyScore.setText("" + list.partyScore);
        totalMember.setText("共" + list.totalMember + "人");
        rank.setText("" + list.rank);
        int upcont = CommonUtil.null2Int(list.rankUp);
        // Zero or positive shows the number with ↑; a negative shows its absolute value with ↓.
        // For example, -4 is shown as "4" ↓ and 0 as "0" ↑.
        if (upcont >= 0) {
            rankUp.setText("" + upcont);
            rankUp_type.setText("↑");
        } else {
            rankUp.setText("" + (0 - upcont));
            rankUp_type.setText("↓");
        }

    }

    protected void initListData() {
        String url = CUrl.getOtherPartyScoreRecord;
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("currentPage", "" + currentPage);
        // As in the other list screens, only the first fetch shows the full loading view.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.post(params, url, new BaseParser<PartyScoreRecordJson>() {
            @Override
            public void pareserAll(CoreDomain obj, List<PartyScoreRecordJson> list) {

                helper.restore();
                isFirstLoad = false;
                // The refresh indicators stop before the adapter changes; a refresh (flag 0)
                // clears the old records before appending the new page.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page turns off further load-more.
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain obj, String comment) {
                helper.restore();
                // Only a failed load-more steps the page back, so the same page is requested
                // again. A failed refresh keeps the old records on screen.
                if (flag == 1) {
                    currentPage--;
                }
                // Result code 3 ends paging only when some records are already shown; with none
                // loaded, the helper is just restored.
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
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        currentPage++;
        flag = 1;
        initListData();
        // Returns isHasMore as it stands before the asynchronous request finishes, so it reflects
        // earlier pages only.
        return isHasMore;
    }

}
