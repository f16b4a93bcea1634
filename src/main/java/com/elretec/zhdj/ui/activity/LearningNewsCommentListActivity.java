/*
 * Loads comments page by page through CUrl.getLearningNewsCommentList, keyed by the newsId passed
 * to toActivity. The refresh layout drives loading: initData starts a refresh, the delegate
 * callbacks set currentPage and flag, and initListData posts the request. Its callbacks either
 * replace the list (flag 0) or append to it (flag 1). New comments and likes are posted separately
 * and patch the adapter in place instead of reloading.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.LearningNewsCommentListAdapter;
import com.elretec.zhdj.entity.EXPLearningNewsCommentDetail;
import com.elretec.zhdj.entity.EXPLearningNewsCommentList;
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

/**
 * Shows the paged comments of one news article; logged-in users can comment and like comments,
 * and a tap opens the comment with its replies.
 */
public class LearningNewsCommentListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    LearningNewsCommentListAdapter adapter;
    /**
     * Read from the intent extra in setView; if the extra is missing it is null and is sent as the
     * text "null".
     */
    private String newsId;
    /**
     * The page requested next: 1 on refresh, raised before each load-more request, and stepped
     * back if that request fails.
     */
    private int currentPage = 1;
    /**
     * 0 means the current request is a refresh, and the adapter is cleared on success; 1 means
     * load-more, and results are appended.
     */
    private int flag = 0;
    /**
     * isFirstLoad limits the full-screen loading view to the first request; later loads show only
     * the refresh layout's own indicators. isHasMore is what the load-more callback returns to the
     * refresh layout.
     */
    private boolean isHasMore = true, isFirstLoad = true;

    public static void toActivity(Context context, String newsId) {
        Intent intent = new Intent(context, LearningNewsCommentListActivity.class);
        intent.putExtra("newsId", newsId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.articlecommen_list_activity;
    }

    @Override
    protected void setView() {
        newsId = getIntent().getStringExtra("newsId");
        setHeadText("评论");
        adapter = new LearningNewsCommentListAdapter(context, new LearningNewsCommentListAdapter.OnCommentListener() {
            @Override
            public void onSupportComment(EXPLearningNewsCommentList comment) {
                saveSupportComment(comment);
            }

            @Override
            public void onClick(EXPLearningNewsCommentList comment) {
                LearningNewsCommentDetailActivity.toActivity(context, comment.id);
            }

            @Override
            public void onHeadImageClick(EXPLearningNewsCommentList comment) {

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
        // beginRefreshing leads to onBGARefreshLayoutBeginRefreshing, so the first page loads
        // through the same path as a pull-down refresh.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        Map<String, String> map = new HashMap<>();
        map.put("newsId", "" + newsId);
        map.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, CUrl.getLearningNewsCommentList, new BaseParser<EXPLearningNewsCommentList>() {
            @Override
            public void pareserAll(CoreDomain obj, List<EXPLearningNewsCommentList> comments) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0)
                    adapter.clear();
                // An empty page marks the end. For example, page 4 returning no rows sets
                // isHasMore false, so later load-more gestures are told there is no more.
                if (comments.size() <= 0)
                    isHasMore = false;
                adapter.addAll(comments);
            }

            @Override
            public void pareserError(CoreDomain obj, String comment) {
                helper.restore();
                // A failed load-more rolls the page back so the same page is requested next time:
                // if page 3 fails, currentPage returns to 2 and the next load-more asks for 3
                // again. A failed refresh leaves currentPage at 1.
                if (flag == 1 && currentPage > 1)
                    currentPage--;
                // code 3: no more data
                if (obj != null && obj.getCode() == 3 && adapter.getItemCount() > 0) {
                    isHasMore = false;
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    private void addComment(String content) {
        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("newsId", "" + newsId);
        map.put("content", "" + content);
        showProgressDialog("正在提交评论", false);
        // The server returns the new comment, which is inserted at the top and scrolled to, so the
        // list shows it without reloading; a null return only shows the message.
        HttpUtil.post(map, CUrl.saveWriteLearningNewsComment, new BaseParser<EXPLearningNewsCommentList>() {
            @Override
            public void pareserAll(CoreDomain obj, EXPLearningNewsCommentList object) {
                super.pareserAll(obj, object);
                showToastMsg(obj.getMessage());
                closeProgressDialog();
                if (object != null) {
                    adapter.insert(object, 0);
                    listView.scrollToPosition(0);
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

    /**
     * itemComment is final because the callback updates this same object once the request
     * finishes.
     */
    private void saveSupportComment(final EXPLearningNewsCommentList itemComment) {
        Map<String, String> map = new HashMap<>();
        map.put("id", "" + itemComment.id);
        showProgressDialog("正在提交", false);
        HttpUtil.post(map, CUrl.saveSupportLearningComment, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain obj, String object) {
                super.pareserAll(obj, object);
                closeProgressDialog();
                showToastMsg(obj.getMessage());
                // 回复为 true 时点赞数加一
                if (CommonUtil.null2Boolean(object)) {
                    // The count is changed only locally; it is not reloaded from the server.
                    itemComment.comment_support = itemComment.comment_support + 1;
                    adapter.onDataChange(itemComment);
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

    /**
     * A reply written on the comment's own page updates that comment's reply count here.
     */
    public void updateData(EXPLearningNewsCommentDetail object) {
        if (adapter != null)
            adapter.notifyByEXPLearningNewsCommentDetail(object);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is raised before the request so that initListData sends the next page. The
        // method returns the current isHasMore at once, before the response arrives, so a new
        // value only affects later gestures.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    @Event(value = {R.id.comment_edit})
    private void click(View v) {
        // Commenting needs a login; without one, the login screen opens and no dialog is shown.
        if (!appContext.isLogin()) {
            startLogin();
            return;
        }
        new WriteCommentDialog(context, "评论不能少于2个字符", new WriteCommentDialog.OnSelectSuccess() {
            @Override
            public void succress(String text) {
                addComment(text);
            }
        }, 2).show();
    }
}
