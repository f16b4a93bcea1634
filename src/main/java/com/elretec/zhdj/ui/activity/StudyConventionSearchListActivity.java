/*
 * Searches study-convention entries by keyword through CUrl.lsitStudyConvention and shows the
 * results as a paged list with pull-to-refresh and load-more. The launch values type and ogid come
 * from the intent built by toActivity and go out with every request, together with the current
 * keyWord. A search from the header button or from the search field hides the keyboard, resets
 * paging and clears the list. After 200 ms it calls initData(keyWord), which starts a layout
 * refresh, and the refresh callback then calls initListData. currentPage and flag must be set
 * before each request, because the response handler reads flag to replace or append rows.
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

import com.elretec.zhdj.adapter.StudyConventionListAdapter;
import com.elretec.zhdj.entity.StudyConventionListJosn;
import com.elretec.zhdj.ui.CBaseActivity;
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

public class StudyConventionSearchListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String TAG = "StudyConventionSearchListActivity";

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.head_goback)
    private ImageView head_goback;

    @ViewInject(R.id.head_title)
    private TextView head_title;

    @ViewInject(R.id.head_operate)
    private ImageView head_operate;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @ViewInject(R.id.mEtSearch)
    SearchEdt mEtSearch;

    private StudyConventionListAdapter adapter;

    private int currentPage = 1;
    private int flag = 0;
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;

    private String query = "";

    /**
     * Search text sent with each request; it starts empty, so the first load sends an empty
     * keyWord.
     */
    private String keyWord = "";
    /**
     * Passed by toActivity in the launch intent; each instance reads its own in setView.
     */
    private int type;
    /**
     * Optional; it is added to the request only when it is not null.
     */
    private String ogid;

    /**
     * Opening this screen any other way sends type 0 and leaves ogid out.
     */
    public static void toActivity(Context context, int type, String ogid) {
        context.startActivity(new Intent(context, StudyConventionSearchListActivity.class).putExtra("type", type).putExtra("ogid", ogid));
    }

    private InputMethodManager inputMethodManager;

    @Override
    protected void setView() {
        type = getIntent().getIntExtra("type", 0);
        ogid = getIntent().getStringExtra("ogid");
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mEtSearch.setHint("关键字");
        head_operate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both search entry points follow the same steps: take the text, reset to page 1
                // in replace mode, turn the loading overlay back on and empty the list before the
                // delayed request.
                hideSoftInput();
                keyWord = mEtSearch.getText();
                currentPage = 1;
                flag = 0;
                isFirstLoad = true;
                adapter.clear();
                // The request starts 200 ms later through a Handler on the current thread's
                // looper, not directly inside the click.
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
                // Uses the text handed over by the search field rather than reading the field
                // again.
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

        adapter = new StudyConventionListAdapter(context, new StudyConventionListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(StudyConventionListJosn data) {
                StudyConventionDetailActivity.toActivity(context, "" + data.id);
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
        refreshLayout.beginRefreshing();
    }

    /**
     * Stores the keyword and then starts a refresh; the refresh callback resets the page and mode,
     * so callers need not do so.
     */
    public void initData(String keyWord) {
        this.keyWord = keyWord;
        refreshLayout.beginRefreshing();
    }

    protected void hideSoftInput() {
        super.hideSoftKeyboard();
        // Adds to the base class's keyboard hiding by also hiding the input tied to the search
        // field's window token.
        inputMethodManager.hideSoftInputFromWindow(mEtSearch.getEt_search().getWindowToken(), 0);
    }

    /**
     * Only stores the keyword; nothing is fetched until the next request reads it.
     */
    public void setKeyWord(String key) {
        this.keyWord = key;
    }

    public void initListData() {
        String url = CUrl.lsitStudyConvention;
        Map<String, String> params = new HashMap<String, String>();
        params.put("currentPage", "" + currentPage);
        params.put("type", "" + type);
        // ogid is left out when null, while type and keyWord are always sent as strings.
        if (null != ogid) {
            params.put("ogid", "" + ogid);
        }
        params.put("keyWord", "" + keyWord);

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, url, new BaseParser<StudyConventionListJosn>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, List<StudyConventionListJosn> array) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) {
                    adapter.clear();
                }
                if (array.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(array);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // Rolls back a failed load-more so the next one retries the same page; flag is 1
                // only after an increment, so with page 2 failing currentPage returns to 1 and the
                // retry asks for 2 again.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                if (null != obj) {
                    // For code 3 both branches only restore the helper; the one lasting effect is
                    // that load-more stops when the list already has rows.
                    if (obj.getCode() == 3) {
                        // 当前列表请求不到数据
                        if (adapter.getItemCount() > 0) {
                            isHasMore = false;
                            helper.restore();
                        } else {
                            helper.restore();
                        }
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
        // Refresh sets isHasMore back to true, so a new search can load further pages even after
        // an earlier search ran out.
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is incremented before the request so that the next page is asked for; the
        // returned flag tells the layout whether load-more may go on.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    @Event(
            value = {R.id.head_goback})
    private void onClick(View v) {
        if (v.getId() == R.id.head_goback) {
            finish();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.studyconvention_searchlist_activity;
    }

}
