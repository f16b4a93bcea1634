/*
 * Searches a user list on the server by name, one page at a time, and hands the tapped entry to a
 * callback. initView wires the back button, the search button and the Enter key, the RecyclerView
 * adapter, the pull-to-refresh layout and a LoadViewHelper, then starts the first refresh.
 * initListData posts trueName and currentPage to CUrl.searchHostUserList. The refresh and
 * load-more delegate methods set currentPage and flag before each call, and the response handler
 * reads flag to choose between replacing and appending rows. currentPage, flag, query, isFirstLoad
 * and isHasMore form the paging state shared by these callbacks.
 */
package com.elretec.zhdj.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGARefreshViewHolder;

import com.elretec.zhdj.adapter.UserListAdapter;
import com.elretec.zhdj.entity.PartyMemberJson;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import com.melbelor.LoadViewHelper;
import com.melbelor.OnLoadingAndRetryListener;

import core.activity.BaseDialog;
import core.listener.RecyclerItemClickListener;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.view.SearchEdt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectMemberDialog extends BaseDialog implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.mEtSearch)
    SearchEdt mEtSearch;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.head_goback)
    private ImageView head_goback;
    @ViewInject(R.id.head_title)
    private TextView head_title;
    @ViewInject(R.id.head_operate)
    private ImageView head_operate;

    private UserListAdapter adapter;
    /**
     * 1-based page number sent with every request. Load-more raises it and a refresh or new search
     * resets it to 1.
     */
    private int currentPage = 1;
    /**
     * 0 means the response replaces the list, as on a refresh or new search. 1 means it is
     * appended, as on load-more.
     */
    private int flag = 0;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    /**
     * Returned to the refresh layout from load-more. It is cleared by response code 3 or by an
     * empty appended page.
     */
    private boolean isHasMore = true;
    private LoadViewHelper helper;

    private InputMethodManager inputMethodManager;
    /**
     * The last submitted search text, reused by pull-to-refresh and load-more so later pages match
     * the same query.
     */
    private String query = "";


    /**
     * Only the first request of a search shows the full loading view. After that, the refresh
     * layout's own indicators are used.
     */
    private boolean isFirstLoad = true;
    private OnAddSuccess linstener;

    public SelectMemberDialog(Context context, OnAddSuccess linstener) {
        super(context, 1.0, 1.0);
        this.linstener = linstener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        head_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        head_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                // Starts a new search: page 1, replace mode, loading view shown again, and old
                // rows cleared before the trimmed text is sent.
                currentPage = 1;
                flag = 0;
                isFirstLoad = true;
                adapter.clear();
                query = mEtSearch.getText().toString().trim();
                initListData(query);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new UserListAdapter(getContext());
        listView.setAdapter(adapter);
        intRefreshLayOut(refreshLayout);
        refreshLayout.setDelegate(this);

        helper = new LoadViewHelper(refreshLayout, new OnLoadingAndRetryListener() {
        });
        listView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), listView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PartyMemberJson item = adapter.getItem(position);
                // Taps are ignored when the adapter has no item at that position or no listener is
                // set.
                if (item != null && linstener != null) {
                    linstener.succress(item);
                    dismiss();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        mEtSearch.getEt_search().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter runs the same reset-and-search as the search button, and returning true
                // keeps the key from reaching the field.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideSoftInput();
                    currentPage = 1;
                    flag = 0;
                    isFirstLoad = true;
                    adapter.clear();
                    query = mEtSearch.getText().toString().trim();
                    initListData(query);
                    return true;
                }
                return false;
            }
        });
        // Starting a refresh calls onBGARefreshLayoutBeginRefreshing through the delegate set
        // above, which loads page 1 with the empty initial query.
        refreshLayout.beginRefreshing();
    }

    protected void initListData(String searchKey) {
        Map<String, String> params = new HashMap<>();
        // Both values go as strings, for example an empty query and page 2 send trueName "" and
        // currentPage "2".
        params.put("trueName", "" + searchKey);
        params.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载");
        }
        HttpUtil.post(params, CUrl.searchHostUserList, new BaseParser<PartyMemberJson>() {
            @Override
            public void pareserAll(CoreDomain baseBean, List<PartyMemberJson> list) {
                helper.restore();
                isFirstLoad = false;
                // A response code of 3 stops further load-more requests.
                if (baseBean.getCode() == 3L) {
                    isHasMore = false;
                }
                // Both end calls are made, so whichever indicator started this request is stopped.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(list);
                } else {
                    // In append mode an empty page ends paging and leaves the rows unchanged. For
                    // example, page 4 with 0 rows sets isHasMore false.
                    if (list.size() <= 0) {
                        isHasMore = false;
                    } else {
                        adapter.addAll(list);
                    }
                }
            }

            @Override
            public void pareserError(CoreDomain domain, String comment) {
                // A failed load-more rolls the page back, so the next attempt asks for the same
                // page again. For example, failing on page 3 resets currentPage to 2, and the next
                // load-more sends 3.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                if (domain != null) {
                    // Code 3 with rows already shown also ends paging.
                    if (domain.getCode() == 3) {
                        if (adapter.getItemCount() > 0) {
                            isHasMore = false;
                            helper.restore();
                        } else {
                            helper.restore();
                        }
                    }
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
        initListData(query);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is raised before the request, and the returned isHasMore reflects earlier
        // responses because this request's reply arrives later.
        currentPage++;
        flag = 1;
        initListData(query);
        return isHasMore;
    }

    protected void intRefreshLayOut(BGARefreshLayout refreshLayOut) {
        // 设置下拉刷新和上拉加载更多的风格
        BGARefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getContext(), true);
        refreshLayOut.setRefreshViewHolder(refreshViewHolder);
        refreshViewHolder.setLoadingMoreText("\ufffd\ufffd\ufffd\u0638\ufffd\ufffd");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.add_group;
    }

    @Override
    public void hideSoftInput() {
        // Nothing happens when the input manager is missing or no view in the window has focus.
        if (inputMethodManager != null) {
            View localView = getWindow().getCurrentFocus();
            if (localView == null) {
                return;
            }
            this.inputMethodManager.hideSoftInputFromWindow(localView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Clearing focus after hiding the keyboard keeps the search field from holding the
            // cursor.
            mEtSearch.clearFocus();
        }
    }

    public interface OnAddSuccess {
        void succress(PartyMemberJson name);
    }

}
