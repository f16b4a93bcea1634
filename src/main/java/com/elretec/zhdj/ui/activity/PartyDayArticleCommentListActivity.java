/*
 * Shows the paged comment list of one party-day article and lets a logged-in user post a top-level
 * comment or a reply to an existing comment. The article arrives as the "data" extra set by
 * toActivity and is read in setView, so launching by another route must supply that extra. The
 * refresh layout drives loading: a pull-down resets to page 1 and a load-more advances the page,
 * and both call initListData. The fields currentPage, flag and isHasMore are shared between those
 * callbacks and the HTTP callbacks. Posted comments are sent by addComment and merged into the
 * adapter without reloading.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PartyDayArticleCommentListAdapter;
import com.elretec.zhdj.entity.PartyDayArticleCommentListJson;
import com.elretec.zhdj.entity.PartyDayArticleListJson;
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

public class PartyDayArticleCommentListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    PartyDayArticleCommentListAdapter adapter;
    /**
     * Page requested next; pages start at 1, and a failed load-more steps it back so the same page
     * is retried.
     */
    private int currentPage = 1;
    private int flag = 0;// 0无操作 1 loadingMore
    /**
     * Cleared when a page comes back empty, or on error code 3 while the list already has items;
     * nothing in this class sets it back to true.
     */
    private boolean isHasMore = true;
    /**
     * Only used to show the full loading view for the first request; it is cleared by the first
     * successful response.
     */
    private boolean isFirstLoad = true;
    /**
     * Source article whose id keys both the list request and new comments.
     */
    PartyDayArticleListJson specialArticleListJson;

    public static void toActivity(Context context , PartyDayArticleListJson data){
        Intent intent = new Intent(context,PartyDayArticleCommentListActivity.class);
        intent.putExtra("data",data);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.articlecommen_list_activity;
    }

    @Override
    protected void setView() {
        // getExtras() is dereferenced directly, so starting this activity without extras fails
        // here.
        specialArticleListJson = (PartyDayArticleListJson) getIntent().getExtras().get("data");
        setHeadText("");
        adapter = new PartyDayArticleCommentListAdapter(context, new PartyDayArticleCommentListAdapter.OnCommentListener() {
            @Override
            public void onHeadImageClick(PartyDayArticleCommentListJson data) {

            }

            @Override
            public void onComment(final PartyDayArticleCommentListJson childComment) {
                // A reply needs a login; otherwise the login screen opens and no dialog is shown.
                if(!appContext.isLogin()){
                    startLogin();
                    return;
                }
                // The dialog hint is "@" plus the target's nickname, and the entered text is
                // posted as a child of childComment.
                new WriteCommentDialog(context, "@"+childComment.nickName, new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String message) {
                        addComment(childComment,message);
                    }
                }, 5).show();
            }
            @Override
            public void onClick(PartyDayArticleCommentListJson data) {

            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // Starting a refresh calls onBGARefreshLayoutBeginRefreshing, which loads page 1.
        refreshLayout.beginRefreshing();
    }

    /**
     * 获取文章评论列表
     */
    protected void initListData() {
        String url = CUrl.getPartyDayArticleCommentList;
        Map<String,String> params = new HashMap<String,String>();
        params.put("partyDayArticleId",""+specialArticleListJson.id);
        params.put("currentPage", ""+currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, url,
                new BaseParser<PartyDayArticleCommentListJson>() {
                    @Override
                    public void pareserAll(CoreDomain obj, List<PartyDayArticleCommentListJson> object) {
                        helper.restore();
                        isFirstLoad = false;
                        refreshLayout.endRefreshing();
                        refreshLayout.endLoadingMore();
                        // On a refresh (flag 0) the old rows are replaced; on load-more (flag 1)
                        // the new page is appended.
                        if (flag == 0 ) {
                            adapter.clear();
                        }
                        // An empty page means the end of the list, so later load-more calls report
                        // no more data.
                        if(object.size()<=0){
                            isHasMore = false;
                        }
                        adapter.addAll(object);
                    }

                    @Override
                    public void pareserError(CoreDomain obj, String Comment) {
                        // Undoes the increment from onBGARefreshLayoutBeginLoadingMore so the
                        // failed page is requested again.
                        if (flag == 1) {
                            currentPage--;
                        }
                        helper.restore();
                        // Code 3 stops further paging only when some comments are already shown;
                        // with an empty list it only restores the view.
                        if(obj!=null&&obj.getCode()==3){
                            if (adapter.getItemCount()>0){
                                isHasMore = false;
                                helper.restore();
                            }else{
                                helper.restore();
                            }
                        }
                        refreshLayout.endRefreshing();
                        refreshLayout.endLoadingMore();
                    }
                });
    }
    /**
     * Posts content for the article; a null comment makes it a top-level comment, and a non-null
     * one adds its id as commentId so the post becomes a reply.
     */
    private void addComment(final PartyDayArticleCommentListJson comment , String content){
        Map<String,String> map = new HashMap<String, String>();
        map.put("id",""+specialArticleListJson.id);
        if(comment!=null) {
            map.put("commentId",""+comment.id);
        }
        // Empty text is rejected before any request, so no progress dialog is left open.
        if(CommonUtil.isNullOrEmpty(content)){
            showToastMsg("评论内容不能为空");
            return;
        }
        map.put("content",""+content);
        showProgressDialog("正在提交评论",false);
        HttpUtil.post(map, CUrl.writePartyDayArticleCommentList, new BaseParser<PartyDayArticleCommentListJson>(){
            @Override
            public void pareserAll(CoreDomain obj, PartyDayArticleCommentListJson object) {
                super.pareserAll(obj, object);
                showToastMsg(obj.getMessage());
                closeProgressDialog();
                // A reply is appended to the parent's childs, the parent's childCount goes up by
                // one and that row is refreshed; a top-level comment is added to the adapter
                // directly.
                if(object!=null){
                    if(comment!=null){
                        comment.childs.add(object);
                        comment.childCount++;
                        adapter.onDataChange(comment);
                    }else {
                        adapter.add(object);
                    }

                }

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
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Advances the page before the request, e.g. from 2 to 3, so pareserError can step it
        // back.
        currentPage++;
        flag = 1;
        initListData();
        // The request is asynchronous, so this returns isHasMore as left by earlier responses, not
        // by the page just requested.
        return isHasMore;
    }

    @Event({R.id.comment_edit})
    private void click(View view){
        if(view.getId()==R.id.comment_edit){
            if(!appContext.isLogin()){
                startLogin();
                return;
            }
            // The hint is built from the literal 10, giving "评论不能少于10个字符", and the same 10 goes to
            // the dialog; replies pass 5 instead.
            new WriteCommentDialog(context, "评论不能少于" + 10 + "个字符", new WriteCommentDialog.OnSelectSuccess() {
                @Override
                public void succress(String message) {
                    addComment(null, message);
                }
            }, 10).show();
        }
    }
}
