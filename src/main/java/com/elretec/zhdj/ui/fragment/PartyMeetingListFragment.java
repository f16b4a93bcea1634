/*
 * Shows a paged, pull-to-refresh list of meetings of one type, filtered by a keyword, and opens a
 * meeting's user screen on tap. initData stores the keyword and starts the refresh layout's
 * refresh. The delegate's refresh callback then resets to page 1 and calls initListData, while
 * loading more moves to the next page and calls the same method. currentPage, flag and isHasMore
 * are shared between those callbacks and the response handler, which uses flag to decide whether
 * to replace or append the items.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PartyMeetingListAdapter;
import com.elretec.zhdj.entity.PartyMeetingLsitJson;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.PartyMeetingUserActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.adapter.ArrayWapperRecycleAdapter;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 三会一课会议记录列表
 */

public class PartyMeetingListFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.refreshLayout)

    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    private ArrayWapperRecycleAdapter adapter;
    private String type;//列表类型
    private int currentPage = 1;//分页page
    private int flag = 0;//标志位 = 0表示刷新  =1表示加载更多
    private boolean isHasMore = true;//是否有加载更多
    /**
     * Only the first request shows the full loading view. Later refreshes and page loads rely on
     * the refresh layout's own indicators, since pareserAll clears this flag.
     */
    private boolean isFirstLoad = true;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    private String keyWord = "";//关键字


    private static final String TAG = "PartyMeetingListFragment";

    @Override
    protected void initView() {
        adapter = new PartyMeetingListAdapter(context, new PartyMeetingListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(PartyMeetingLsitJson data) {
                PartyMeetingUserActivity.toActivity(context, data);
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
        initData(keyWord);
    }

    public void initData(String keyWord) {
        this.keyWord = keyWord;
        refreshLayout.beginRefreshing();
    }

    /**
     * Only stores the keyword. Unlike initData(String) it starts no reload, so the new keyword is
     * used on the next refresh or page load.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }


    public void initListData() {
        String url = CUrl.getPartyMeetingList;
        Map params = new HashMap();
        params.put("currentPage", "" + currentPage);
        params.put("type", "" + type);
        params.put("keyWord", "" + keyWord);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.post(params, url, new BaseParser<PartyMeetingLsitJson>() {

            @Override
            public void pareserAll(CoreDomain CoreDomain, List<PartyMeetingLsitJson> data) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) {
                    adapter.clear();
                }

                // An empty page is the only successful response that ends paging. A short but
                // non-empty page still leaves isHasMore true.
                if (data.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(data);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                if (flag == 0) {
                    adapter.clear();
                }

                // Code -3 is treated as no more data and keeps the screen open. Any other failure
                // toasts the message and closes the host activity.
                if (obj != null && obj.getCode() == -3) {
                    isHasMore = false;
                } else {
                    showToastMsg(Comment);
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
                // The empty view appears only when nothing is listed, e.g. after a failed refresh,
                // where flag 0 cleared the list above.
                if (adapter.getItemCount() == 0) {
                    helper.showEmpty(Comment);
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
        // The returned value is isHasMore as set by earlier responses, not by the request started
        // here. For example, from page 1 this asks for page 2 with flag 1, so its items are
        // appended.
        currentPage += 1;
        flag = 1;
        initListData();
        return isHasMore;
    }

    public static PartyMeetingListFragment getInstance(String type) {
        PartyMeetingListFragment mFragment = new PartyMeetingListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments, type stays null.
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        return inflater.inflate(R.layout.partymeeting_list_fragment, container, false);
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }
}
