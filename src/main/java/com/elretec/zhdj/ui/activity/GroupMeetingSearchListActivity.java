/*
 * Searches meetings by keyword in a paged pull-to-refresh list. A search from the keyboard or the
 * head_operate button stores the keyword, resets paging, clears the list, and after 200 ms starts
 * a refresh. The refresh delegate fetches page 1, and the load-more delegate fetches the next
 * page. initListData posts currentPage and keyWord, then replaces the list when flag is 0 or
 * appends to it when flag is 1. Tapping a row opens GroupMeetingDetailActivity for that meeting's
 * id.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.GroupMeetingListAdapter;
import com.elretec.zhdj.entity.GroupMeetingListJosn;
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
 * 三会一课搜索
 */
public class GroupMeetingSearchListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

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

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    private ArrayWapperRecycleAdapter adapter;
    private int currentPage = 1;
    /**
     * Set by the two delegates just before each request; the response handler reads it to decide
     * between replacing and appending.
     */
    private int flag = 0;// 0刷新，1加载
    /**
     * Returned from the load-more delegate before that request completes, so a page that comes
     * back empty stops loading only from the next attempt on.
     */
    private boolean isHasMore = true;
    /**
     * True shows the full-screen loading view; false shows a progress dialog only when
     * showProgress is true.
     */
    private boolean isFirstLoad = true;
    private String query = "";

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, GroupMeetingSearchListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setView() {
        // Must be assigned before hideSoftInput runs, which setView itself calls at its end.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        mEtSearch.setHint("输入关键字");
        head_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput();
                // Uses the current text of the field, then applies the same reset as a keyboard
                // search.
                keyWord = mEtSearch.getText();
                currentPage = 1;
                flag = 0;
                isFirstLoad = true;
                adapter.clear();
                // The request starts 200 ms later, after the keyboard has been asked to hide.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData(keyWord);
                    }
                }, 200);
            }
        });
        /**
         * 搜索listener触发
         */
        mEtSearch.setSearchListener(new SearchEdt.SearchListener() {
            @Override
            public void onSearch(String et_search) {

                keyWord = et_search;
                hideSoftInput();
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

        adapter = new GroupMeetingListAdapter(context, new GroupMeetingListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(GroupMeetingListJosn data) {
                GroupMeetingDetailActivity.toActivity(context, data.id + "");
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
        hideSoftInput();
    }

    @Override
    public void initData() {
        // Refreshes with whatever keyWord already holds; the first time it holds "".
        refreshLayout.beginRefreshing();
    }

    public void initData(String keyWord) {
        // Both initData versions only trigger the refresh layout, which calls the refresh delegate
        // to send the actual request.
        this.keyWord = keyWord;
        refreshLayout.beginRefreshing();
    }

    private InputMethodManager inputMethodManager;

    protected void hideSoftInput() {
        super.hideSoftKeyboard();
        inputMethodManager.hideSoftInputFromWindow(
                mEtSearch.getEt_search().getWindowToken(), 0);
    }

    /**
     * Starts empty, so a request made before any search sends an empty keyword.
     */
    private String keyWord = "";

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void initListData(Boolean showProgress) {
        String url = CUrl.listGroupMeeting;
        Map<String, String> ps = new HashMap<>();
        ps.put("currentPage", currentPage + "");
        ps.put("keyWord", keyWord + "");
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        } else if (showProgress) {
            showProgressDialog("正在加载", false);
        }
        HttpUtil.post(ps, url, new BaseParser<GroupMeetingListJosn>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<GroupMeetingListJosn> datalst) {
                helper.restore();
                closeProgressDialog();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh replaces old rows; a load-more keeps them and appends.
                if (flag == 0) {
                    //全部
                    adapter.clear();
                }
                // Example: page 4 returns zero items, so isHasMore becomes false and the next
                // load-more returns false.
                if (datalst.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(datalst);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                closeProgressDialog();
                if (obj != null && obj.getCode() == 3) {
                    // For code 3 with rows already shown, no further pages are expected; with an
                    // empty list only the loading view is restored.
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                }
                // Rolls the page back after a failed load-more. Example: page 3 fails, currentPage
                // returns to 2, and the next load-more asks for page 3 again.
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
        // A refresh always restarts at page 1 and re-enables loading more.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData(false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is increased before the request; a failure rolls it back in pareserError.
        currentPage++;
        flag = 1;
        initListData(false);
        return isHasMore;
    }

    @Event({R.id.head_goback})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_goback:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.groupmeeting_searchlist_activity;
    }
}
