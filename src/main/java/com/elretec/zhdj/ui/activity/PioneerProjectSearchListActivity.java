/*
 * Searches the pioneer project list by keyword, optionally for one organisation id, and pages
 * through the results in a pull-to-refresh list. Every load goes through the refresh layout. A
 * search or refresh resets to page 1 and calls beginRefreshing, whose delegate callback sends the
 * request, while loading more raises the page and appends. The fields currentPage, flag, isHasMore
 * and isFirstLoad carry the paging state between those callbacks and the response handler. Tapping
 * a row opens that item's filePath in a web dialog.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PioneerProjectListAdapter;
import com.elretec.zhdj.entity.PioneerProjectListJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.WebUrlDialog;
import com.elretec.zhdj.ui.fragment.PartyMeetingListFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.view.SearchEdt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PioneerProjectSearchListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{

    private static final String TAG = "PartyMeetingSearchListActivity";

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.head_goback) private ImageView head_goback;
    @ViewInject(R.id.head_title)
    private TextView head_title;
    @ViewInject(R.id.head_operate) private ImageView head_operate;

    @ViewInject(R.id.mEtSearch)
    SearchEdt mEtSearch;
    private PioneerProjectListAdapter adapter;
    /**
     * Page sent to the server, starting at 1; load-more raises it before the request and a failed
     * load-more lowers it again.
     */
    private int currentPage = 1;
    /**
     * 0 makes the next response replace the rows (refresh or new search), 1 makes it append them
     * (load more).
     */
    private int flag = 0;
    private static int type;
    /**
     * Cleared once a page comes back empty, or when the server answers with code 3 while rows are
     * shown; returned from the load-more callback.
     */
    private boolean isHasMore = true;
    /**
     * While true, the full-screen loading view is shown for a request; the first successful
     * response clears it and each new search sets it again.
     */
    private boolean isFirstLoad = true;

    private String query = "";
    private String keyWord = "";//搜索关键字
    /**
     * Read from the launch intent, so each instance keeps its own organisation.
     */
    private String ogid;//组织id

    private InputMethodManager inputMethodManager;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    /**
     * The organisation id travels in the Intent, so a start by any other route has none.
     */
    public static void toActivity (Context context, String ogid) {
        PioneerProjectSearchListActivity.type = type;

        context.startActivity(new Intent(context, PioneerProjectSearchListActivity.class).putExtra("ogid", ogid));
    }

    @Override
    protected void setView() {
        ogid = getIntent().getStringExtra("ogid");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mEtSearch.setHint("关键字");

        // The header action button runs the search with whatever text is in the field, with the
        // same reset as the keyboard search callback below.
        head_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                keyWord = mEtSearch.getText();
                currentPage = 1;
                flag = 0;
                isFirstLoad = true;
                // Rows are dropped at once so the old results do not stay visible during the wait
                // before the new search starts.
                adapter.clear();
                // The request starts 200 ms later on the main thread, through initData(String) and
                // so through the refresh callback.
                new Handler().postDelayed(new Runnable(
                ) {

                    public void run() {
                        initData(keyWord);
                    }
                }, 200);
            }
        });

        mEtSearch.setSearchListener(new SearchEdt.SearchListener() {
            @Override
            public void onSearch(String keyword) {
                // Same reset as the header button, but the keyword comes from the search field's
                // own callback.
                keyWord = keyword;
                hideSoftInput();
                currentPage = 1;
                flag = 0;
                isFirstLoad = true;
                adapter.clear();
                new Handler().postDelayed(new Runnable(
                ) {

                    public void run() {
                        initData(keyWord);
                    }
                }, 200);
            }
        });


        adapter = new PioneerProjectListAdapter(context, new PioneerProjectListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(PioneerProjectListJson data) {
                WebUrlDialog dialog = new WebUrlDialog(context, "先锋工程", data.filePath);
                dialog.show();
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

        // Run once more after setup so the keyboard is not left open when the screen appears.
        hideSoftInput();
    }

    @Override
    public void initData() {

        refreshLayout.beginRefreshing();
    }

    /**
     * Stores the keyword and starts the refresh animation; the layout then calls
     * onBGARefreshLayoutBeginRefreshing, which resets paging and sends the request.
     */
    public void initData(String keyWord) {
        this.keyWord = keyWord;
        refreshLayout.beginRefreshing();
    }

    /**
     * Hides the keyboard through the base class helper and also directly through the search
     * field's window token.
     */
    protected void hideSoftInput() {
        super.hideSoftKeyboard();
        inputMethodManager.hideSoftInputFromWindow(mEtSearch.getEt_search().getWindowToken(), 0);
    }

    public void setKeyWord(String query) {
        this.keyWord = query;
    }

    /**
     * Posts currentPage, keyWord and, when present, ogid; keyWord goes out as the empty string
     * until a search has been run. Both handlers below stop the refresh and load-more animations,
     * on success and on failure alike.
     */
    public void initListData() {
        String url = "";
        url = CUrl.getPioneerProjectList;

        Map<String, String> map = new HashMap<String, String>();
        map.put("currentPage", "" + currentPage);
        if (ogid != null) {
            map.put("ogid", "" + ogid);
        }
        map.put("keyWord", "" + keyWord);

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.post(map, url, new BaseParser<PioneerProjectListJson>() {
            @Override
            public void pareserAll(CoreDomain head, List<PioneerProjectListJson> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh or new search replaces the rows; with flag 1 the page is appended.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page marks the end of the list.
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain head, String msg) {
                helper.restore();
                // Server code 3 ends paging only when rows are already listed; the loading view is
                // restored on both branches.
                if(head != null && head.getCode() == 3L) {
                    if(adapter.getItemCount() > 0){
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                }
                // Undoes the load-more increment so the next attempt asks for the same page: a
                // failed request for page 3 leaves currentPage at 2, and the next load-more asks
                // for 3 again.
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


    public static PartyMeetingListFragment getInstance(String activityType) {
        PartyMeetingListFragment fragment = new PartyMeetingListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", activityType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is raised and the request sent before isHasMore is returned, so the value
        // returned reflects what earlier responses found, not this request.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    @Override
    protected int getContentView() {
        return R.layout.partymeeting_searchlist_activity;
    }

    /**
     * Only the back button is bound here; it closes the screen.
     */
    @Event(value={R.id.head_goback})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_goback:
                finish();
                break;
            default:
                break;
        }
    }
}
