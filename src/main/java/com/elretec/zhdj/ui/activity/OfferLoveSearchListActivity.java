/*
 * Searches activities, filtered by the type and optional ogid passed in the launch intent and by a
 * keyword typed into the search field. A search starts either from the header action button or
 * from the field's own search callback. Both paths hide the keyboard, reset paging, clear the list
 * and, 200 ms later, call initData(keyWord). That call starts a refresh, and the refresh delegate
 * calls initListData. keyWord, currentPage, flag, isHasMore and isFirstLoad are shared by the
 * search handlers, the refresh callbacks and the request callback. Tapping a row opens the
 * activity detail screen.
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

import com.elretec.zhdj.adapter.OfferLoveListAdapter;
import com.elretec.zhdj.entity.OfferLoveActivitiesLsitJson;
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

/**
 * @详述: 强偌计划查询
 */
public class OfferLoveSearchListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String TAG = "OfferLoveSearchListActivity";
    private int currentPage = 1;
    private int flag = 0;
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;
    private OfferLoveListAdapter adapter;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    /**
     * Read from the launch intent in setView; each instance keeps its own.
     */
    private int type;
    /**
     * Optional; when null it is left out of the request entirely.
     */
    private String ogid;


    /**
     * Assigned in setView; hideSoftInput depends on it, so it must not be called before setView
     * runs.
     */
    private InputMethodManager inputMethodManager;


    @ViewInject(R.id.mEtSearch)
    SearchEdt mEtSearch;


    @Override
    protected int getContentView() {
        return R.layout.partymeeting_searchlist_activity;
    }

    @Override
    protected void setView() {
        // Defaults to 0 when the launcher did not supply a type.
        type = getIntent().getIntExtra("type", 0);
        ogid = getIntent().getStringExtra("ogid");

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        head_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideSoftInput();
                // Reads the field's text at tap time, whereas the onSearch path below receives the
                // string from the search field.
                keyWord = mEtSearch.getText();

                currentPage = 1;
                flag = 0;
                // Resetting isFirstLoad brings the loading overlay back for the new search.
                isFirstLoad = true;
                // Clearing now empties the list at once instead of leaving the previous results on
                // screen until the new response arrives.
                adapter.clear();

                // The Handler is created on the UI thread, so the reload runs there 200 ms after
                // the keyboard-hiding calls above.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData(keyWord);
                    }
                }, 200);

            }
        });


        mEtSearch.setSearchListener(new SearchEdt.SearchListener() {
            @Override
            public void onSearch(String keyWors) {

                keyWord = keyWors;

                hideSoftInput();

                currentPage = 1;
                flag = 0;
                isFirstLoad = true;
                adapter.clear();

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData(keyWord);
                    }
                }, 200);


            }
        });

        adapter = new OfferLoveListAdapter(context, new OfferLoveListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(OfferLoveActivitiesLsitJson data) {

                OfferLoveActivitiesDetailActivity.toActivity(context, data.id + "");


            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

        // Hides the keyboard at startup as well, after the search field has been wired.
        hideSoftInput();

    }

    @Override
    public void initData() {
        // Refreshes with whatever keyWord currently holds, "" before any search.
        refreshLayout.beginRefreshing();
    }

    public void initData(String keyWords) {
        // Stores the keyword before refreshing so that initListData, reached through the refresh
        // delegate, sends it.
        keyWord = keyWords;
        refreshLayout.beginRefreshing();
    }


    protected void hideSoftInput() {
        super.hideSoftKeyboard();
        // Besides the base-class hide, this explicitly hides the keyboard against the search
        // field's window token.
        inputMethodManager.hideSoftInputFromWindow(mEtSearch.getEt_search().getWindowToken(), 0);
    }

    public static void toActivity(Context context, int mtype, String mogid) {
        // The two extras are read back in setView, where a missing type becomes 0 and a missing
        // ogid stays null.
        context.startActivity(new Intent(context, OfferLoveSearchListActivity.class).putExtra("type", mtype)
                .putExtra("ogid", mogid));
    }

    /**
     * Builds a PartyMeetingListFragment with the type as a string argument; it touches none of
     * this activity's state.
     */
    public static PartyMeetingListFragment getInstance(String type) {
        PartyMeetingListFragment partyMeetingHomeFragment = new PartyMeetingListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        partyMeetingHomeFragment.setArguments(bundle);
        return partyMeetingHomeFragment;
    }

    private String query = "";

    /**
     * Only changes the keyword for the next request; it does not start a load.
     */
    public void setKeyWord(String keyword) {
        keyWord = keyword;
    }


    /**
     * Starts empty, so an empty keyWord is sent until a search is made.
     */
    private String keyWord = "";

    public void initListData() {

        String url = CUrl.getOfferLoveList;
        Map<String, String> map = new HashMap<String, String>();
        map.put("currentPage", currentPage + "");
        if (ogid != null) {
            map.put("ogid", ogid + "");
        }
        map.put("type", type + "");
        // String concatenation turns a null keyword into the text "null".
        map.put("keyWord", keyWord + "");


        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }


        HttpUtil.post(map, url, new BaseParser<OfferLoveActivitiesLsitJson>() {
            @Override
            public void pareserAll(CoreDomain object, List<OfferLoveActivitiesLsitJson> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                if (flag == 0) {
                    adapter.clear();
                }

                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain object, String Comment) {
                // A failed load-more undoes its increment, e.g. page 3 fails and currentPage
                // returns to 2, so the next load-more asks for page 3 again.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                // Code 3 is handled as "no more data": with rows already shown paging stops,
                // otherwise only the overlay is restored.
                if (object != null && object.getCode() == 3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        //第一页无数据时显示页面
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
        // Unlike the other list screens here, a refresh re-enables paging, so a new search can
        // page again after an earlier one ran out.
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        currentPage++;
        flag = 1;
        initListData();
        // The result reflects isHasMore before this page's response arrives.
        return isHasMore;
    }


    @Event({R.id.head_goback})
    private void onClick(final View v) {
        switch (v.getId()) {
            case R.id.head_goback:
                // The header back button closes this screen.
                finish();
                break;
        }
    }

    /**
     * These header views are injected by xUtils; head_operate must be injected before setView
     * attaches its click listener.
     */
    @ViewInject(R.id.head_title)
    private TextView head_title;
    @ViewInject(R.id.head_operate)
    private ImageView head_operate;
    @ViewInject(R.id.head_goback)
    private ImageView head_goback;


}
