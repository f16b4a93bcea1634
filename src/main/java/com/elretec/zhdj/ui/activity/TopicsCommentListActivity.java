/*
 * Shows the paged comment list for one topic and lets a logged-in user post a new top-level
 * comment or a reply to an existing comment. The BGARefreshLayout refresh and load-more callbacks
 * set currentPage and flag, then initListData posts them with topicsId. Its success handler clears
 * the adapter only when flag is 0, so a refresh replaces the list and a load-more appends to it.
 * Comments and replies go through addComment, which updates the adapter in place from the comment
 * the server returns instead of reloading the page. initData only starts the refresh, so it relies
 * on setView having already set the adapter and the refresh delegate.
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

public class TopicsCommentListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = "ArticleCommentListActivity";
    /**
     * Set by toActivity and also passed in the Intent; each instance restores it from its Intent
     * when its views are set up.
     */
    private static String topicsId;
    private int currentPage = 1;
    /**
     * 0 marks a refresh that replaces the list and 1 a load-more that appends. Each delegate
     * callback sets it just before its request, and the response handlers read it.
     */
    private int flag = 0;
    /**
     * Turns false when a page comes back empty, or on error code 3 while rows are shown, and is
     * returned from onBGARefreshLayoutBeginLoadingMore. Nothing in this class sets it back to
     * true, and a refresh does not reset it.
     */
    private boolean isHasMore = true;

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    private ArticleCommentListAdapter adapter;

    protected int getContentView() {
        return R.layout.articlecommen_list_activity;
    }


    public static void toActivity(Context mContext, String aId) {
        // Writes the static field as well as the extra; setView then overwrites the field from the
        // Intent, so the extra decides which topic is shown.
        topicsId = aId;
        mContext.startActivity(new Intent(mContext, TopicsCommentListActivity.class).putExtra("topicsId", aId));
    }


    @Override
    protected void setView() {
        topicsId = getIntent().getStringExtra("topicsId");
        setHeadText("");
        adapter = new ArticleCommentListAdapter(context, new ArticleCommentListAdapter.OnCommentListener() {
            @Override
            public void onComment(final ArticleCommentListJson childComment) {
                // Replying needs a login; without one the login screen opens and no dialog
                // appears.
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                // The dialog gets "@" plus the nickname of the comment being answered. Its success
                // callback passes the text to addComment with that comment as parent, so the
                // parent's id is sent as commentId.
                new WriteCommentDialog(context, "@" + childComment.nickName, new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String content) {
                        addComment(childComment, content);
                    }
                }, 2).show();
            }

            @Override
            public void onHeadImageClick(ArticleCommentListJson data) {
                OtherPartScoreActivity.toActivity(context, data.nickName, data.uid);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    private boolean isFirstLoad = true;

    @Override
    public void initData() {
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.getTopicsCommentList;
        Map<String, String> map = new HashMap<String, String>();
        map.put("topicsId", "" + topicsId);
        map.put("currentPage", "" + currentPage);
        // The full loading view appears only until the first successful response; later requests
        // rely on the refresh layout's own indicator.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.post(map, url, new BaseParser<ArticleCommentListJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<ArticleCommentListJson> rows) {
                helper.restore();
                isFirstLoad = false;
                // Both end calls run whichever operation started the request, so the layout always
                // leaves its refreshing or loading-more state.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page ends paging. For example, an empty page 4 sets isHasMore to false,
                // and the empty list is still passed to addAll.
                if (rows.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(rows);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String errorMessage) {
                helper.restore();
                // Undoes the increment made in onBGARefreshLayoutBeginLoadingMore; a failed
                // refresh leaves currentPage at 1.
                if (flag == 1) {
                    currentPage--;
                }
                // Code 3 while rows are already shown also stops load-more; with an empty list
                // only the loading view is restored.
                if (coreDomain != null && coreDomain.getCode() == 3) {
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


    /**
     * A null comment posts a top-level comment; otherwise its id is sent as commentId and the
     * result is attached under it. When content is null or empty, a toast is shown and nothing is
     * sent.
     */
    private void addComment(final ArticleCommentListJson comment, String content) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", "" + topicsId);
        if (comment != null) {
            map.put("commentId", "" + comment.id);
        }
        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        }
        map.put("content", "" + content);
        showProgressDialog("正在提交评论", false);
        HttpUtil.post(map, CUrl.writeTopicsCommentList, new BaseParser<ArticleCommentListJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, ArticleCommentListJson o) {
                super.pareserAll(coreDomain, o);
                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();
                if (o != null) {
                    // A reply is appended to the parent's childs, childCount goes up by one, and
                    // onDataChange redraws that parent; a top-level comment is added to the
                    // adapter. If the server returns no object, the toast still shows but the list
                    // stays unchanged.
                    if (comment != null) {
                        comment.childs.add(o);
                        comment.childCount++;
                        adapter.onDataChange(comment);
                    } else {
                        adapter.add(o);
                    }
                }
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String errorMessage) {
                super.pareserError(coreDomain, errorMessage);
                closeProgressDialog();
                showToastMsg(errorMessage);
            }
        });
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh always restarts from page 1 and makes the response replace the adapter's
        // contents.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request and restored on error. After a failure on
        // page 3, the next load-more asks for page 3 again.
        currentPage++;
        flag = 1;
        initListData();
        // initListData runs whatever isHasMore holds; only the returned value reflects it, and
        // that value is read before this request's response arrives.
        return isHasMore;
    }

    @Event({R.id.comment_edit
    })
    private void click(View view) {
        switch (view.getId()) {
            case R.id.comment_edit: {
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                // A top-level comment: addComment gets a null parent, so the new comment is added
                // straight to the adapter.
                new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String content) {
                        addComment(null, content);
                    }
                }, 10).show();
                break;
            }
            default:

                break;
        }
    }

}
