/*
 * Pages through the comments on an article and lets a logged-in user post a top-level comment or a
 * reply to a listed comment. Pull-to-refresh resets to page 1 and replaces the list, while
 * load-more requests the next page and appends it. The refresh delegate callbacks set the shared
 * currentPage, flag and isHasMore before initListData runs, and the response callbacks read them.
 * addComment posts the text and inserts the returned comment locally, so the list does not need to
 * be reloaded.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.ArticleCommentListAdapter;
import com.elretec.zhdj.entity.ArticleCommentListJson;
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

public class ArticleCommentListActivity2 extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = "ArticleCommentListActivity";
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    private int currentPage = 1;//当前页
    private int flag = 0;// 请求数据标志 0 下拉刷新 1上拉加载
    private boolean isHasMore = true;//当前列表是否存在更多数据
    private ArticleCommentListAdapter adapter;
    /**
     * The full-screen loading state is shown only until the first successful response; a failed
     * first load leaves this true, so the next attempt shows it again.
     */
    private boolean isFirstLoad = true;
    /**
     * articleId and classId come from the launch intent; each instance keeps its own.
     */
    private String articleId;
    private String classId;


    public static void toActivity(Context context, String aId, String cId) {
        context.startActivity(new Intent(context, ArticleCommentListActivity2.class).putExtra("articleId", aId)
                .putExtra("classId", cId));
    }

    @Override
    protected int getContentView() {
        return R.layout.articlecommen_list_activity;
    }

    @Override
    protected void setView() {
        articleId = getIntent().getStringExtra("articleId");
        classId = getIntent().getStringExtra("classId");
        setHeadText("");
        // Replying from a row requires login. The dialog is prefilled with "@" and the nickname,
        // and the entered text is passed to addComment along with the parent comment so the reply
        // attaches beneath it.
        adapter = new ArticleCommentListAdapter(context, new ArticleCommentListAdapter.OnCommentListener() {
            @Override
            public void onComment(final ArticleCommentListJson childComment) {
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }

                new WriteCommentDialog(context, "@" + childComment.nickName, new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String data) {
                        addComment(childComment, data);
                    }
                }, 5).show();
            }

            @Override
            public void onHeadImageClick(ArticleCommentListJson data) {
                // Tapping an avatar opens that commenter's profile using their nickname and uid.
                OtherPartScoreActivity.toActivity(context, data.nickName, data.uid);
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
        // Starting the refresh layout rather than calling initListData directly sends the first
        // load through onBGARefreshLayoutBeginRefreshing, which sets page 1 and flag 0.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getArticleCommentList2;
        Map<String, String> hashMap = new HashMap<>();
        // The "" + prefix turns a null articleId into the string "null" instead of throwing.
        hashMap.put("articleId", "" + articleId);
        hashMap.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(hashMap, url, new BaseParser<ArticleCommentListJson>() {

            @Override
            public void pareserAll(CoreDomain core, List<ArticleCommentListJson> results) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Flag 0 (refresh) clears the list before adding, so it is replaced. Flag 1
                // (load-more) appends. For example, after pages 1 and 2 are shown, a pull-down
                // sets page 1 and flag 0, and the list ends up holding only page 1.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page marks the end of the list; the next load-more call then returns
                // false.
                if (results.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(results);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // A failed load-more undoes the earlier increment. If a page-3 request fails,
                // currentPage goes back to 2, so the next load-more asks for page 3 again.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                if (obj != null) {
                    // Code 3 means there is no more data. It only turns off load-more when some
                    // comments are already listed; an empty list just restores the view.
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

    /**
     * A null comment means a top-level post and a non-null one means a reply, sent with that
     * comment's id. The empty-content check runs before the progress dialog, so a rejected
     * submission sends nothing.
     */
    private void addComment(final ArticleCommentListJson comment, String content) {
        String url = CUrl.writeArticleCommentList2;
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("articleId", "" + articleId);
        hashMap.put("classId", "" + classId);
        if (comment != null)
            hashMap.put("commentId", "" + comment.id);
        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        }
        hashMap.put("content", "" + content);
        showProgressDialog("正在提交评论", false);
        HttpUtil.post(hashMap, url, new BaseParser<ArticleCommentListJson>() {

            @Override
            public void pareserAll(CoreDomain core, ArticleCommentListJson result) {
                super.pareserAll(core, result);
                showToastMsg(core.getMessage());
                closeProgressDialog();
                // A reply is appended to the parent's childs list and childCount is incremented
                // before the adapter redraws that parent. A top-level comment is added to the end
                // of the list.
                if (result != null) {
                    if (comment != null) {
                        comment.childs.add(result);
                        comment.childCount++;
                        adapter.onDataChange(comment);
                    } else {
                        adapter.add(result);
                    }
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String msg) {
                super.pareserError(obj, msg);
                closeProgressDialog();
                showToastMsg(msg);
            }
        });
    }


    /**
     * Posting a new top-level comment also requires login; a successful dialog calls addComment
     * with no parent.
     */
    @Event(R.id.comment_edit)
    private void click(View view) {
        switch (view.getId()) {
            case R.id.comment_edit:
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String data) {
                        addComment(null, data);
                    }
                }, 10).show();
                break;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page number advances before the request is sent and is moved back if the request
        // fails.
        currentPage++;
        flag = 1;
        initListData();
        // The value returned is isHasMore as it stands when the request is sent, not the result of
        // this request.
        return isHasMore;
    }
}
