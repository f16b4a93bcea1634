/*
 * Lists party members whose political birthday is current, page by page, and lets the user send
 * each one a blessing or open the list of people who blessed them. Pull-to-refresh reloads page 1
 * and replaces the list, while load-more appends the next page. Both paths share currentPage, flag
 * and isHasMore with the response callbacks. A successful blessing updates the row's count and
 * blessed flag locally and redraws only that row.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.BirthdayUserListAdapter;
import com.elretec.zhdj.entity.BirthdayUserList;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 政治生日列表
 */
public class BirthdayUserListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * The adapter reports taps on a row, on its bless button and on its blessing count back
     * through the listener set up in setView.
     */
    BirthdayUserListAdapter adapter;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    private int currentPage = 1;// 当前页
    private int flag = 0;// 请求数据标志 0 下拉刷新 1上拉加载
    private boolean isHasMore = true;// 当前列表是否存在更多数据
    private boolean isFirstLoad = true;

    public static void toActivity(Context context) {
        context.startActivity(new Intent(context, BirthdayUserListActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.birthdayuserlist_activity;
    }

    @Override
    protected void setView() {
        setHeadText("政治生日");
        adapter = new BirthdayUserListAdapter(context, new BirthdayUserListAdapter.OnClickListener() {
            @Override
            public void onClick(BirthdayUserList data) {
                OtherPartScoreActivity.toActivity(context, data.trueName, "" + data.id);
            }

            @Override
            public void onBlessUser(BirthdayUserList data) {
                // A user who is already marked as blessed gets a toast and no request is sent,
                // which blocks repeat blessings from the same list.
                if (CommonUtil.null2Boolean(data.blessed)) {
                    showToastMsg("已祝福");
                    return;
                }
                saveBlessUser(data);
            }

            @Override
            public void toBlessUserList(BirthdayUserList data) {
                BlessingUserListActivity.toActivity(context, data.id + "", data.trueName);
            }

        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    /**
     * Sends the blessing with no progress dialog. On success blessCount, which is held as a
     * string, is converted, incremented and stored back, so "4" becomes "5". blessed is then set
     * to true, so a second tap is caught in onBlessUser, and only this row is redrawn.
     */
    private void saveBlessUser(final BirthdayUserList data) {
        String url = CUrl.writePartyBirthdayBlessing;
        Map<String, String> map = new HashMap<>();
        map.put("touserId", data.id + "");
        HttpUtil.post(map, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain core, String result) {
                data.blessCount = (CommonUtil.null2Int(data.blessCount) + 1) + "";
                data.blessed = true;
                adapter.notifyItemChanged(adapter.getPosition(data));
                showToastMsg(core.getMessage());
            }

            @Override
            public void pareserError(CoreDomain obj, String msg) {
                // On failure the row is left unchanged, so the user can tap bless again.
                showToastMsg(msg);
            }

        });
    }

    @Override
    public void initData() {
        // The first load calls initListData directly with the default page 1 and flag 0, so the
        // refresh header is not shown; the loading state comes from isFirstLoad instead.
        initListData();
    }

    protected void initListData() {
        String url = CUrl.getBirthdayUserList;
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, url, new BaseParser<BirthdayUserList>() {
            @Override
            public void pareserAll(CoreDomain core, List<BirthdayUserList> results) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh clears the rows before adding page 1, while a load-more keeps them and
                // appends.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page turns off further load-more calls through isHasMore.
                if (results.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(results);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // Only a failed load-more moves the page back, so a retry asks for the same page.
                // A failed refresh stays on page 1.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                if (obj != null) {
                    // Code 3 signals there is no more data. It ends paging only when rows are
                    // already listed; an empty list just restores the view.
                    if (obj.getCode() == 3) {// 表示已经没有更多数据了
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
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page number advances before the request and is moved back on error. The return
        // value is isHasMore as it stands when the request is issued.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
