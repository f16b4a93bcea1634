/*
 * Searches party activity day entries by keyword, optionally narrowed by an organization id and by
 * a year and month taken from the launch intent. A search from either the header button or the
 * search field resets paging, empties the list and, 200 ms later, calls initData(keyWord). That
 * call starts the refresh layout, whose delegate callbacks set currentPage and flag and call
 * initListData. The response handler replaces the rows on a refresh and appends them on a
 * load-more. keyWord, currentPage, flag, isHasMore and isFirstLoad are shared fields, read when
 * each request is built or answered.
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

import com.elretec.zhdj.adapter.PartyActivitiesdayListAdapter;
import com.elretec.zhdj.entity.PartyActivitiesdayListJson;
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

public class PartyActivitiesdaySearchListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = "PartyMeetingSearchListActivity";

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    private static int type;

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    /**
     * Assigned in setView before its own hideSoftInput call; hideSoftInput uses it, so that method
     * only works after setView.
     */
    private InputMethodManager inputMethodManager;

    /**
     * ogid, year and month are read from the launch intent in setView. Null values are left out
     * of the request.
     */
    private String ogid;

    private PartyActivitiesdayListAdapter adapter;


    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;


    @ViewInject(R.id.mEtSearch)
    SearchEdt mEtSearch;

    private String query = "";
    /**
     * Sent with every request; it stays empty until a search sets it, so the first load is made
     * without a keyword.
     */
    private String keyWord = "";

    /**
     * Page sent with each request: 1 on refresh or search, raised by one on each load-more, and
     * lowered when a load-more fails.
     */
    private int currentPage = 1;
    /**
     * 0 makes the next response replace the rows; 1 makes it append them.
     */
    private int flag = 0;
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;


    @ViewInject(R.id.head_operate)
    private ImageView head_operate;

    @ViewInject(R.id.head_goback)
    private ImageView head_goback;


    @ViewInject(R.id.head_title)
    private TextView head_title;

    private String year;
    private String month;

    /**
     * Puts the filters in the intent as extras before starting.
     */
    public static void toActivity(Context context, String ogid, String year, String month) {
        PartyActivitiesdaySearchListActivity.type = type;
        Intent intent = new Intent(context, PartyActivitiesdaySearchListActivity.class);
        intent.putExtra("ogid", ogid);
        intent.putExtra("year", year);
        intent.putExtra("month", month);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.partymeeting_searchlist_activity;
    }


    /**
     * xUtils binds this to the header back button through the annotation; a tap closes the
     * activity.
     */
    @Event(value = {R.id.head_goback})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_goback:
                finish();
                break;
        }
    }

    @Override
    protected void setView() {
        ogid = getIntent().getStringExtra("ogid");
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mEtSearch.setHint("关键字");
        // The header button searches with the text currently in the field.
        head_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                keyWord = mEtSearch.getText();
                currentPage = 1;
                flag = 0;
                isFirstLoad = true;
                // The list is emptied at once, before the delayed reload, and isFirstLoad makes
                // the loading view appear again.
                adapter.clear();
                // The Handler is created on the main thread, where click listeners run, so the
                // reload runs there 200 ms after the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData(keyWord);
                    }
                }, 200);
            }
        });
        // Does the same reset as the header button, but uses the keyword passed in by the field.
        mEtSearch.setSearchListener(new SearchEdt.SearchListener() {
            @Override
            public void onSearch(String keyword) {
                keyWord = keyword;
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

        adapter = new PartyActivitiesdayListAdapter(context, new PartyActivitiesdayListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(PartyActivitiesdayListJson data) {
                WebUrlDialog webUrlDialog = new WebUrlDialog(context, "", data.filePath);
                webUrlDialog.show();
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);


        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

        // The keyboard is hidden once the screen is set up.
        hideSoftInput();
    }

    @Override
    public void initData() {
        refreshLayout.beginRefreshing();

    }

    public void initData(String keyWord) {
        // The keyword is stored before the refresh starts, so the request built by the refresh
        // callback carries it.
        this.keyWord = keyWord;
        refreshLayout.beginRefreshing();

    }

    protected void hideSoftInput() {
        // Hides the keyboard first through the base class, then through the input method manager
        // using the search text field's window token.
        super.hideSoftKeyboard();
        inputMethodManager.hideSoftInputFromWindow(mEtSearch.getEt_search().getWindowToken(), 0);
    }

    public void setKeyWord(String keyWord) {
        // Only stores the keyword; the list changes on the next refresh or load-more.
        this.keyWord = keyWord;

    }

    public void initListData() {
        String mUrl = CUrl.getPartyActivitiesdayList;
        Map<String, String> map = new HashMap();
        map.put("currentPage", "" + currentPage);

        // ogid is sent only when the intent supplied it.
        if (ogid != null) {
            map.put("ogid", "" + ogid);
        }
        // Year and month are sent only as a pair: if either is missing, neither is sent.
        if (year != null && month != null) {
            map.put("year", "" + year);
            map.put("month", "" + month);
        }
        if (ogid != null) {
            map.put("ogid", "" + ogid);
        }
        // keyWord is sent on every request, including when it is empty.
        map.put("keyWord", "" + keyWord);

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, mUrl, new BaseParser<PartyActivitiesdayListJson>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, List<PartyActivitiesdayListJson> list) {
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
            public void pareserError(CoreDomain coreDomain, String msg) {
                // Any failed load-more rolls the page back. For example, if page 3 fails,
                // currentPage returns to 2 and the next load-more asks for 3 again.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                // On code 3, further load-more is stopped only if rows are already listed; the
                // loading view is restored in every case.
                if (coreDomain != null && coreDomain.getCode() == 3) {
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
        // Unlike load-more, a refresh sets isHasMore back to true, so a new search is not blocked
        // by the end of a previous one.
        isHasMore = true;
        initListData();
    }

    /**
     * Builds a PartyMeetingListFragment and stores the given type in its arguments bundle under
     * "type".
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
        // The page is raised before the request so that initListData sends the next page number.
        currentPage++;
        flag = 1;
        initListData();
        // This is isHasMore as it stands once initListData returns.
        return isHasMore;
    }


}
