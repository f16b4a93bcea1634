/*
 * Shows a paged list of democracy-meeting records fetched from the server, with pull-to-refresh
 * and load-more, a header menu and a search entry. Refresh and load-more both set `currentPage`
 * and `flag`, then call `initListData`, which posts the page number. The asynchronous parser
 * callbacks read `flag` to decide whether to replace or append the adapter contents, and they
 * update `isHasMore`, `isFirstLoad` and `currentPage`. The header tap toggles a popup with two
 * navigation options, and tapping the search box opens a separate search screen. A static helper
 * turns a numeric meeting status into a coloured three-character label.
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
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.DemocracyMeetingListAdapter;
import com.elretec.zhdj.entity.DemocracyMeetingListJosn;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DemocracyMeetingListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    private DemocracyMeetingListAdapter adapter;

    /**
     * One-based page number sent as "currentPage". Refresh resets it to 1, load-more increments it
     * before the request, and a failed load-more steps it back.
     */
    private int currentPage = 1;
    /**
     * Set to 0 for a refresh, which makes the success handler clear the adapter first. Set to 1
     * for load-more, which appends to the adapter.
     */
    private int flag = 0;
    /**
     * isHasMore becomes false on an empty page, or on error code 3 while items are shown, and is
     * handed back to the refresh layout by the load-more callback. isFirstLoad limits the loading
     * overlay to requests made before the first success.
     */
    private boolean isHasMore = true, isFirstLoad = true;

    @ViewInject(R.id.et_search)
    EditText et_search;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, DemocracyMeetingListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.groupmeeting_list_activity;
    }

    @Override
    protected void setView() {
        setHeadText("\u6c11\u4e3b\u8bc4\u8bae");
        //初始化Head右侧按钮
        TextView right = new TextView(context);
        right.setTextColor(Color.WHITE);
        right.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        right.setPadding(0, 0, 9, 0);
        right.setText("\u64cd\u4f5c");
        parentGroup.addView(right);
        // The listener is on the whole header group, not only the added text, so a tap anywhere in
        // that group toggles the popup.
        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchChoosePop(v);
            }
        });

        adapter = new DemocracyMeetingListAdapter(context, new DemocracyMeetingListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(DemocracyMeetingListJosn data) {
                // The numeric id is turned into a string, because the detail screen takes it as a
                // string.
                DemocracyMeetingDetailActivity.toActivity(context, data.id + "");
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        // The delegate routes refresh and load-more gestures to this class. initLoadViewHelper
        // sets up the `helper` that initListData uses for its overlay, so both must run before any
        // load starts.
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
        initChoosePopupWindow();

        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DemocracyMeetingSearchListActivity.toActivity(context);
            }
        });
    }

    private PopupWindow mSearchChoosePop;

    private void initChoosePopupWindow() {
        // The popup is built once and reused. Only the first two entries are visible, because the
        // third is blanked and hidden. Each entry dismisses the popup before it navigates.
        View view = getLayoutInflater().inflate(R.layout.c_popup_window_search_choose, null);
        TextView tv_menu1 = (TextView) view.findViewById(R.id.tv_menu1);
        TextView tv_menu2 = (TextView) view.findViewById(R.id.tv_menu2);
        TextView tv_menu3 = (TextView) view.findViewById(R.id.tv_menu3);
        tv_menu1.setText("\u53d1\u8d77\u4f1a\u8bae");
        tv_menu2.setText("\u6211\u7684\u53d1\u8d77");
        tv_menu3.setText("");
        tv_menu3.setVisibility(View.GONE);
        mSearchChoosePop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mSearchChoosePop.setFocusable(true);
        mSearchChoosePop.setOutsideTouchable(true);
        // With a background drawable set, together with focusable and outside-touchable, a tap
        // outside the popup closes it.
        mSearchChoosePop.setBackgroundDrawable(new ColorDrawable());

        tv_menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSearchChoosePop != null) mSearchChoosePop.dismiss();
                DemocracyMeetingWriteActivity.toActivity(context, null);
            }
        });
        tv_menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSearchChoosePop != null) mSearchChoosePop.dismiss();
                startActivity(new Intent(context, DemocracyMeetingListMyActivity.class));
            }
        });
        tv_menu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSearchChoosePop != null) mSearchChoosePop.dismiss();
                AdminLookOrganizationActivity.toActivity(context, 1);
            }
        });
    }

    private void showSearchChoosePop(View anchor) {
        // Guards against a call made before initChoosePopupWindow has run. Otherwise it toggles
        // the popup: if open, it closes; if closed, it drops down under the tapped header.
        if (mSearchChoosePop == null) return;
        if (mSearchChoosePop.isShowing()) {
            mSearchChoosePop.dismiss();
        } else {
            mSearchChoosePop.showAsDropDown(anchor);
        }
    }

    @Override
    public void initData() {
        // Starting the refresh animation calls onBGARefreshLayoutBeginRefreshing through the
        // delegate, so the first page loads by the same path as pull-to-refresh.
        refreshLayout.beginRefreshing();
    }

    /**
     * Posts the current page and handles the reply on the parser callbacks. Callers must set
     * currentPage and flag before calling, because the callbacks read them when the reply arrives.
     */
    protected void initListData() {
        String url = CUrl.listDemocracyMeeting;
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", currentPage + "");
        if (isFirstLoad) {
            helper.showLoading("\u6b63\u5728\u52a0\u8f7d\u6570\u636e");
        }
        HttpUtil.post(params, url, new BaseParser<DemocracyMeetingListJosn>() {
            @Override
            public void pareserAll(CoreDomain obj, List<DemocracyMeetingListJosn> datas) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // For example, a pull-to-refresh (flag 0) replaces the list with page 1, while a
                // load-more of page 3 (flag 1) appends to the rows already shown.
                if (flag == 0) adapter.clear();
                // An empty page marks the end of the data, so later load-more calls report that
                // nothing more is available.
                if (datas.size() <= 0) isHasMore = false;
                adapter.addAll(datas);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                if (obj != null) {
                    // Code 3 with rows already listed is treated as the end of the data. With an
                    // empty list, only the overlay is restored.
                    if (obj.getCode() == 3) {
                        if (adapter.getItemCount() > 0) {
                            isHasMore = false;
                            helper.restore();
                        } else {
                            helper.restore();
                        }
                    }
                }
                // Rolls back the page a failed load-more advanced, so the next attempt asks for
                // the same page. For example, 2 becomes 3, the request fails, and it goes back to
                // 2. The `> 1` check keeps the page at 1 or above.
                if (flag == 1 && currentPage > 1) currentPage--;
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
        currentPage++;
        flag = 1;
        initListData();
        // This value is read right after the asynchronous request starts, so it reflects replies
        // already received, not the page just requested.
        return isHasMore;
    }

    /**
     * Builds a label for status 0 to 3 by appending the first three characters of a fixed string,
     * then colouring characters 0 to 3: green for 0, red for 1, grey for 2 and 3. Any other status
     * returns an empty builder. Because the builder starts empty, the span indices match the
     * appended text. SPAN_EXCLUSIVE_INCLUSIVE also colours any text a caller later appends at the
     * end.
     */
    public static SpannableStringBuilder getMeetingStatus(int status) {
        final SpannableStringBuilder spannableBuilder = new SpannableStringBuilder("");
        switch (status) {
//            0初始化，1表示已生效（进行中），2表示已结束，3表示已取消
            case 0:
                spannableBuilder.append("\u672a\u5f00\u59cb", 0, 3);
                spannableBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#2cae71"))
                        , 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                break;
            case 1:
                spannableBuilder.append("\u8fdb\u884c\u4e2d", 0, 3);
                spannableBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000"))
                        , 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
            case 2:
                spannableBuilder.append("\u5df2\u7ed3\u675f", 0, 3);
                spannableBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#888888"))
                        , 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
            case 3:
                spannableBuilder.append("\u5df2\u53d6\u6d88", 0, 3);
                spannableBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#888888"))
                        , 0, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                break;
        }
        return spannableBuilder;
    }
}
