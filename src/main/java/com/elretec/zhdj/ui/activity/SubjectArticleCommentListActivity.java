/*
 * Shows the paged comment list of the subject article passed in the intent, and lets a logged-in
 * user post a top-level comment or reply to one. The refresh and load-more callbacks set
 * currentPage and flag before calling initListData, which then either replaces or appends the
 * adapter content. A failed load-more moves the page back. A posted comment is inserted into the
 * adapter locally instead of reloading the list.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.SubjectArticleCommentListAdapter;
import com.elretec.zhdj.entity.SubjectArticleCommentListJson;
import com.elretec.zhdj.entity.SubjectArticleListJson;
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

public class SubjectArticleCommentListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    private int currentPage = 1;
    @ViewInject(R.id.listView)
    private RecyclerView listView;

    /**
     * 0 means the next response replaces the list (refresh); 1 means it is appended (load more)
     * and a failure should undo the page increment.
     */
    private int flag = 0;

    /**
     * Returned from the load-more callback. It is set false when a page comes back empty, or on
     * error code 3 while the list already has items.
     */
    private boolean isHasMore = true;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    SubjectArticleCommentListAdapter adapter;
    /**
     * The loading overlay is shown only until the first successful response.
     */
    private boolean isFirstLoad = true;

    public static void toActivity(Context context, SubjectArticleListJson data) {
        Intent intent = new Intent(context, SubjectArticleCommentListActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    protected void setView() {
        // The article passed by toActivity under "data"; initListData and addComment both read its
        // id.
        subjectArticleListJson = (SubjectArticleListJson) getIntent().getExtras().get("data");
        setHeadText("");
        adapter = new SubjectArticleCommentListAdapter(context, new SubjectArticleCommentListAdapter.OnCommentListener() {
            @Override
            public void onComment(final SubjectArticleCommentListJson childComment) {
                if (!appContext.isLogin()) {
                    startLogin();
                } else {
                    new WriteCommentDialog(context, "@" + childComment.nickName, new WriteCommentDialog.OnSelectSuccess() {
                        @Override
                        public void succress(String comment) {
                            addComment(childComment, comment);
                        }
                    }, 5).show();
                }

            }

            @Override
            public void onClick(SubjectArticleCommentListJson data) {
            }

            @Override
            public void onHeadImageClick(SubjectArticleCommentListJson data) {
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
        // Starting the refresh calls onBGARefreshLayoutBeginRefreshing, which loads page 1.
        refreshLayout.beginRefreshing();
    }

    SubjectArticleListJson subjectArticleListJson;

    protected void initListData() {
        String url = CUrl.getSubArtCommentList;
        Map<String, String> params = new HashMap<>();
        params.put("subjectArticleId", subjectArticleListJson.id + "");
        params.put("currentPage", currentPage + "");
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, url, new BaseParser<SubjectArticleCommentListJson>() {
            @Override
            public void pareserAll(CoreDomain obj, List<SubjectArticleCommentListJson> result) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // On refresh the old items are dropped before the first page is added.
                if (flag == 0){
                    adapter.clear();
                }

                if (result.size() <= 0) {
                    isHasMore = false;
                }

                adapter.addAll(result);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // Both branches only restore the view; the one real effect of code 3 is stopping
                // further load-more once the list has items.
                if (obj != null && obj.getCode() == 3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                }
                // Example: loading page 3 fails, currentPage drops back to 2, and the next
                // load-more asks for page 3 again.
                if (flag == 1) {
                    currentPage--;
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    /**
     * A null comment means a top-level comment; otherwise its id is sent as commentId. Empty text
     * shows a toast and sends nothing. A returned reply is added to the parent's childs and
     * childCount is raised before the adapter redraws it; a top-level comment is appended to the
     * adapter.
     */
    private void addComment(final SubjectArticleCommentListJson comment, String content) {
        Map<String, String> param = new HashMap<>();
        param.put("id", subjectArticleListJson.id + "");
        if (comment != null) {
            param.put("commentId", comment.id + "");
        }

        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        }
        param.put("content", content + "");
        showProgressDialog("正在提交评论", false);
        HttpUtil.post(param, CUrl.writeSubjectArticleCommentList, new BaseParser<SubjectArticleCommentListJson>() {

            @Override
            public void pareserAll(CoreDomain obj, SubjectArticleCommentListJson Comment) {
                super.pareserAll(obj, Comment);
                showToastMsg(obj.getMessage());
                closeProgressDialog();
                if (Comment != null) {
                    if (comment != null) {
                        comment.childs.add(Comment);
                        comment.childCount++;
                        adapter.onDataChange(comment);
                    } else {
                        adapter.add(Comment);
                    }
                }
            }


            @Override
            public void pareserError(CoreDomain obj, String error) {
                super.pareserError(obj, error);
                closeProgressDialog();
                showToastMsg(error);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.articlecommen_list_activity;
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        this.currentPage = 1;
        this.flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        this.currentPage++;
        this.flag = 1;
        initListData();
        // Reports isHasMore as it stands when the call is made, set by earlier responses.
        return isHasMore;
    }

    /**
     * The bottom comment field opens the login screen or a dialog for a top-level comment.
     */
    @Event(value = {R.id.comment_edit})
    private void click(View v) {
        switch (v.getId()) {
            case R.id.comment_edit:
                if (!appContext.isLogin()) {
                    startLogin();
                } else {
                    new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
                        @Override
                        public void succress(String comment) {
                            addComment(null, comment);
                        }
                    }, 10).show();
                }
                break;
        }
    }
}
