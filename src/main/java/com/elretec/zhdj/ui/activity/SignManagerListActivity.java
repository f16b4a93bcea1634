/*
 * Shows the roll-call list for one meeting, whose id comes from the launch intent, along with
 * counters for the total, signed and on-leave members. initData starts a refresh, and the delegate
 * callbacks set currentPage and flag and then call initListData. That method posts id and
 * currentPage, replaces or appends rows according to flag, and fills the three counters from the
 * reply's extra JSON. A failed load-more rolls the page number back, and the header action opens
 * the member search for the same meeting.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elretec.zhdj.adapter.SignManagerListAdapter;
import com.elretec.zhdj.entity.MeetingNotesJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 会议点名列表<br>
 */

public class SignManagerListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String TAG = "PartyMeetingNoteListActivity";
    /**
     * Passed by toActivity in the launch intent; each instance reads its own in setView.
     */
    private String meetingId;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    private SignManagerListAdapter adapter;
    /**
     * 1-based page number. Load-more raises it before the request and pareserError lowers it again
     * if that request fails, so the next attempt asks for the same page.
     */
    private int currentPage = 1;
    /**
     * 0 replaces the list and 1 appends to it; the error handler also reads it to decide whether
     * to undo the page step.
     */
    private int flag = 0;
    /**
     * Returned by the load-more callback; it is only set to false, either on an empty page or on
     * error code -3 while rows are shown.
     */
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;
    @ViewInject(R.id.total)
    private TextView total;

    @ViewInject(R.id.signCount)
    private TextView signCount;

    @ViewInject(R.id.leaveCount)
    private TextView leaveCount;

    public static void toActivity(Context context, String meetingId) {
        context.startActivity(new Intent(context, SignManagerListActivity.class).putExtra("meetingId", meetingId));
    }

    @Override
    protected void setView() {
        meetingId = getIntent().getStringExtra("meetingId");

        setHeadText("点名");

        // The header action is made visible with padding; tapping it opens the member search in
        // onclick.
        head_operate.setVisibility(View.VISIBLE);
        head_operate.setPadding(10, 10, 10, 10);
        adapter = new SignManagerListAdapter(this.context);
        listView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    /*
     * (非 Javadoc) <p>Title: initData</p> <p>Description: 初始化数据</p>
     *
     * @see com.elretec.zhdj.ui.CBaseActivity#initData()
     */

    @Override
    public void initData() {
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.lsitPartyMeetingNotes;
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", meetingId);
        params.put("currentPage", currentPage + "");

        // No full-screen loading view is shown before this request; the refresh layout's indicator
        // is the only sign of progress.
        HttpUtil.post(params, url, new BaseParser<MeetingNotesJson>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, final List<MeetingNotesJson> param) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page marks the end, and the empty list is still passed to addAll.
                if (param.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(param);

                // The counters change only when the extra field is non-empty. It is parsed as a
                // JSON object and its total, signCount and leaveCount strings go to the three
                // labels: for example, {"total":"30","signCount":"25","leaveCount":"2"} shows 30,
                // 25 and 2.
                if (!CommonUtil.isNullOrEmpty(coreDomain.getExtral())) {
                    JSONObject obj = JSON.parseObject(coreDomain.getExtral());
                    total.setText(obj.getString("total"));
                    signCount.setText(obj.getString("signCount"));
                    leaveCount.setText(obj.getString("leaveCount"));
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                if (obj != null) {
                    // Code -3 while rows are shown stops further load-more, and the list and
                    // counters stay. Other errors only end the indicators, with no message.
                    if (-3 == obj.getCode()) {
                        if (adapter.getItemCount() > 0) {
                            isHasMore = false;
                            helper.restore();
                        } else {
                            helper.restore();
                        }
                    }
                }
                // Undoes the page step: a failed request for page 3 leaves currentPage at 2, so
                // the next load-more asks for page 3 again.
                if (flag == 1) {
                    currentPage--;
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.partymeeting_siginmanager_list_activity;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        this.initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Raised before the request and undone in pareserError if that request fails.
        currentPage++;
        flag = 1;
        this.initListData();
        return isHasMore;
    }

    @Event(value = {R.id.head_operate})
    private void onclick(View view) {
        // Opens the member search for this activity's meetingId.
        if (view.getId() == R.id.head_operate) {
          SearchMeetingMemberListActivity.toActivity(context,meetingId);
        }
    }
}
