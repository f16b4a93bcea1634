/*
 * Shows a paged list of items of one type, filtered by a keyword, and lets the user open an item
 * or add a support to it. A pull-to-refresh or a call to initData resets to page 1 and replaces
 * the list, while pulling up asks for the next page and appends it. Both paths go through
 * initListData. Its reply handlers read the shared currentPage, flag and isHasMore fields to
 * decide whether to clear the adapter and whether more pages remain. The type comes from the
 * arguments that getInstance sets.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.ShowContrastListAdapter;
import com.elretec.zhdj.entity.ShowContrastLsitJson;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.ShowContrastDetailActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowContrastListFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate{
    private static final String TAG = "ShowContrastListFragment";
    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    private ShowContrastListAdapter adapter;

    /**
     * Page number sent to the server, starting at 1. A refresh resets it to 1 and each load-more
     * adds one; a failed request does not lower it again.
     */
    private int currentPage = 1;

    /**
     * Set to 0 when the pending request is a refresh, so the reply replaces the list, and to 1 for
     * a load-more, so the reply is appended.
     */
    private int flag = 0;

    /**
     * Becomes false when a page comes back empty, or on error code 3 while rows are shown. A
     * refresh resets it to true, and the load-more callback returns it to the layout.
     */
    private boolean isHasMore = true;

    /**
     * Stays true until the first successful reply, so the full loading view appears only before
     * any data has arrived; after a failed first load it appears again on the next request.
     */
    private boolean isFirstLoad = true;

    /**
     * Search term sent with every list request; it starts empty and changes only through
     * initData(String) or setKeyWord.
     */
    private String keyWord = "";

    /**
     * Read from the arguments in onCreateView; if none were given it stays null and is sent as the
     * text "null".
     */
    private String type;

    @Override
    protected void initView() {
        // The support button passes the same item object that the adapter shows, so addSupport can
        // update that row in place.
        adapter = new ShowContrastListAdapter(context, new ShowContrastListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(ShowContrastLsitJson data) {
                ShowContrastDetailActivity.toActivity(context,data);
            }

            @Override
            public void onSupport(ShowContrastLsitJson data) {
                addSupport(data);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        //列表相关初始化
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);

        //默认加载布局
        initLoadViewHelper(refreshLayout);

    }

    public void initData() {
        initData(keyWord);
    }
    /**
     * Stores the keyword and starts the layout's refresh, which reaches
     * onBGARefreshLayoutBeginRefreshing and reloads from page 1 with the new keyword.
     */
    public  void initData(String keyword){
        this.keyWord = keyword;
        refreshLayout.beginRefreshing();
    }

    /**
     * Only stores the keyword; the list is not reloaded until the next refresh.
     */
    public void setKeyWord(String keyWord){
        this.keyWord = keyWord;
    }

    /**
     * Posts a support for the item; with a null item the request goes out without an id. A reply
     * with a body adds one to the item's local count and redraws that row, so the list changes
     * without a reload.
     */
    private void addSupport(final ShowContrastLsitJson data) {
        Map<String, String> map = new HashMap<>();
        if(data != null) {
            map.put("showContrastId",data.id + "");
        }
        showProgressDialog("正在点赞",false);
        HttpUtil.post(map, CUrl.supportShowContrast, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain obj, String object) {
                super.pareserAll(obj, object);
                showToastMsg(obj.getMessage());
                closeProgressDialog();
                if(object != null && data != null) {
                    data.setSupport(data.getSupport() + 1);
                    adapter.onDataChange(data);
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                super.pareserError(obj, Comment);
                closeProgressDialog();
                showToastMsg(Comment);
            }
        });
    }

    /**
     * Builds the request from the current page, type and keyword. Both handlers end the refresh
     * and load-more indicators whatever the outcome.
     */
    public void initListData() {
        String url = CUrl.getShowContrastList;
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", currentPage + "");
        map.put("type", type + "");
        map.put("keyWord", keyWord + "");
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, url, new BaseParser<ShowContrastLsitJson>() {
            @Override
            public void pareserAll(CoreDomain obj, List<ShowContrastLsitJson> t) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh (flag 0) drops the old rows before adding the new page; a load-more
                // keeps them.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page marks the end of the data; for example, if page 3 returns no rows,
                // later pull-ups are no longer reported as having more.
                if (t.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(t);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // Error code 3 is handled as an empty result: a refresh clears the list, and if
                // rows remain from earlier pages no more pages are reported. Other codes leave the
                // rows as they are.
                if(obj != null && obj.getCode().longValue() == 3L){
                    if (flag == 0) {
                        adapter.clear();
                    }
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
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The request is asynchronous, so the value returned here reflects replies already
        // handled, not the reply to the page requested now.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    /**
     * Passes the type through the arguments bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static ShowContrastListFragment getInstance(String type) {
        ShowContrastListFragment fragment = new ShowContrastListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.partymeeting_list_fragment, container, false);
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        return view;
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }
}
