/*
 * Lists the comments for one day-charity item with paging, and lets a logged-in user post a
 * top-level comment or reply to an existing one. setView reads the item id from the extra named by
 * INTENT_ID and sets up the adapter, whose reply callback opens a WriteCommentDialog; the
 * comment_edit click opens the same dialog for a top-level comment. Both paths end in addComment,
 * which posts the text and then either attaches the returned reply to its parent or adds it as a
 * new entry. Paging shares currentPage, flag and isHasMore between the refresh callbacks and the
 * list parser, where flag 0 replaces the list and flag 1 appends to it.
 */
package com.elretec.zhdj.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.DayCharityCommentListAdapter;
import com.elretec.zhdj.entity.DayCharityCommentListJson;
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

public class DayCharityCommentListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String TAG = "DayCharityCommentListActivity";
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    private DayCharityCommentListAdapter adapter;
    /**
     * Key that setView reads, so callers must put the item id in the extras under this name.
     */
    public static String INTENT_ID = "articleId";
    String dayCharityId;
    private int currentPage = 1;
    private int flag = 0;
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;

    @Override
    protected void setView() {
        setHeadText("");
        // Requires the launch intent to carry extras.
        dayCharityId = getIntent().getExtras().getString(INTENT_ID);
        adapter = new DayCharityCommentListAdapter(context, new DayCharityCommentListAdapter.OnCommentListener() {
            @Override
            public void onComment(final DayCharityCommentListJson childComment) {
                // A user who is not logged in is sent to login and no dialog opens.
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                // The hint is "@" plus the nickname of the comment being answered, and the chosen
                // text is posted as a reply to it.
                new WriteCommentDialog(context, "@"+childComment.nickName, new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String content) {
                        addComment(childComment,content);
                    }
                },5).show();
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        refreshLayout.beginRefreshing();
    }

    @Override
    protected int getContentView() {
        return R.layout.articlecommen_list_activity;
    }

    protected void initListData() {
        String url = CUrl.DayCharity_getDayCharityCommentList;
        Map<String, String> params = new HashMap<>();
        params.put("dayCharityId", "" + dayCharityId);
        params.put("currentPage", "" + currentPage);

        // The loading view appears only until the first page succeeds.
        if (isFirstLoad)
            helper.showLoading("正在加载数据");
        HttpUtil.post(params, url, new BaseParser<DayCharityCommentListJson>() {
            @Override
            public void pareserAll(CoreDomain obj, List<DayCharityCommentListJson> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh (flag 0) clears and then adds; a load-more (flag 1) appends.
                if (flag == 0)
                    adapter.clear();
                if (list.size() <= 0)
                    isHasMore = false;
                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // Steps back the load-more increment so the same page is requested again next
                // time.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                // Code 3 while items are already shown stops further load-more.
                if (obj != null && obj.getCode() == 3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else
                        helper.restore();
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }



    /**
     * A null comment means a top-level post; a non-null one adds commentId so the post is a reply.
     */
    private void addComment(final DayCharityCommentListJson comment, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("dayCharityId", "" + dayCharityId);
        if (comment!=null)
            params.put("commentId", "" + comment.id);
        // Empty content shows a toast and returns before any request is sent or the progress
        // dialog opens.
        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        }
        params.put("content", "" + content);
        // Both the success and the error callbacks close this dialog.
        showProgressDialog("正在提交评论", false);
        HttpUtil.post(params, CUrl.writeDayCharityCommentList, new BaseParser<DayCharityCommentListJson>() {
            @Override
            public void pareserAll(CoreDomain obj, final DayCharityCommentListJson comment2) {
                super.pareserAll(obj, comment2);
                showToastMsg(obj.getMessage());
                closeProgressDialog();
                // A reply is appended to the parent's childs, childCount goes up by one, and the
                // adapter refreshes that parent; a top-level comment goes through adapter.add.
                if (comment!=null) {
                    comment.childs.add(comment2);
                    comment.childCount++;
                    adapter.onDataChange(comment);
                }
                else
                    adapter.add(comment2);
            }
            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                super.pareserError(obj, Comment);
                closeProgressDialog();
                showToastMsg(Comment);
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Restarts at page 1 with flag 0 so the response replaces the list.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns isHasMore as it was before this page's response arrives.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    @Event(value = {R.id.comment_edit})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.comment_edit:
                // Posting needs a login; users who are not logged in are sent to the login screen
                // instead.
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String content) {
                        addComment(null,content);
                    }
                },10).show();
                break;
        }
    }
}
