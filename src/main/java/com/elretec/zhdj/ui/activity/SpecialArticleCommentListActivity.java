/*
 * Shows one special article's comments, a page at a time, in a pull-to-refresh list and lets a
 * logged-in user post a top-level comment or reply to a comment. initData starts a refresh. The
 * refresh and load-more callbacks set currentPage and flag, then call initListData, which posts
 * the request. flag decides whether a result page replaces (0) or is appended to (1) the adapter's
 * rows. addComment posts a comment and places the returned item either under the comment it
 * replies to or as a new row.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.SpecialArticleCommentListAdapter;
import com.elretec.zhdj.entity.SpecialArticleCommentListJson;
import com.elretec.zhdj.entity.SpecialArticleListJson;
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

public class SpecialArticleCommentListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{
    //刷新控件
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    //当前页
    private int currentPage = 1;
    //标记
    private int flag = 0;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    SpecialArticleCommentListAdapter adapter;
    //是否还有更多标识位
    private boolean isHasMore = true;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    /**
     * Cleared only on a successful load, so after a failed first load the loading view is shown
     * again on the next attempt.
     */
    private boolean isFirstLoad = true;
    SpecialArticleListJson specialArticleListJson;

    public static void toActivity(Context context, SpecialArticleListJson data) {
        Intent in = new Intent(context, SpecialArticleCommentListActivity.class);
        in.putExtra("data", data);
        context.startActivity(in);
    }

    @Override
    protected int getContentView() {
        return R.layout.articlecommen_list_activity;
    }

    @Override
    protected void setView() {
        // The article is required: its id is used in both requests, so launching without the
        // "data" extra fails here or later.
        specialArticleListJson = (SpecialArticleListJson) getIntent().getExtras().get("data");
        setHeadText("");
        adapter = new SpecialArticleCommentListAdapter(context, new SpecialArticleCommentListAdapter.OnCommentListener() {
            @Override
            public void onComment(final SpecialArticleCommentListJson childComment) {
                // Replying needs a logged-in user; otherwise the login screen is opened and no
                // dialog is shown.
                if (!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                new WriteCommentDialog(context, "@" + childComment.nickName, new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String dec) {
                        addComment(childComment, dec);
                    }
                },5).show();
            }

            @Override
            public void onClick(SpecialArticleCommentListJson childComment) {

            }

            @Override
            public void onHeadImageClick(SpecialArticleCommentListJson specialArticleCommentListJson) {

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
    protected void initListData() {
        String getSpecialArticleCommentList = CUrl.getSpecialArticleCommentList;
        Map<String, String> map = new HashMap<>();
        // The article id and page are sent as strings, e.g. page 2 becomes "2".
        map.put("specialArticleId", specialArticleListJson.id + "");
        map.put("currentPage", currentPage + "");
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, getSpecialArticleCommentList, new BaseParser<SpecialArticleCommentListJson>() {
            @Override
            public void pareserAll(CoreDomain obj, List<SpecialArticleCommentListJson> datas) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Example: a refresh sets flag 0 and page 1, so old rows are dropped before page 1
                // is added; a load-more sets flag 1 and page 2, which is appended after them.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page marks the end of the list, and the next load-more callback reports
                // false to the layout.
                if (datas.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(datas);
            }

            @Override
            public void pareserError(CoreDomain obj, String info) {
                helper.restore();
                if (obj != null) {
                    // With server code 3 and rows already shown, further loading is switched off;
                    // with an empty list only the helper is restored.
                    if (obj.getCode() == 3) {
                        if (adapter.getItemCount() > 0) {
                            isHasMore = false;
                            helper.restore();
                        } else {
                            helper.restore();
                        }
                    }
                }
                // A failed load-more gives back its page so the next attempt requests it again.
                if (flag == 1 && currentPage > 1) {
                    currentPage--;
                }
                // Both indicators are stopped because the same callback serves refresh and
                // load-more.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    /**
     * 评论
     */
    private void addComment(final SpecialArticleCommentListJson content, final String dec) {
        Map<String, String> map = new HashMap<>();
        map.put("id", specialArticleListJson.id + "");
        // A null content means a top-level comment; otherwise the replied-to comment's id goes
        // along as commentId.
        if (content != null) {
            map.put("commentId", content.id + "");
        }
        // Blank text is rejected before any request, with a toast.
        if (!CommonUtil.isNullOrEmpty(dec)) {
            map.put("content", dec + "");
        } else {
            showToastMsg("评论内容不能为空");
            return;
        }

        String addComment = CUrl.writeSpecialArticleCommentList;
        showProgressDialog("正在提交评论", false);
        HttpUtil.post(map, addComment, new BaseParser<SpecialArticleCommentListJson>() {
            @Override
            public void pareserAll(CoreDomain obj, SpecialArticleCommentListJson object) {
                super.pareserAll(obj, object);
                showToastMsg(obj.getMessage());
                closeProgressDialog();
                // The server message is shown even when no item comes back, and in that case the
                // list is left unchanged.
                if (object != null) {
                    if (content != null) {
                        // A reply is added to its parent's child list and the parent's count is
                        // raised, so the adapter redraws that parent row instead of adding a new
                        // one.
                        content.childs.add(object);
                        content.childCount++;
                        adapter.onDataChange(content);
                    } else {
                        adapter.add(object);
                    }
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String info) {
                super.pareserError(obj, info);
                closeProgressDialog();
                showToastMsg(info);
            }
        });
    }
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh always restarts from page 1 in replace mode.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        currentPage++;
        flag = 1;
        initListData();
        // The request is sent first, and the current isHasMore is then reported to the layout as
        // whether more data is loading.
        return isHasMore;
    }

    @Event({R.id.comment_edit})
    private void click(View v) {
        if (v.getId() == R.id.comment_edit) {
            if (!appContext.isLogin()) {
                startLogin();
                return;
            }
            new WriteCommentDialog(context, "评论不能少于10个字符", new WriteCommentDialog.OnSelectSuccess() {
                @Override
                public void succress(String dec) {
                    // A null parent makes addComment post this as a top-level comment.
                    addComment(null, dec);
                }
            },10).show();

        }

    }

}
