/*
 * Lists the members for the party id carried in the launch intent, in a grid with pull-to-refresh
 * and load-more. Both gestures reach initListData through the delegate callbacks, which first set
 * currentPage and flag. initListData posts the id and page with a page size of 100. On success,
 * flag 0 replaces the adapter's contents and flag 1 appends to them. initData only starts a
 * refresh, so the first page comes in through the same refresh path.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PartMettingMemberListAdapter;
import com.elretec.zhdj.entity.PartyMemberJson;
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

public class PartyMeetingMemberListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private final static String TAG = PartyMeetingMemberListActivity.class.getSimpleName();
    @ViewInject(R.id.listView)
    private GridView listView;
    private int currentPage = 1;
    /**
     * 0 means the next response replaces the list (refresh), and 1 means it is appended (load
     * more).
     */
    private int flag = 0;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    private PartMettingMemberListAdapter adapter;
    /** 是否有下载更多*/
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;
    /**
     * Read from the launch intent, so each instance keeps its own id.
     */
    private String partyId;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    public static void toActivity(Context context, String party)
    {
        context.startActivity(new Intent(context, PartyMeetingMemberListActivity.class).putExtra("partyId", party));
    }

    @Override
    protected int getContentView() {
        return R.layout.partymeeting_memeber_list_activity;
    }

    @Override
    protected void setView() {
        partyId = getIntent().getStringExtra("partyId");
        setHeadText("所有人员");
        adapter = new PartMettingMemberListAdapter(context);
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
        String url = CUrl.getPartyMembers;
        Map<String, String> params = new HashMap<>();
        params.put("id", partyId);
        params.put("currentPage", currentPage + "");
        // A page that comes back empty is what marks the end of the data.
        params.put("pageSize", "100");
        if (isFirstLoad)
            helper.showLoading("正在加载数据");
        HttpUtil.post(params, url, new BaseParser<PartyMemberJson>() {
            @Override
            public void pareserAll(CoreDomain domain, List<PartyMemberJson> objs) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Clearing only on refresh keeps earlier pages when loading more.
                if (flag == 0)
                    adapter.clear();
                // An empty page stops further load-more; adding an empty list changes nothing.
                if (objs.size() > 0) {
                } else {
                    isHasMore = false;
                }
                adapter.addAll(objs);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // Rolls back a failed load-more so that the next attempt asks for the same page
                // again; for example, a failure on page 3 leaves currentPage at 2, and the next
                // load-more asks for page 3 again.
                if (flag == 1 && currentPage > 1)
                    currentPage--;
                // Error code 3 ends load-more only when some rows are already shown; with an empty
                // list it just restores the view.
                if (obj != null && obj.getCode() == 3L) {
                    if (adapter.getCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                }
                // Both indicators are ended on every outcome, so neither spinner stays visible
                // after an error.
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
        // The page is advanced before the request is sent. The value returned is isHasMore as it
        // stands now, since the post has not answered yet, so it only turns false on the call
        // after an empty page.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
