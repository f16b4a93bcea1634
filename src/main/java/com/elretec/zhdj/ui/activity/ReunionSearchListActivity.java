/*
 * Searches reunion entries by keyword, optionally narrowed by a type and an organization id taken
 * from the launch intent, and shows the results in a paged list with pull-to-refresh and
 * load-more. A search from the header button or from the search field's own search action hides
 * the keyboard, resets paging, clears the list and, 200 ms later, calls initData(keyWord), which
 * starts the refresh. The refresh and load-more callbacks set currentPage, flag and isHasMore, and
 * initListData's response handlers read them to replace or append rows.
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

import com.elretec.zhdj.adapter.ReunionListAdapter;
import com.elretec.zhdj.entity.ReunionListJosn;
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

public class ReunionSearchListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.head_goback)
    private ImageView head_goback;
    @ViewInject(R.id.head_title)
    private TextView head_title;
    @ViewInject(R.id.head_operate)
    private ImageView head_operate;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.mEtSearch)
    SearchEdt mEtSearch;
    /**
     * Assigned in setView, so hideSoftInput must not run before setView.
     */
    private InputMethodManager inputMethodManager;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    /**
     * type and ogid are read from the launch intent, so each instance keeps its own. type stays 0
     * if toActivity was never called.
     */
    private int type;
    private String ogid;
    private static final String TAG = ReunionSearchListActivity.class.getSimpleName();
    private ReunionListAdapter adapter;
    /**
     * currentPage is the 1-based page sent to the server; flag 0 means the pending response
     * replaces the rows, flag 1 means it appends.
     */
    private int currentPage = 1;
    private int flag = 0;
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;
    private String query = "";
    /**
     * The keyword sent with every request, including load-more, so later pages stay within the
     * same search.
     */
    private String keyWord = "";

    /**
     * Passes the filters in the intent, which setView reads for initListData.
     */
    public static void toActivity(Context context,int type1,String orgId) {
        context.startActivity(new Intent(context, ReunionSearchListActivity.class)
                .putExtra("type", type1).putExtra("ogid", orgId));
    }


    @Override
    protected void setView() {
        // type defaults to 0 and ogid to null when the intent lacks them.
        type = getIntent().getIntExtra("type", 0);
        ogid = getIntent().getStringExtra("ogid");
        inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        mEtSearch.setHint("关键字");
        head_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the typed text as the new keyword and resets paging so the search starts
                // at page 1 with the loading view shown.
                hideSoftInput();

                keyWord = mEtSearch.getText();
                currentPage = 1;
                flag = 0;
                isFirstLoad = true;
                adapter.clear();

                // The refresh starts 200 ms later on this thread's looper, after the keyboard has
                // been told to hide.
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
            public void onSearch(String query) {
                // Same reset as the header button, but the keyword comes from the field's search
                // callback.
                keyWord = query;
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

        adapter = new ReunionListAdapter(context, new ReunionListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(ReunionListJosn data) {
                ReunionDetailActivity.toActivity(context, "" + data.id);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

        // Called at the end of setView, once inputMethodManager and mEtSearch are ready.
        hideSoftInput();
    }

    @Override
    public void initData() {
        refreshLayout.beginRefreshing();
    }

    public void initData(String query) {
        // Sets the keyword first, so the request started by the refresh callback carries it.
        keyWord = query;
        refreshLayout.beginRefreshing();
    }

    protected void hideSoftInput() {
        // Hides the keyboard in two ways: through the base class and directly through the search
        // field's window token.
        super.hideSoftKeyboard();
        inputMethodManager.hideSoftInputFromWindow(mEtSearch.getEt_search().getWindowToken(), 0);
    }

    public void setKeyWord(String keyWord) {
        // Only stores the keyword; the next refresh or load-more sends it.
        this.keyWord = keyWord;
    }

    public void initListData() {
        String url = CUrl.lsitReunion;
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", "" + currentPage);
        // Numbers are sent as text, for example type 0 is sent as "0".
        params.put("type",""+type);
        // ogid is left out of the request entirely when the intent carried none.
        if (ogid != null){
        params.put("ogid",""+ogid);
        }
        params.put("keyWord",""+keyWord);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, url, new BaseParser<ReunionListJosn>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<ReunionListJosn> datas) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh (flag 0) clears the old rows; load-more adds to them.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page stops further paging until the next refresh resets isHasMore.
                if (datas.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(datas);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // Undoes the load-more step: a failed request for page 3 sets currentPage back to
                // 2.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                // With code 3 and existing rows, paging stops; with an empty list only the loading
                // view is restored.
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
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        // isHasMore is reset here so a new search can page again after an earlier one ran out of
        // results.
        isHasMore = true;

        initListData();
    }

    public static PartyMeetingListFragment getInstance(String title) {
        // Builds a PartyMeetingListFragment whose arguments hold the given title under the key
        // "type".
        PartyMeetingListFragment sf = new PartyMeetingListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", title);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        currentPage++;
        flag = 1;

        initListData();

        // The request is sent regardless; the return value only controls whether the layout shows
        // its loading-more state.
        return isHasMore;
    }

    /**
     * xUtils binds this method to clicks on the back arrow, which closes the screen.
     */
    @Event(R.id.head_goback)
    private void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.head_goback:
                finish();
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.partymeeting_searchlist_activity;
    }
}
