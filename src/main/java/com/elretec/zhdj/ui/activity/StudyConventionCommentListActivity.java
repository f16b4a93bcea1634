/*
 * Lists the comments of one study convention, whose id comes from the starting intent, with
 * pull-to-refresh and load-more paging. Tapping the comment box starts a top-level comment, and
 * the adapter's reply callback starts a reply. Both paths require login, open WriteCommentDialog,
 * and end in addComment, which posts the text and updates the adapter in place without reloading.
 * currentPage, flag and isHasMore are shared between the delegate callbacks and the response
 * parser.
 */
package com.elretec.zhdj.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.StudyConventionCommentListAdapter;
import com.elretec.zhdj.entity.StudyConventionCommentListJson;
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

public class StudyConventionCommentListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    /**
     * This is the extra key that callers must supply; setView reads it through getExtras()
     * directly, so the intent must carry extras.
     */
    public static String INTENT_ID = "articleId";
    private static final String TAG = "StudyConventionCommentListActivity";
    private StudyConventionCommentListAdapter adapter;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    String studyConventionId;
    /**
     * flag 0 means the response replaces the list, and flag 1 means it is appended after a
     * load-more.
     */
    private int currentPage = 1, flag = 0;
    private boolean isHasMore = true, isFirstLoad = true;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @Override
    protected int getContentView() {
        return R.layout.studyconvention_comment_list_activity;
    }

    @Override
    protected void setView() {
        setHeadText("");
        studyConventionId = getIntent().getExtras().getString(INTENT_ID);
        adapter = new StudyConventionCommentListAdapter(context, new StudyConventionCommentListAdapter.OnCommentListener() {
            @Override
            public void onComment(final StudyConventionCommentListJson childComment) {
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                // The dialog hint addresses the parent's nickname, and the entered text is posted
                // as a reply to that comment.
                new WriteCommentDialog(context, "@" + childComment.nickName, new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String editText) {
                        addComment(childComment, editText);
                    }
                }, 5).show();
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

    /**
     * 获取页面数据
     */
    protected void initListData() {
        String getUrl = CUrl.getStudyConventionCommentList;
        Map<String, String> map = new HashMap<>();
        map.put("studyConventionId", "" + studyConventionId);
        map.put("currentPage", "" + currentPage);

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, getUrl, new BaseParser<StudyConventionCommentListJson>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, final List<StudyConventionCommentListJson> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // In either mode, an empty page clears isHasMore, which the load-more callback
                // returns to the layout.
                if (flag == 0) {
                    adapter.clear();
                }
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);

            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // A failed load-more undoes its page increment. For example, if page 2 fails,
                // currentPage drops back to 1, so the next attempt asks for page 2 again.
                if (flag == 1 && currentPage > 1) {
                    currentPage--;
                }
                // Code 3 with items already shown marks the end of the data; errors in this
                // listing never raise a toast.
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
        });
    }

    private void addComment(final StudyConventionCommentListJson comment, String content) {
        String postAddCommont = CUrl.writeStudyConventionCommentList;
        Map<String, String> map = new HashMap<>();
        map.put("studyConventionId", "" + studyConventionId);
        // commentId is sent only for replies; a null comment posts a top-level comment.
        if (comment != null) {
            map.put("commentId", "" + comment.id);
        }
        // The empty check runs before the progress dialog, so blank input neither shows the dialog
        // nor sends a request.
        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        }
        map.put("content", "" + content);
        showProgressDialog("正在提交评论", false);
        HttpUtil.post(map, postAddCommont, new BaseParser<StudyConventionCommentListJson>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, StudyConventionCommentListJson object) {
                super.pareserAll(coreDomain, object);
                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();
                // A reply is appended to its parent's childs, the parent's childCount is
                // incremented, and the adapter refreshes that entry; a new top-level comment is
                // added to the adapter.
                if (comment != null) {
                    comment.childs.add(object);
                    comment.childCount++;
                    adapter.onDataChange(comment);
                } else {
                    adapter.add(object);
                }

            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                super.pareserError(coreDomain, message);
                closeProgressDialog();
                showToastMsg(message);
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
        // The page is advanced and append mode is set before the request, and the current
        // isHasMore is returned to the layout.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    @Event(value = {R.id.comment_edit})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.comment_edit:
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                // A top-level comment passes null, so addComment sends no commentId.
                new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String editText) {
                        addComment(null, editText);
                    }
                }, 10).show();
                break;
        }
    }
}
