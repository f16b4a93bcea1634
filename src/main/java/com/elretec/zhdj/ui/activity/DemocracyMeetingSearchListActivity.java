/*
 * Searches meetings by keyword and shows the results in a paged list with pull-to-refresh and
 * load-more. Both the header button and the search field's callback store the keyword, reset
 * paging, and clear the list. After 200 ms they start a refresh, whose delegate callback requests
 * page 1 through initListData. Load-more increments currentPage and sets flag to 1, so the
 * response is appended instead of replacing the list; a failed load-more steps the page back.
 * Tapping a result opens the meeting detail screen.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.DemocracyMeetingListAdapter;
import com.elretec.zhdj.entity.DemocracyMeetingListJosn;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.adapter.ArrayWapperRecycleAdapter;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.view.SearchEdt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：会议搜索列表
 * */

public class DemocracyMeetingSearchListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.head_goback)
    private ImageView head_goback;

    @ViewInject(R.id.head_title)
    private TextView head_title;

    @ViewInject(R.id.head_operate)
    private ImageView head_operate;

    @ViewInject(R.id.mEtSearch)
    SearchEdt mEtSearch;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    private ArrayWapperRecycleAdapter adapter;

    /**
     * One-based page number sent as "currentPage". A refresh resets it to 1, and each load-more
     * adds one.
     */
    private int currentPage = 1;

    /**
     * 0 means the next response replaces the list (refresh), and 1 means it is appended
     * (load-more). It also decides whether an error rolls currentPage back.
     */
    private int flag = 0;

    /**
     * Returned from onBGARefreshLayoutBeginLoadingMore. It becomes false when a page comes back
     * empty, or when the server answers with code 3 while rows are already shown.
     */
    private boolean isHasMore = true;
    private InputMethodManager inputMethodManager;
    /**
     * While true, initListData shows the full-screen loading view instead of a progress dialog.
     * Each new search sets it back to true.
     */
    private boolean isFirstLoad = true;//是否第一次加载
    private String query = "";


    public static void toActivity(Context context) {
        Intent intent = new Intent(context, DemocracyMeetingSearchListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setView() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mEtSearch.setHint("输入关键字");
        head_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                keyWord = mEtSearch.getText();
                currentPage = 1;
                flag = 0;
                isFirstLoad=true;
                // Old results are cleared at once, and the request starts 200 ms later through a
                // Handler on the main thread.
                adapter.clear();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData(keyWord);
                    }
                }, 200);
            }
        });
        mEtSearch.setSearchListener(new SearchEdt.SearchListener() {
            @Override
            public void onSearch(String text) {
                keyWord = text;
                hideSoftInput();
                currentPage = 1;
                flag = 0;
                isFirstLoad=true;
                adapter.clear();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData(keyWord);
                    }
                }, 200);
            }
        });
        adapter = new DemocracyMeetingListAdapter(context, new DemocracyMeetingListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(DemocracyMeetingListJosn data) {
                // Item taps open DemocracyMeetingDetailActivity with the id converted to a string.
                DemocracyMeetingDetailActivity.toActivity(context,data.id+"");
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(context, OrientationHelper.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        // The helper wraps the refresh layout, so showLoading in initListData covers the whole
        // list area.
        initLoadViewHelper(refreshLayout);
        hideSoftInput();
    }

    @Override
    public void initData() {
        // Sends no request itself: beginRefreshing makes the layout call
        // onBGARefreshLayoutBeginRefreshing, and that callback issues the page-1 request.
        refreshLayout.beginRefreshing();
    }

    public void initData(String key) {
        keyWord = key;
        refreshLayout.beginRefreshing();
    }

    protected void hideSoftInput() {
        super.hideSoftKeyboard();//隐藏键盘
        // Hides the keyboard through the base class and also directly through the search field's
        // window token.
        inputMethodManager.hideSoftInputFromWindow(mEtSearch.getEt_search().getWindowToken(), 0);
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    private String keyWord = "";

    public void initListData(Boolean showProgress) {
        String url = CUrl.listDemocracyMeeting;
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("currentPage", "" + currentPage);
        maps.put("keyWord", "" + keyWord);
        // Both callers in this class pass false, so apart from the first load nothing is shown
        // while a request runs.
        if(isFirstLoad){
            helper.showLoading("正在加载数据");
        }else if (showProgress) {
            showProgressDialog("正在加载", false);
        }
        HttpUtil.post(maps, url, new BaseParser<DemocracyMeetingListJosn>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<DemocracyMeetingListJosn> obj) {
                helper.restore();
                closeProgressDialog();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Example: a refresh (flag 0) clears stale rows and then adds page 1, while
                // load-more of page 3 (flag 1) appends to the rows from pages 1 and 2.
                if(flag==0){
                    adapter.clear();
                }
                // An empty page ends paging, and addAll then adds nothing.
                if (obj.size() <= 0)
                    isHasMore = false;
                adapter.addAll(obj);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                closeProgressDialog();
                // Undoes the increment made by load-more so the same page is requested next time.
                // Example: page 3 fails, so currentPage goes back to 2.
                if (flag == 1 && currentPage > 1) {
                    currentPage = currentPage - 1;
                }
                // Code 3 means there is no more data. isHasMore is cleared only when rows are
                // already listed, and both branches restore the helper view.
                if (obj != null && obj.getCode() == 3) {
                    //没有更多
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else
                        helper.restore();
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
        initListData(false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page advances before the request is sent. The returned value is the isHasMore left
        // by earlier responses, because the request just started answers asynchronously.
        currentPage = currentPage + 1;
        flag = 1;
        initListData(false);
        return isHasMore;
    }
    @Event({
            R.id.head_goback
    })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_goback:
                finish();
                break;
        }
    }
    @Override
    protected int getContentView() {
        return R.layout.democracymeeting_searchlist_activity;
    }
}
