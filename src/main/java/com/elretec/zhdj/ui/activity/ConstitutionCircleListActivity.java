/*
 * Shows a paged list of handwritten-constitution posts for the periods value passed in the
 * launching intent. Pull-to-refresh and load-more arrive as BGARefreshLayout delegate callbacks. A
 * refresh resets currentPage to 1 and flag to 0, so the response replaces the adapter contents. A
 * load-more increments the page and sets flag to 1, so the response is appended and a failure
 * rolls the page back. The adapter reports comment taps through OnCommentListener, which checks
 * login, opens a WriteCommentDialog and submits through addComment; the returned comment is then
 * added to the post in memory.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.ConstitutionCircleListAdapter;
import com.elretec.zhdj.entity.ConstitutionCircleCommentListJson;
import com.elretec.zhdj.entity.ConstitutionCircleListJosn;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.WriteCommentDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手抄党章列表
 *
 */
public class ConstitutionCircleListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{
    private static final String TAG = "ConstitutionCircleListActivity";

    /**
     * Checked and cleared in onResume; because it is static and public, any code can set it to ask
     * for one reload the next time this screen resumes.
     */
    public static boolean isRefresh = false;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    private ConstitutionCircleListAdapter adapter;
    private int currentPage = 1;
    /**
     * 0 means the pending list request is a refresh, whose result replaces the list; 1 means a
     * load-more, whose result is appended and whose page is rolled back on error.
     */
    private int flag = 0;
    /**
     * Returned to the refresh layout from the load-more callback; only the response handlers
     * change it, and only to false.
     */
    private boolean isHasMore = true;
    /**
     * Limits the full-screen loading indicator to the first request, and blocks onResume reloads
     * until a first list response has succeeded.
     */
    private boolean isFirstLoad = true;
    private String periods;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    @Override
    protected void onResume() {
        super.onResume();
        // The isFirstLoad check keeps onResume from starting a second refresh while the initial
        // load is still pending; clearing isRefresh afterwards makes the request one-shot.
        if(isRefresh&&!isFirstLoad){
            initData();
            isRefresh=false;
        }
    }

    public static void toActivity(Context context,String periods) {
        context.startActivity(new Intent(context, ConstitutionCircleListActivity.class).putExtra("periods", periods));
    }

    @Override
    protected int getContentView() {
        return R.layout.constitutioncircle_list_activity;
    }

    protected void setView() {
        periods = getIntent().getStringExtra("periods");
        setHeadText("手抄党章");
        // The header slot's existing children are replaced by a white text label, and the whole
        // group becomes the click target that opens the user's own posts list.
        parentGroup.removeAllViews();
        TextView textView=new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        textView.setPadding(0,0,9,0);
        textView.setText("我的发布");
        parentGroup.addView(textView);
        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, ConstitutionCircleListMyActivity.class);
                startActivity(intent);
            }
        });
        // The first overload comments on the post itself; the second replies to an existing
        // comment, using "@" plus its nickName as the dialog hint and passing that comment on so
        // addComment adds its id as commentId. Both go to the login screen and show no dialog when
        // the user is not logged in.
        adapter = new ConstitutionCircleListAdapter(context, new ConstitutionCircleListAdapter.OnCommentListener() {
            @Override
            public void onComment(final ConstitutionCircleListJosn data) {
                if(!appContext.isLogin()){
                    startLogin();
                    return;
                }
                new WriteCommentDialog(context, "说点什么吧", new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String content) {
                        addComment(data,null, content);
                    }
               }).show();
            }

            @Override
            public void onComment(final ConstitutionCircleListJosn data, final ConstitutionCircleCommentListJson json) {
                if(!appContext.isLogin()){
                    startLogin();
                    return;
                }
                new WriteCommentDialog(context, "@" + json.nickName, new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String content) {
                        addComment(data,json, content);
                    }
                },5).show();
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        // The layout manager and adapter are set before the refresh layout is wired; setDelegate
        // routes pulls to this class, and initLoadViewHelper creates the helper that initListData
        // uses.
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // Only starts the refresh animation; the list request itself is sent from
        // onBGARefreshLayoutBeginRefreshing, which the refresh layout calls as its delegate.
        refreshLayout.beginRefreshing();
    }

    /**
     * The post id is always sent when data is given, and commentId only for replies. Empty content
     * shows a toast and returns before the progress dialog opens, so there is nothing to close on
     * that path.
     */
    private void addComment(final ConstitutionCircleListJosn data, final ConstitutionCircleCommentListJson json, String content) {
        String url = CUrl.writeConstitutionCircleComment;
        Map<String, String> map = new HashMap<String, String>();
        if (data != null)
            map.put("id", "" + data.id);
        if (json != null)
            map.put("commentId", "" + json.id);
        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        }
        map.put("content", "" + content);
        showProgressDialog("正在提交评论", false);
        HttpUtil.post(map, url, new BaseParser<ConstitutionCircleCommentListJson>() {
            @Override
            public void pareserAll(CoreDomain obj, ConstitutionCircleCommentListJson json) {
                super.pareserAll(obj, json);
                showToastMsg(obj.getMessage());
                closeProgressDialog();
                // On success, the comment returned by the server is appended to the post's
                // in-memory commentList and only that post is refreshed in the adapter, without
                // reloading the page. The server message is shown as a toast even when no comment
                // comes back.
                if (json != null && data != null) {
                    data.commentList.add(json);
                    adapter.onDataChange(data);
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


    protected void initListData() {
        String url = CUrl.listConstitutionCircle;
        Map<String ,String> map=new HashMap<String,String>();
        map.put("currentPage",""+currentPage);
        map.put("periods",""+periods);
        if(isFirstLoad)
            helper.showLoading("正在加载数据");
        HttpUtil.post(map,url, new BaseParser<ConstitutionCircleListJosn>() {
            @Override
            public void pareserAll(CoreDomain obj, List<ConstitutionCircleListJosn> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // With flag 0 the adapter is cleared before adding. For example, page 1 returns 10
                // items; a load-more requests page 2 and appends 10 more, giving 20; an empty page
                // 3 then sets isHasMore to false.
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
                // Undoes the increment made by the load-more callback, so a failed page 3 request
                // leaves currentPage at 2 and the next load-more asks for page 3 again.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                // A code 3 response while items are already shown also ends paging; with an empty
                // list only the helper is restored.
                if (obj != null && obj.getCode() == 3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                }
                // Both indicators are stopped on every error, just as on success, so neither the
                // refresh spinner nor the load-more spinner stays visible.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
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
        // The page is advanced before the request is sent, which is why pareserError must
        // decrement it. The boolean returned tells the refresh layout whether more data is
        // expected.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
