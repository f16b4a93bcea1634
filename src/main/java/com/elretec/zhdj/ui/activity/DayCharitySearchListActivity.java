/*
 * Searches day-charity entries by keyword within the type and optional ogid passed in the launch
 * intent, and shows the results as a paged pull-to-refresh list. A search starts either from the
 * header operate button, which reads the search field's current text, or from the search field's
 * own listener. Both paths hide the keyboard, reset paging, clear the list and, 200 ms later, call
 * initData(keyWord), which starts the refresh animation. The refresh delegate then fetches page 1
 * through initListData. Load more raises the page before fetching, and the response callbacks use
 * flag to decide between replacing the rows and appending to them.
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

import com.elretec.zhdj.adapter.DayCharityListAdapter;
import com.elretec.zhdj.entity.DayCharityListJosn;
import com.elretec.zhdj.ui.CBaseActivity;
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

public class DayCharitySearchListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @ViewInject(R.id.mEtSearch)
    SearchEdt mEtSearch;
    @ViewInject(R.id.head_goback)
    private ImageView head_goback;
    @ViewInject(R.id.head_title)
    private TextView head_title;
    @ViewInject(R.id.head_operate)
    private ImageView head_operate;
    private DayCharityListAdapter adapter;
    /**
     * Page number sent with each request; set to 1 by every new search and by refresh, and raised
     * by one before each load-more request.
     */
    private int currentPage = 1;
    /**
     * 0 for a refresh or a new search (replace rows), 1 for load more (append rows); the response
     * callbacks read it after the request returns.
     */
    private int flag = 0;
    /**
     * Set to false by an empty page, or by error code 3 while rows are showing; returned to the
     * layout from the load-more callback.
     */
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;
    private static final String TAG = "PartyMeetingSearchListActivity";
    private InputMethodManager inputMethodManager;
    private String query = "";
    /**
     * Starts empty and is overwritten by each search; it stays in the field so load-more requests
     * for later pages send the same term.
     */
    private String keyWord = "";
    /**
     * type and ogid come from the launch intent; each instance keeps its own.
     */
    private int type;

    private String ogid;


    /**
     * The filters travel in the launch intent.
     */
    public static void toActivity(Context context, int type, String ogid) {
        context.startActivity(new Intent(context, DayCharitySearchListActivity.class).putExtra("type", type)
                .putExtra("ogid", ogid));
    }


    @Override
    protected int getContentView() {
        return R.layout.partymeeting_searchlist_activity;
    }

    @Override
    protected void setView() {
        // type falls back to 0 when the intent has no "type" extra, and 0 is then sent as the type
        // filter.
        type = getIntent().getIntExtra("type", 0);
        // ogid is null when the intent lacks it, and initListData then leaves it out of the
        // request.
        ogid = getIntent().getStringExtra("ogid");
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        mEtSearch.setHint("关键字");




        // A search started from the header button: the term is read from the field at tap time,
        // and isFirstLoad is set back to true so the full-screen loading view appears for the new
        // search.
        head_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                keyWord = mEtSearch.getText();
                currentPage = 1;
                flag = 0;
                isFirstLoad = true;
                // Clearing right away removes the old results before the new response arrives.
                adapter.clear();

                // The fetch is delayed 200 ms through a Handler that the click listener creates on
                // the UI thread; initData(keyWord) then starts the refresh, which reaches the
                // server through the delegate.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData(keyWord);
                    }
                }, 200);
            }
        });
        // The same reset as the header button, except that the term comes from the value the
        // search field passes to its listener.
        mEtSearch.setSearchListener(new SearchEdt.SearchListener() {
            @Override
            public void onSearch(String value) {
                keyWord = value;
                hideSoftKeyboard();
                currentPage = 1;
                flag = 0;
                isFirstLoad = true;
                adapter.clear();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData(keyWord);
                    }
                }, 200);
            }
        });

        // Tapping a row opens the detail screen with the item's id as a string.
        adapter = new DayCharityListAdapter(context, new DayCharityListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(DayCharityListJosn item) {
                DayCharityDetailActivity.toActivity(context, item.id + "");
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        // 设置下拉刷新和上拉加载更多的风格
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

        hideSoftKeyboard();
    }

    @Override
    public void initData() {
        // Refreshes with whatever keyword is already stored.
        this.refreshLayout.beginRefreshing();
    }

    /**
     * Stores the term first because the request reads the field, not the argument; beginRefreshing
     * then leads to onBGARefreshLayoutBeginRefreshing and page 1.
     */
    public void initData(String keyWord) {
        this.keyWord = keyWord;
        refreshLayout.beginRefreshing();
    }

    /**
     * Only stores the term; nothing is fetched until the next refresh or load more.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void initListData() {
        String url = CUrl.lsitDayCharity;
        Map<String, String> params = new HashMap<>();
        // Parameters sent: page and type always, ogid only when present, and the current keyword,
        // all as strings.
        params.put("currentPage", currentPage + "");
        params.put("type", type + "");
        if (ogid != null) {
            params.put("ogid", ogid + "");
        }
        params.put("keyWord", keyWord + "");
        // isFirstLoad is cleared only in pareserAll, so the loading view shows on the first
        // request of each search and again after a failed one.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(
                params,
                url,
                new BaseParser<DayCharityListJosn>() {

                    @Override
                    public void pareserAll(CoreDomain doamin,
                                           List<DayCharityListJosn> list) {
                        helper.restore();
                        isFirstLoad = false;
                        refreshLayout.endRefreshing();
                        refreshLayout.endLoadingMore();
                        // A refresh or new search replaces the rows; with flag 1 the page is
                        // appended below the existing rows.
                        if (flag == 0) {
                            adapter.clear();
                        }
                        if (list.size() <= 0) {
                            isHasMore = false;
                        }
                        adapter.addAll(list);
                    }

                    @Override
                    public void pareserError(CoreDomain obj, String Comment) {
                        helper.restore();
                        // A failed load more steps the page back, so that with page 3 failing, the
                        // counter returns to 2 and the next pull-up asks for 3 again.
                        if (flag == 1 && currentPage > 1) {
                            currentPage--;
                        }
                        // Error code 3 ends paging only when rows are already showing.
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
        // A pull-down keeps the current keyword but restarts from page 1 in replace mode.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    /**
     * Builds a PartyMeetingListFragment with "type" in its arguments. It does not change this
     * activity's type.
     */
    public static PartyMeetingListFragment getInstance(String type) {
        PartyMeetingListFragment fragment = new PartyMeetingListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is raised before the request; the returned isHasMore reflects earlier
        // responses, not this one.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    /**
     * xUtils binds the back arrow's click to this private method, which closes the screen.
     */
    @Event(value = {R.id.head_goback})
    private void onClick(View v) {
        if (v.getId() == R.id.head_goback) {
            finish();
        }
    }
}
