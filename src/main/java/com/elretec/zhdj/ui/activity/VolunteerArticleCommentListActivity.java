/*
 * Shows a paged list of comments for a volunteer article and lets a logged-in user post top-level
 * comments or replies. toActivity passes the article under the "data" extra, which setView reads
 * back before building the adapter and wiring the refresh layout to this activity. initData starts
 * a refresh, and the refresh and load-more callbacks set currentPage and flag before calling
 * initListData. initListData then uses flag to choose between replacing and appending rows.
 * addComment posts the text and inserts the comment the server returns into the adapter instead of
 * reloading the list.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.VolunteerArticleCommentListAdapter;
import com.elretec.zhdj.entity.VolunteerArticleCommentListJson;
import com.elretec.zhdj.entity.VolunteerArticleListJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.WriteCommentDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VolunteerArticleCommentListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    VolunteerArticleCommentListAdapter adapter;
    VolunteerArticleListJson specialArticleListJson;
    /**
     * One-based page number sent to the server: reset to 1 on refresh, raised by one for each
     * load-more.
     */
    private int currentPage = 1;
    /**
     * 0 marks the pending request as a refresh, whose rows replace the list; 1 marks a load-more,
     * whose rows are appended and whose page is rolled back on error.
     */
    private int flag = 0;
    /**
     * isHasMore turns false on an empty page or on code 3 while rows are shown, and is what the
     * load-more callback returns; isFirstLoad limits the full loading view to the first request.
     */
    private boolean isHasMore = true, isFirstLoad = true;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    /**
     * putExtra compiles here only because the article type is Serializable or Parcelable; setView
     * reads it back under the same "data" key.
     */
    public static void toActivity(Context context, VolunteerArticleListJson data) {
        Intent intent = new Intent(context, VolunteerArticleCommentListActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.articlecommen_list_activity;
    }

    @Override
    protected void setView() {
        // getExtras() is null if the activity is started without toActivity's extra, and this line
        // then fails.
        specialArticleListJson = ((VolunteerArticleListJson) getIntent().getExtras().get("data"));
        setHeadText("");
        adapter = new VolunteerArticleCommentListAdapter(context, new VolunteerArticleCommentListAdapter.OnCommentListener() {
            @Override
            public void onHeadImageClick(VolunteerArticleCommentListJson data) {

            }

            @Override
            public void onComment(final VolunteerArticleCommentListJson childComment) {
                // Replying needs a logged-in user; otherwise the login screen opens and no dialog
                // is shown.
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                // The dialog text is prefilled with "@" and the nickname, and the text the user
                // enters is posted as a reply to childComment.
                new WriteCommentDialog(context, "@" + childComment.nickName, new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String text) {
                        addComment(childComment, text);
                    }
                }, 5).show();
            }

            @Override
            public void onClick(VolunteerArticleCommentListJson data) {

            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        // Without this delegate, pulls and load-more would never reach the two callbacks below
        // that drive paging.
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // beginRefreshing invokes the delegate's refresh callback, so the first page is fetched
        // through the same path as a pull-to-refresh.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String getVolunteerArticleCommentList = CUrl.getVolunteerArticleCommentList;
        Map<String, String> map = new HashMap<>();
        map.put("volunteerArticleId", specialArticleListJson.id + "");
        map.put("currentPage", currentPage + "");
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, getVolunteerArticleCommentList, new BaseParser<VolunteerArticleCommentListJson>() {
            @Override
            public void pareserAll(CoreDomain obj, List<VolunteerArticleCommentListJson> childList) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh drops old rows only once the new page has arrived, so a failed refresh
                // keeps the previous list.
                if (flag == 0)
                    adapter.clear();
                // An empty page ends paging; appending it afterwards adds nothing.
                if (childList.size() <= 0)
                    isHasMore = false;
                adapter.addAll(childList);
            }

            @Override
            public void pareserError(CoreDomain obj, String comment) {
                helper.restore();
                // Undoes the load-more increment so the same page is asked for again, e.g. page 3
                // fails, currentPage returns to 2, and the next load-more requests 3.
                if (flag == 1)
                    currentPage--;
                // code 3: no more data
                if (obj != null && obj.getCode().longValue() == 3L) {
                    // Paging stops only if rows are already shown; with an empty list it is left
                    // unchanged.
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                }
                // Both indicators are ended whatever the mode, so neither spinner is left running
                // after an error.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    private void addComment(final VolunteerArticleCommentListJson comment, String content) {
        Map<String, String> map = new HashMap<>();
        map.put("id", specialArticleListJson.id + "");
        // A null comment makes this a top-level comment; otherwise commentId turns it into a
        // reply.
        if (comment != null)
            map.put("commentId", comment.id + "");
        // Empty text stops here with a toast and no request is sent.
        if (!CommonUtil.isNullOrEmpty(content))
            map.put("content", content + "");
        else {
            showToastMsg("评论内容不能为空");
            return;
        }
        showProgressDialog("正在提交评论", false);
        HttpUtil.post(map, CUrl.writeVolunteerArticleCommentList, new BaseParser<VolunteerArticleCommentListJson>() {
            @Override
            public void pareserAll(CoreDomain obj, VolunteerArticleCommentListJson data) {
                super.pareserAll(obj, data);
                showToastMsg(obj.getMessage());
                closeProgressDialog();
                // A reply is added to its parent's childs with childCount raised and only that
                // parent redrawn; a top-level comment is appended at the end.
                if (data != null)
                    if (comment != null) {
                        comment.childs.add(data);
                        comment.childCount++;
                        adapter.onDataChange(comment);
                    } else {
                        adapter.add(data);
                    }
            }

            @Override
            public void pareserError(CoreDomain obj, String comment) {
                super.pareserError(obj, comment);
                closeProgressDialog();
                showToastMsg(comment);
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Each refresh restarts at page 1 in replace mode.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request and stepped back in pareserError if it fails.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    /**
     * xUtils binds this method to clicks on comment_edit; a top-level comment needs a logged-in
     * user and is posted with a null parent.
     */
    @Event(value = {R.id.comment_edit})
    private void click(View v) {
        if (v.getId() == R.id.comment_edit) {
            if (!appContext.isLogin()) {
                startLogin();
                return;
            }
            new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
                @Override
                public void succress(String text) {
                    addComment(null, text);
                }
            }, 10).show();
        }
    }
}
