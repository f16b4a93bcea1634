/*
 * Shows a paged list of comments on one party-history article passed in through the intent, and
 * lets a logged-in user post a top-level comment or reply to an existing one. The refresh and
 * load-more callbacks set currentPage and flag, then call initListData, which posts the page
 * request; its success handler clears the adapter only on a refresh and appends the returned
 * items. addComment posts the text and, on success, adds the new comment to its parent's childs or
 * to the end of the list. initData relies on setView having read the article and registered the
 * refresh delegate.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PartyHistoryArticleCommentListAdapter;
import com.elretec.zhdj.entity.PartyHistoryArticleCommentListJson;
import com.elretec.zhdj.entity.PartyHistoryArticleListJson;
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

public class PartyHistoryArticleCommentListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    PartyHistoryArticleCommentListAdapter adapter;

    private int currentPage = 1;
    /**
     * 0 means a refresh that replaces the list and 1 means load-more that appends; the error
     * handler rolls back currentPage only when this is 1.
     */
    private int flag = 0;

    /**
     * Set to false when a page comes back empty, or on code 3 while items are shown; returned from
     * the load-more callback.
     */
    private boolean isHasMore = true;
    /**
     * Only requests made before the first successful response show the loading overlay.
     */
    private boolean isFirstLoad = true;

    PartyHistoryArticleListJson partyHistoryArticleListJson;

    /**
     * setView reads the article back under the same "data" key.
     */
    public static void toActivity(Context context, PartyHistoryArticleListJson data) {
        Intent it = new Intent(context, PartyHistoryArticleCommentListActivity.class);
        it.putExtra("data", data);
        context.startActivity(it);
    }

    @Override
    protected int getContentView() {
        return R.layout.articlecommen_list_activity;
    }

    @Override
    protected void setView() {
        partyHistoryArticleListJson = (PartyHistoryArticleListJson) getIntent().getExtras().get("data");

        setHeadText("");
        adapter = new PartyHistoryArticleCommentListAdapter(context, new PartyHistoryArticleCommentListAdapter.OnCommentListener() {
            @Override
            public void onHeadImageClick(PartyHistoryArticleCommentListJson data) {

            }

            @Override
            public void onClick(PartyHistoryArticleCommentListJson data) {

            }

            @Override
            public void onComment(final PartyHistoryArticleCommentListJson childComment) {
                // Replying needs a login, so a logged-out user is sent to login and no dialog
                // opens.
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                // The dialog's hint is "@" plus the nickname; the entered text goes to addComment
                // with the tapped comment as parent, so the request carries its commentId.
                new WriteCommentDialog(context, "@" + childComment.nickName, new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String comment) {
                        addComment(childComment, comment);
                    }
                }, 5).show();
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        listView.setAdapter(adapter);

        // The delegate must be set here so that beginRefreshing in initData reaches
        // onBGARefreshLayoutBeginRefreshing.
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // Starts the refresh callback, which loads page 1.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String getPartyHistoryArticleCommentList = CUrl.getPartyHistoryArticleCommentList;
        Map<String, String> map = new HashMap<String, String>();
        map.put("volunteerArticleId", "" + partyHistoryArticleListJson.id);
        map.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, getPartyHistoryArticleCommentList, new BaseParser<PartyHistoryArticleCommentListJson>() {
            @Override
            public void pareserAll(CoreDomain data, List<PartyHistoryArticleCommentListJson> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh (currentPage 1, flag 0) clears the adapter before adding page 1; a
                // load-more (currentPage 2, flag 1) appends page 2 after it.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page marks the end of the list, so later load-more calls return false.
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain data, String error) {
                helper.restore();
                // A failed load-more undoes its increment: if page 2 fails, currentPage goes back
                // to 1 and the next attempt asks for page 2 again.
                if (flag == 1) {
                    currentPage--;
                }
                if (data != null) {
                    // With code 3, loading stops only if items are already shown; an empty list
                    // just restores the view.
                    if (data.getCode() == 3l) {
                        if (adapter.getItemCount() <= 0) {
                            helper.restore();
                        } else {
                            isHasMore = false;
                            helper.restore();
                        }
                    }
                }
                // Both are ended whichever gesture started the request, so neither spinner stays
                // running.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

            }
        });
    }


    private void addComment(final PartyHistoryArticleCommentListJson comment, String content) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("id", "" + partyHistoryArticleListJson.id);
        // A null parent means a top-level comment, so commentId is left out.
        if (comment != null) {
            map.put("commentId", "" + comment.id);
        }
        // The empty check runs before the progress dialog, so nothing is sent for blank text.
        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        }
        map.put("content", "" + content);
        showProgressDialog("正在提交评论", false);
        HttpUtil.post(map, CUrl.writePartyHistoryArticleCommentList, new BaseParser<PartyHistoryArticleCommentListJson>() {
            @Override
            public void pareserAll(CoreDomain data, PartyHistoryArticleCommentListJson partyHistoryArticleCommentListJson) {
                super.pareserAll(data, partyHistoryArticleCommentListJson);
                showToastMsg(data.getMessage());
                closeProgressDialog();
                // A reply is added to its parent's childs and childCount goes up by one before the
                // adapter redraws that comment; a top-level comment is added to the end of the
                // list.
                if (partyHistoryArticleCommentListJson != null) {
                    if (comment != null) {
                        comment.childs.add(partyHistoryArticleCommentListJson);
                        comment.childCount++;
                        adapter.onDataChange(comment);
                    } else {
                        adapter.add(partyHistoryArticleCommentListJson);
                    }
                }
            }

            @Override
            public void pareserError(CoreDomain data, String error) {
                super.pareserError(data, error);
                closeProgressDialog();
                showToastMsg(error);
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
        // The page is advanced before the request; isHasMore is returned so the layout knows
        // whether loading more is allowed.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    /**
     * xUtils binds this method to clicks on the comment_edit view.
     */
    @Event(value = {R.id.comment_edit})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.comment_edit:
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                // Posting from the bottom field makes a top-level comment, so the parent passed on
                // is null.
                new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String comment) {
                        addComment(null, comment);
                    }
                }, 10).show();
                break;
        }
    }

}
