/*
 * Shows the paged comment list for one reunion, whose id comes from the intent extras, inside a
 * BGARefreshLayout with pull-to-refresh and load-more. The two delegate callbacks set currentPage
 * and flag, then call initListData. That method posts both values, and its success handler clears
 * the adapter only for a refresh before appending the page. Writing a top-level comment or
 * replying to one first checks login, then opens WriteCommentDialog. addComment then posts the
 * text and patches the adapter in place, so the list is not reloaded.
 */
package com.elretec.zhdj.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.ReunionCommentListAdapter;
import com.elretec.zhdj.entity.ReunionCommentListJson;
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

public class ReunionCommentListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = "ReunionCommentListActivity";
    /**
     * Key for the reunion id extra; ReunionDetailActivity puts its id under this same constant
     * when it opens this screen.
     */
    public static String INTENT_ID = "articleId";
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    /**
     * One-based page index sent to the server; refresh resets it to 1 and load-more advances it
     * before the request.
     */
    private int currentPage = 1;
    /**
     * 0 means the next response replaces the list (refresh), 1 means it is appended (load-more);
     * the error handler also reads it to roll the page back.
     */
    private int flag = 0;
    //是否还有更多
    private boolean isHasMore = true;
    //是否初次加载
    private boolean isFirstLoad = true;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    String reunionId;
    private ReunionCommentListAdapter adapter;


    @Override
    protected int getContentView() {
        return R.layout.articlecommen_list_activity;
    }

    @Override
    protected void setView() {
        setHeadText("");
        // getExtras() is dereferenced directly, so callers must always start this activity with
        // the id extra set.
        reunionId = getIntent().getExtras().getString(INTENT_ID);
        adapter = new ReunionCommentListAdapter(context, new ReunionCommentListAdapter.OnCommentListener() {
            @Override
            public void onComment(final ReunionCommentListJson childComment) {
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                WriteCommentDialog dialog = new WriteCommentDialog(context, "@" + childComment.nickName, new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String text) {
                        addComment(childComment, text);
                    }
                }, 5);
                dialog.show();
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
        // Starting the refresh animation fires onBGARefreshLayoutBeginRefreshing, so the first
        // page is loaded through the same path as a manual pull-to-refresh.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String url = CUrl.Reunion_getReunionCommentList;
        Map<String, String> map = new HashMap<>();
        map.put("reunionId", "" + reunionId);
        map.put("currentPage", "" + currentPage);

        // isFirstLoad is cleared only in the success handler, so the full loading overlay keeps
        // showing on each retry until one request succeeds.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, url, new BaseParser<ReunionCommentListJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<ReunionCommentListJson> objects) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Example: a refresh sets flag 0, so the old rows are dropped; a load-more of page
                // 3 sets flag 1, so page 3's rows follow page 2's.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page is taken as the end of the data; isHasMore is what the load-more
                // callback returns.
                if (objects.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(objects);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                helper.restore();
                // A failed load-more did not load its page, so the page number goes back.
                if (flag == 1 && currentPage > 1) {
                    currentPage--;
                }
                // With code 3, isHasMore is cleared only when rows are already shown; on an empty
                // list the overlay is just restored.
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

    /*上传评论*/
    private void addComment(final ReunionCommentListJson comment, String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("reunionId", "" + reunionId);
        // A null comment makes this a top-level comment; otherwise commentId turns it into a reply
        // to that comment.
        if (comment != null) {
            map.put("commentId", "" + comment.id);
        }
        // The empty-text check runs before the progress dialog, so an empty entry only shows a
        // toast and sends nothing.
        if (CommonUtil.isNullOrEmpty(msg)) {
            showToastMsg("评论内容不能为空");
            return;
        }
        map.put("content", "" + msg);
        showProgressDialog("正在提交评论", false);
        HttpUtil.post(map, CUrl.writeReunionCommentList, new BaseParser<ReunionCommentListJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, ReunionCommentListJson object) {
                super.pareserAll(coreDomain, object);
                showToastMsg(coreDomain.getMessage());
                closeProgressDialog();
                // A reply is appended to the parent's childs and its childCount bumped, then the
                // adapter refreshes that one entry; a top-level comment goes at the end of the
                // list.
                if (comment != null) {
                    comment.childs.add(object);
                    comment.childCount++;
                    adapter.onDataChange(comment);
                } else {
                    adapter.add(object);
                }
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                super.pareserError(coreDomain, msg);
                closeProgressDialog();
                showToastMsg(msg);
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
        // Example: after page 1 is loaded, this requests page 2; if that fails, pareserError sets
        // currentPage back to 1.
        currentPage++;
        flag = 1;
        initListData();
        // The request has already been started when this returns; the result tells the layout
        // whether more pages are expected.
        return isHasMore;
    }

    @Event(R.id.comment_edit)
    private void click(View view) {
        if (view.getId() == R.id.comment_edit) {
            if (!appContext.isLogin()) {
                startLogin();
                return;
            }
            WriteCommentDialog dialog = new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
                @Override
                public void succress(String text) {
                    addComment(null, text);
                }
            }, 10);
            dialog.show();
        }
    }
}
