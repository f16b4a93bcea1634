/*
 * Shows the paged list of group meetings from CUrl.listGroupMeeting, with pull-to-refresh and
 * load-more driven by BGARefreshLayout. Both gestures lead into initListData, which posts the
 * current page number. The shared fields currentPage and flag tell the response callbacks whether
 * to replace or append the adapter contents, and whether to step the page back on failure. A
 * header "操作" entry toggles a popup menu, the search box opens a separate search screen, and
 * tapping a row opens the meeting detail by id. getMeetingStatus is a static helper that turns a
 * status code into a coloured label.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.GroupMeetingListAdapter;
import com.elretec.zhdj.entity.GroupMeetingListJosn;
import com.elretec.zhdj.entity.UserdetailJson;
import com.elretec.zhdj.tools.UserTools;
import com.elretec.zhdj.ui.CBaseActivity;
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

public class GroupMeetingListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    private GroupMeetingListAdapter adapter;
    /**
     * Page sent with each request: a refresh resets it to 1, a load-more raises it before the
     * request, and a failed load-more steps it back.
     */
    private int currentPage = 1;
    /**
     * Set by the two delegate callbacks before each request and read in the responses: 0 clears
     * the adapter before adding rows, 1 appends them.
     */
    private int flag = 0;//0  为下拉刷新  1表加载跟多

    /**
     * Set false by an empty page, or by an error code 3 once rows are shown; this is the value the
     * load-more callback returns.
     */
    private boolean isHasMore = true;//是否还有更多数据
    /**
     * Only cleared by a successful response, so after a failed first request the next attempt
     * shows the full loading view again.
     */
    private boolean isFirstLoad = true;//是否首次加载

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    @ViewInject(R.id.et_search)
    EditText et_search;
    /*弹框start*/
    private PopupWindow mSearchChoosePop;
    /*弹框 end*/

    public static void toActivity(final Context context) {
        // Loads the user's details first and opens the screen only from the success callback; an
        // identityName of "群众" gets a toast and no navigation, and a load error shows the returned
        // message.
        UserTools.initUserData(context, new UserTools.UserInfoListener() {
            @Override
            public void success(UserdetailJson obj) {
                if (obj.identityName.equals("群众")) {
                    CommonUtil.showToast(context, "群众身份无权限查看");
                    return;
                }
                Intent intent = new Intent(context, GroupMeetingListActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void error(int code, String message) {
                CommonUtil.showToast(context, message);
            }
        });
    }

    @Override
    protected void setView() {
        setHeadText("组织生活会");
        //添加文本添加操作
        //点击右边菜单操作
        TextView menuView = new TextView(context);
        menuView.setTextColor(Color.WHITE);
        menuView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        menuView.setPadding(0, 0, 9, 0);
        menuView.setText("操作");
        parentGroup.addView(menuView);
        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchChoosePop(v);
            }
        });

        adapter = new GroupMeetingListAdapter(context, new GroupMeetingListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(GroupMeetingListJosn data) {
                // The detail screen takes the id as a string, so the numeric id is concatenated
                // with "".
                GroupMeetingDetailActivity.toActivity(GroupMeetingListActivity.this.context, data.id + "");
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        // The delegate must be set here so that beginRefreshing in initData reaches
        // onBGARefreshLayoutBeginRefreshing on this activity.
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

        /*初始化弹框 start*/
        initChoosePopupWindow();
        /*初始化弹框end*/

        //点击搜索框跳转搜索页面
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupMeetingSearchListActivity.toActivity(context);
            }
        });

    }
    /**
     * Builds the popup menu once; the first and third entries are hidden, so only "我的发起" is
     * visible, though all three get listeners. Each listener dismisses the popup before starting
     * its screen, so the menu is not left open behind the next screen.
     */
    private void initChoosePopupWindow() {
        final View contentView = getLayoutInflater().inflate(R.layout.c_popup_window_search_choose, null);
        TextView tv_1 = (TextView) contentView.findViewById(R.id.tv_menu1);
        TextView tv_2 = (TextView) contentView.findViewById(R.id.tv_menu2);
        TextView tv_3 = (TextView) contentView.findViewById(R.id.tv_menu3);

        tv_1.setText("发起会议");
        tv_1.setVisibility(View.GONE);
        tv_2.setText("我的发起");
        tv_3.setText("");tv_3.setVisibility(View.GONE);

        mSearchChoosePop = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable with a background drawable lets taps outside the popup,
        // and the back key, close it.
        mSearchChoosePop.setFocusable(true);
        mSearchChoosePop.setOutsideTouchable(true);
        mSearchChoosePop.setBackgroundDrawable(new ColorDrawable());

        View.OnClickListener menu1OnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchChoosePop != null)
                    mSearchChoosePop.dismiss();
                startActivity(new Intent(context, GroupMeetingWriteActivity.class));

            }
        };
        View.OnClickListener menu2OnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchChoosePop != null)
                    mSearchChoosePop.dismiss();
                startActivity(new Intent(context, GroupMeetingListMyActivity.class));
            }
        };
        View.OnClickListener menu3OnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchChoosePop != null)
                    mSearchChoosePop.dismiss();
                AdminLookOrganizationActivity.toActivity(context, 1);
            }
        };

        tv_1.setOnClickListener(menu1OnClickListener);
        tv_2.setOnClickListener(menu2OnClickListener);
        tv_3.setOnClickListener(menu3OnClickListener);
    }

    /**
     * Acts as a toggle: a second tap on the header while the popup is open closes it instead of
     * showing it again.
     */
    private void showSearchChoosePop(View view) {
        if (mSearchChoosePop == null)
            return;
        if (mSearchChoosePop.isShowing())
            mSearchChoosePop.dismiss();
        else {
            mSearchChoosePop.showAsDropDown(view);
        }
    }

    @Override
    public void initData() {
        //加在数据方法
        refreshLayout.beginRefreshing();
    }

    /**
     * Reads currentPage and flag as they stand when called, so the delegate callbacks set both
     * before calling it. The loading overlay appears only until the first success.
     */
    protected void initListData() {
        final String url = CUrl.listGroupMeeting;
        Map<String, String> params = new HashMap<String, String>();
        params.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.post(params, url, new BaseParser<GroupMeetingListJosn>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<GroupMeetingListJosn> res) {
                // The loading view and both refresh indicators end before the list is touched, so
                // the spinner stops even when the page is empty.
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh replaces the list; a load-more keeps existing rows and appends.
                if (flag == 0) {
                    adapter.clear();
                }

                // An empty page marks the end of data, and the empty list is still passed to
                // addAll.
                if (res.size() <= 0) {//返回为空
                    isHasMore = false;//没有更多数据了
                }

                adapter.addAll(res);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // Code 3 only changes paging when rows are already shown: isHasMore becomes false.
                // With an empty list, the loading view is just restored.
                if (obj != null && obj.getCode() == 3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;//没有更多数据了
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                }
                // Undoes the increment from load-more so the same page is asked for again next
                // time; for example, a failed request for page 3 leaves currentPage at 2. The
                // guard keeps the page from dropping below 1.
                if (flag == 1 && currentPage > 1) {
                    currentPage--;
                }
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


    /**
     * Raises the page and sets flag to 1 before requesting. The returned isHasMore is the value
     * held when called, not the result of this request.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        //加载数据中(flag表示是刷新还是加载)
        currentPage++;
        flag = 1;
        initListData();

        return isHasMore;
    }

    @Override
    protected int getContentView() {
        return R.layout.groupmeeting_list_activity;
    }


    /**
     * Maps status 0 to 3 to a three-character label coloured over its full range (0 to 3); any
     * other status returns an empty builder. For example, 1 gives "进行中" in green.
     */
    public static SpannableStringBuilder getMeetingStatus(int status) {
        SpannableStringBuilder b = new SpannableStringBuilder("");
        switch (status) {
            case 0:
                b.append("未开始", 0, 3);
                // SPAN_EXCLUSIVE_INCLUSIVE makes text appended later at the end take on the same
                // colour.
                b.setSpan(new ForegroundColorSpan(Color.parseColor("#d8615b")), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
            case 1:
                b.append("进行中", 0, 3);
                b.setSpan(new ForegroundColorSpan(Color.parseColor("#8BC34A")), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
            case 2:
                b.append("已结束", 0, 3);
                b.setSpan(new ForegroundColorSpan(Color.parseColor("#7f7f7f")), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
            case 3:
                b.append("已取消", 0, 3);
                b.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
        }
        return b;
    }
}
