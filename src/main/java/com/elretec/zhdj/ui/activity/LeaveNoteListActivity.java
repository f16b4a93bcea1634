/*
 * Lists the people who asked for leave from one meeting, identified by the meetingId extra.
 * setView wires the adapter and the refresh delegate, and initData begins a refresh. The refresh
 * callback sets flag to 0 and calls initListData, which posts the meeting id and fills the adapter
 * from the response. Refresh and load-more share flag, currentPage and isHasMore with the response
 * handlers.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.LeaveNotesListAdapter;
import com.elretec.zhdj.entity.MeetingLeaveLsitJosn;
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

/*
 *请假人
 */
public class LeaveNoteListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String TAG = "PartyMeetingListActivity";

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    private int currentPage = 1;
    private int flag = 0;
    /**
     * Starts false, so onBGARefreshLayoutBeginLoadingMore returns false without sending a request
     * for as long as it stays false.
     */
    private boolean isHasMore = false;
    private boolean isFirstLoad = true;

    private LeaveNotesListAdapter adapter;

    /**
     * The meeting id travels as the "meetingId" extra, so each screen keeps its own.
     */
    public static void toActivity(Context context,String meetingId) {
        context.startActivity(new Intent(context, LeaveNoteListActivity.class).putExtra("meetingId", meetingId));
    }
    @Override
    protected void setView() {
        setHeadText("请假人");
        adapter = new LeaveNotesListAdapter(context);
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
    protected void initListData() {

        String url= CUrl.lsitLeaveNotes;
        Map<String, String> map = new HashMap<String, String>();
        // The request body carries only the meeting id under the key "id"; currentPage is not
        // sent.
        map.put("id", getIntent().getStringExtra("meetingId"));


        HttpUtil.post(map, url, new BaseParser<MeetingLeaveLsitJosn>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<MeetingLeaveLsitJosn> pData) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh empties the adapter first; both refresh and load-more then append the
                // received rows.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty response marks that there is nothing more to load.
                if (pData.size() <= 0) isHasMore = false;
                adapter.addAll(pData);

            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // Code -3 is handled as no data: the existing rows are kept if there are any, and
                // otherwise the empty view is shown.
                if (obj != null && obj.getCode() == -3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else
                        helper.showEmpty(Comment, null);
                } else {
                    // Any other error, including a null domain object, shows a retry view whose
                    // click reruns initListData with the current flag and page.
                    helper.showRetry(Comment, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            initListData();
                        }
                    });
                }
                // Both indicators are stopped whichever gesture started the request.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.common_list_activity;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false tells the refresh layout that no load is in progress, and no request is
        // made.
        if (!isHasMore) return false;
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
