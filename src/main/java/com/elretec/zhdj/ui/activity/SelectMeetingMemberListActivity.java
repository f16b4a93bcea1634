/*
 * Lets the user choose meeting attendees from organisation lists, in either multiple or single
 * mode. The caller passes the users already chosen and the mode through toActivity, and setView
 * reads both back from the intent. setView also wires the back button, select-all (hidden in
 * single mode) and the confirm view, which returns adapter.getAllSelectedUsers() under "data" with
 * RESULT_OK. initListData posts currentPage, flattens each organisation's users, tags each one
 * with its organisation id and marks it selected when its id matches a preselected user. It then
 * hands the organisation list to the adapter. Pull-to-refresh reloads from page one, and load-more
 * is declined.
 */
package com.elretec.zhdj.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.SelectMeetingMemberListAdapter;
import com.elretec.zhdj.entity.EXPOrgContainUser;
import com.elretec.zhdj.entity.UserBaseJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择会议人员
 */
public class SelectMeetingMemberListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    /**
     * Request codes a caller can hand to toActivity and later match in onActivityResult.
     */
    public static final int SELECT_MEETING_MEMBER_MULTIPLE_LIST = 0x101;
    public static final int SELECT_MEETING_MEMBER_SINGLE_LIST = 0x102;

    @Override
    protected int getContentView() {
        return R.layout.select_meeting_member_list_activity;
    }

    /**
     * The list is cast to Serializable, so a caller must pass a list type that implements it or
     * the cast throws.
     */
    public static void toActivity(Activity context, List<UserBaseJson> userLists, int requestCode, Boolean multiple) {
        Intent intent = new Intent(context, SelectMeetingMemberListActivity.class);
        intent.putExtra("userLists", (Serializable) userLists);
        intent.putExtra("multiple", multiple);
        context.startActivityForResult(intent, requestCode);
    }

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.select_tv)
    TextView select_tv;
    @ViewInject(R.id.select_view)
    View select_view;
    @ViewInject(R.id.head_goback)
    ImageView head_goback;
    @ViewInject(R.id.head_title)
    TextView head_title;

    /**
     * 当前页数
     */
    private int currentPage = 1;
    /**
     * 标记 flag = 0 代表重载
     */
    private int flag = 0;
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;

    SelectMeetingMemberListAdapter adapter;

    /**
     * Replaced in setView by the caller's preselected users. Only their ids are read, in
     * pareserAll.
     */
    List<UserBaseJson> userLists = new ArrayList<UserBaseJson>();

    private Boolean multiple = true;

    @Override
    protected void setView() {
        head_title.setText("选择参会人员");

        userLists = (List<UserBaseJson>) getIntent().getSerializableExtra("userLists");
        multiple = getIntent().getBooleanExtra("multiple", true);

        select_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The adapter's selection is cast to Serializable and returned under the key
                // "data", which the caller reads in onActivityResult.
                bundle.putSerializable("data", (Serializable) adapter.getAllSelectedUsers());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        select_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.setSelectAllDatas();
            }
        });

        // INVISIBLE rather than GONE, so the hidden select-all still keeps its space in the
        // layout.
        if (!multiple) {
            select_tv.setVisibility(View.INVISIBLE);
        }

        head_goback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });


        // Built with an empty listener and the mode flag, so the adapter alone decides whether
        // several users can be checked.
        adapter = new SelectMeetingMemberListAdapter(context, new SelectMeetingMemberListAdapter.OnClickListener() {
        }, multiple);

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        // 刷新布局
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        // 附带加载控件
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // The first load starts here, using currentPage 1 and flag 0.
        initListData();
    }

    protected void initListData() {
        String url = CUrl.getMyOrgContainUserList;
        Map<String, String> params = new HashMap<String, String>();
        // Sent as a string. In this class currentPage only ever holds 1, because refresh resets it
        // and load-more is declined.
        params.put("currentPage", "" + currentPage);

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.post(params, url, new BaseParser<EXPOrgContainUser>() {
            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // Code 3 means no more data once the list already has items. Both branches only
                // restore the helper, and both paths end the refresh and load-more animations.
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

            @Override
            public void pareserAll(CoreDomain obj, List<EXPOrgContainUser> list) {
                helper.restore();
                isFirstLoad = false;

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // flag 0 means replace: the adapter is cleared first, so a refresh shows only the
                // new reply instead of appending to the old rows.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty reply marks that no further pages exist.
                if (list.size() <= 0) {
                    isHasMore = false;
                }

                // Example: organisations A with [u1] and B with [u2, u3] give all = [u1, u2, u3].
                // u1.parent_id becomes A, and u2 and u3 get B.
                List<UserBaseJson> all = new ArrayList<>();
                for (EXPOrgContainUser expOrgContainUser : list) {
                    for (UserBaseJson userBaseJson : expOrgContainUser.users) {
                        userBaseJson.parent_id = expOrgContainUser.id;
                    }
                    all.addAll(expOrgContainUser.users);
                }

                // A linear scan per loaded user. Example: preselected ids {5}, loaded ids 5 and 7
                // → user 5 is selected, user 7 is not. Every user is set explicitly, so stale
                // flags are overwritten.
                for (UserBaseJson tempUser : all) {
                    Boolean isFind = false;
                    for (UserBaseJson item : userLists) {
                        if (item.id.equals(tempUser.id)) {
                            isFind = true;
                            break;
                        }
                    }
                    tempUser.selected = isFind;
                }
                // The adapter gets the organisations, not the flattened list. The flags set above
                // reach it because they were written on the same user objects held inside list.
                adapter.addAll(list);
            }

        });

    }

    // 不加载更多
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false means no further page is requested when the user scrolls to the end.
        return false;
    }

    // 下拉刷新 从第一页重新加载
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resetting the page and flag makes the reply replace the current rows.
        currentPage = 1;
        flag = 0;
        initListData();
    }

}
