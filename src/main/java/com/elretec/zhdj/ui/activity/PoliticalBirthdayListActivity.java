/*
 * Shows the paged list of party members' political birthdays for one period, with commenting,
 * replying and liking on each item. A header menu leads to publishing, the user's own posts and an
 * organisation view. Loading follows the pull-to-refresh pattern: initData starts the refresh
 * animation, the refresh callback resets to page 1, and load-more raises the page and appends. The
 * fields currentPage, flag, isHasMore and isFirstLoad are shared between those callbacks and the
 * response handler. Comment and like actions need a logged-in user, post to the server, and on
 * success update the affected item in place through the adapter instead of reloading the list. A
 * static flag lets the list reload once when the screen comes back into view.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PoliticalBirthdayListAdapter;
import com.elretec.zhdj.entity.PoliticalBirthdayCommentListJson;
import com.elretec.zhdj.entity.PoliticalBirthdayListJosn;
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

public class PoliticalBirthdayListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{

    private static final String TAG = "PoliticalBirthdayListActivity";

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    private PoliticalBirthdayListAdapter adapter;
    /**
     * Page sent to the server, from 1; load-more raises it before the request and a failed
     * load-more lowers it again.
     */
    private int currentPage = 1;
    /**
     * 0 makes the next response replace the rows, 1 makes it append them.
     */
    private int flag = 0;
    /**
     * Public and static, so code outside this instance can set it; onResume then reloads once and
     * clears it, but only after a first successful load.
     */
    public static boolean isRefresh;
    /**
     * Read from the launch intent, then sent with every list request, as the text "null" if it
     * was never passed.
     */
    private String periods;
    /**
     * Cleared by an empty page, or by server code 3 while rows are shown; returned from the
     * load-more callback.
     */
    private boolean isHasMore = true;
    /**
     * Keeps the full-screen loading view on for requests until the first successful response.
     */
    private boolean isFirstLoad = true;

    @Override
    protected void onResume() {
        super.onResume();
        // The isFirstLoad check keeps this from starting a second request before the first list
        // has arrived.
        if(isRefresh && !isFirstLoad) {
            initData();
            isRefresh = false;
        }
    }

    public static void toActivity (Context context, String periods) {
        context.startActivity(new Intent(context, PoliticalBirthdayListActivity.class).putExtra("periods", periods));
    }

    private PopupWindow mSearchChoosePop;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @Override
    protected void setView() {
        periods = getIntent().getStringExtra("periods");
        setHeadText("党员政治生日");

        parentGroup.removeAllViews();//每次重建移除上一次的视图
        // A plain 操作 label becomes the header's only content; a click anywhere on the group
        // toggles the menu popup.
        TextView tv_operate = new TextView(context);
        tv_operate.setTextColor(Color.WHITE);
        tv_operate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_operate.setPadding(0, 0, 9, 0);
        tv_operate.setText("操作");
        parentGroup.addView(tv_operate);

        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearchChoosePop(view);
            }
        });

        // Each adapter callback sends a user who is not logged in to the login screen and stops
        // there.
        adapter = new PoliticalBirthdayListAdapter(context, new PoliticalBirthdayListAdapter.OnCommentListener() {
            @Override
            public void onComment(final PoliticalBirthdayListJosn data) {
                if(!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                // A top-level comment: the null comment means no commentId is sent.
                WriteCommentDialog writeCommentDialog = new WriteCommentDialog(context, "说点什么吧", new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String content) {
                        addComment(data, null, content);
                    }
                });
                writeCommentDialog.show();
            }

            @Override
            public void onComment(final PoliticalBirthdayListJosn data, final PoliticalBirthdayCommentListJson comment) {
                if(!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                // A reply: the hint names the commented user, and that comment's id is sent as
                // commentId.
                WriteCommentDialog writeCommentDialog = new WriteCommentDialog(context, "@" + comment.nickName, new WriteCommentDialog.OnSelectSuccess() {
                    @Override
                    public void succress(String content) {
                        addComment(data, comment, content);
                    }
                }, 5);
                writeCommentDialog.show();
            }

            @Override
            public void onSupport(PoliticalBirthdayListJosn data) {

                if(!appContext.isLogin()) {
                    startLogin();
                    return;
                }
                addSupport(data);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

        // The popup is built once here; showSearchChoosePop does nothing if this has not run.
        initChoosePopupWindow();
    }

    private void initChoosePopupWindow() {
        View popupView = getLayoutInflater().inflate(R.layout.c_popup_window_search_choose, null);
        TextView tv_menu1 = (TextView)popupView.findViewById(R.id.tv_menu1);
        TextView tv_menu2 = (TextView)popupView.findViewById(R.id.tv_menu2);
        TextView tv_menu3 = (TextView)popupView.findViewById(R.id.tv_menu3);
        tv_menu1.setText("我要发布");
        tv_menu2.setText("我的发起");
        tv_menu3.setText("组织查看");
        tv_menu3.setVisibility(View.VISIBLE);
        // Wrap-content size; being focusable and outside-touchable with a background drawable lets
        // a tap outside the popup or the back key close it.
        mSearchChoosePop = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 创建PopupWindow实例
        mSearchChoosePop.setFocusable(true);
        mSearchChoosePop.setOutsideTouchable(true);
        mSearchChoosePop.setBackgroundDrawable(new ColorDrawable());
        tv_menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each entry closes the popup before navigating, so it is not still open when the
                // user returns.
                if( mSearchChoosePop != null ) {
                    mSearchChoosePop.dismiss();
                }
                Intent intent = new Intent(context, WritePoliticalBirthdayActivity.class);
                startActivity(intent);
            }
        });
        tv_menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( mSearchChoosePop != null ) {
                    mSearchChoosePop.dismiss();
                }
                Intent intent = new Intent(context, PoliticalBirthdayListMyActivity.class);
                startActivity(intent);
            }
        });
        tv_menu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( mSearchChoosePop != null ) {
                    mSearchChoosePop.dismiss();
                }
                AdminLookOrganizationActivity.toActivity(context, 4);
            }
        });
    }

    /**
     * 弹出选择框
     * @param view
     */
    private void showSearchChoosePop(View view) {
        if(mSearchChoosePop == null) {
            return;
        }
        // Toggles, so a second tap on the header while the menu is open closes it.
        if (mSearchChoosePop.isShowing()) {
            mSearchChoosePop.dismiss();// 关闭
        } else {
            mSearchChoosePop.showAsDropDown(view);// 显示
        }
    }

    @Override
    public void initData() {

        refreshLayout.beginRefreshing();
    }

    /**
     * Sends the item id, the replied-to comment id if any, and the text. Empty text stops with a
     * toast before any progress dialog or request.
     */
    private void addComment(final PoliticalBirthdayListJosn data, final PoliticalBirthdayCommentListJson comment, String content) {

        Map<String, String> map = new HashMap<String, String>();
        if (data != null) {
            map.put("id", "" + data.id);
        }
        if (comment != null) {
            map.put("commentId", "" + comment.id);
        }

        if (CommonUtil.isNullOrEmpty(content)) {
            showToastMsg("评论内容不能为空");
            return;
        }

        map.put("content", "" + content);
        showProgressDialog("正在提交评论", false);
        String url = null;
        url = CUrl.writePoliticalBirthdayComment;
        HttpUtil.post(map, url, new BaseParser<PoliticalBirthdayCommentListJson>() {
            @Override
            public void pareserAll(CoreDomain head, PoliticalBirthdayCommentListJson data1) {
                super.pareserAll(head, data1);
                // On success the server message is shown, and the returned comment is appended to
                // the item's commentList so only that item is redrawn; a null reply body leaves
                // the list unchanged.
                showToastMsg(head.getMessage());
                closeProgressDialog();
                if (data1 != null && data != null) {
                    data.commentList.add(data1);
                    adapter.onDataChange(data);
                }
            }

            @Override
            public void pareserError(CoreDomain head, String msg) {
                // On failure the dialog is closed and the message shown; the item stays as it was.
                super.pareserError(head, msg);
                closeProgressDialog();
                showToastMsg(msg);
            }
        });
    }

    /**
     * Likes an item. On success the local support count goes up by one, for example 7 becomes 8,
     * instead of being reloaded from the server. Nothing is counted if the server returns no body.
     */
    private void addSupport(final PoliticalBirthdayListJosn data) {

        Map<String, String> map = new HashMap<String, String>();
        if (data != null) {
            map.put("politicalBirthdayId", "" + data.id);
        }

        showProgressDialog("正在点赞", false);
        String url = null;
        url = CUrl.supportPoliticalBirthday;
        HttpUtil.post(map, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain head, String data1) {
                super.pareserAll(head, data1);
                showToastMsg(head.getMessage());
                closeProgressDialog();
                if (data1 != null && data != null) {
                    data.support++;
                    adapter.onDataChange(data);
                }
            }

            @Override
            public void pareserError(CoreDomain head, String msg) {
                super.pareserError(head, msg);
                closeProgressDialog();
                showToastMsg(msg);
            }
        });
    }


    /**
     * Posts currentPage and periods; both handlers stop the refresh and load-more animations
     * whether the call succeeds or fails.
     */
    protected void initListData() {
        String url = CUrl.listPoliticalBirthday;

        Map<String, String> map = new HashMap<String, String>();
        map.put("currentPage", "" + currentPage);
        map.put("periods", "" + periods);

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, url, new BaseParser<PoliticalBirthdayListJosn>() {
            @Override
            public void pareserAll(CoreDomain head, List<PoliticalBirthdayListJosn> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // flag 0 (refresh) clears the rows before adding; flag 1 (load more) appends.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page ends paging.
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain head, String msg) {
                helper.restore();
                // Undoes the load-more increment so the same page is asked for next time: a failed
                // request for page 2 leaves currentPage at 1.
                if (flag == 1 && currentPage > 1) {
                    currentPage--;
                }
                // Server code 3 ends paging only when rows are already shown; with an empty list
                // isHasMore is left as it was.
                if(head != null && head.getCode() == 3L) {
                    if(adapter.getItemCount() > 0){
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

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Runs for every refresh, including those started by initData and onResume, and restarts
        // at page 1 in replace mode each time.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The request goes out before isHasMore is returned, so the return value reflects earlier
        // responses, not this one.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    @Override
    protected int getContentView() {
        return R.layout.politicalbirthday_list_activity;
    }


}
