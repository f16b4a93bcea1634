/*
 * Shows a paged list of records in a RecyclerView inside a pull-to-refresh layout, with a header
 * menu that opens other screens. Refresh and load-more both go through initListData, which posts
 * the current page number; flag tells the shared response handler whether to replace the adapter
 * contents (0, refresh) or append to them (1, load more). currentPage, flag and isHasMore are
 * shared by the delegate callbacks and the response handlers, so what a response does depends on
 * the values set just before its request was sent. Tapping an item opens the detail screen with
 * that item's id.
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
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.StudyConventionListAdapter;
import com.elretec.zhdj.entity.StudyConventionListJosn;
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

public class StudyConventionListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    private StudyConventionListAdapter adapter;
    /**
     * One-based page number; refresh resets it to 1, and each load-more raises it before the
     * request is sent.
     */
    private int currentPage = 1;
    /**
     * 0 marks a refresh whose response replaces the list; 1 marks a load-more whose response is
     * appended.
     */
    private int flag = 0;
    /**
     * Set to false on an empty page or a code-3 error with items already shown; no path shown here
     * sets it back to true.
     */
    private boolean isHasMore = true;
    /**
     * Keeps the full loading view to the first load; it stays true after a failed load, so the
     * next attempt shows it again.
     */
    private boolean isFirstLoad=true;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    private PopupWindow mSearchChoosePop;


    public static void toActivity(Context context){
        Intent intent = new Intent(context, StudyConventionListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.studyconvention_list_activity;
    }

    @Override
    protected void setView() {

        setHeadText("党建指导员");


        // A plain text label is added into the header group, and taps anywhere on the group open
        // or close the menu below it.
        TextView lastClickView = new TextView(context);
        lastClickView.setTextColor(Color.WHITE);
        lastClickView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        lastClickView.setPadding(0,0,9,0);
        lastClickView.setText("操作");
        parentGroup.addView(lastClickView);

        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchChoosePop(v);
            }
        });



        adapter = new StudyConventionListAdapter(context, new StudyConventionListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(StudyConventionListJosn data) {
                StudyConventionDetailActivity.toActivity(context,data.id + "");
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        // The helper set up here is the one initListData uses to show and clear the loading state.
        initLoadViewHelper(refreshLayout);

        // The popup is built once here; showSearchChoosePop only shows or hides it.
        initChoosePopupWindow();

    }

    private void initChoosePopupWindow()
    {
        View view = getLayoutInflater().inflate(
                R.layout.c_popup_window_search_choose, null);

        // ///弹出菜单
        TextView tv_menu1 = (TextView) view.findViewById(R.id.tv_menu1);
        TextView tv_menu2 = (TextView) view.findViewById(R.id.tv_menu2);
        TextView tv_menu3 = (TextView) view.findViewById(R.id.tv_menu3);
        tv_menu1.setText("我要发布");
        tv_menu2.setText("管理发布");
        tv_menu3.setText("组织查看");
        tv_menu3.setVisibility(View.VISIBLE);
        // Focusable plus outside-touchable with a background drawable lets a touch outside the
        // menu close it.
        mSearchChoosePop = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        mSearchChoosePop.setFocusable(true);// 设置点击外部区域是否消失
        mSearchChoosePop.setOutsideTouchable(true);// 设置点击popupMenu外部区域是否能够响应
        mSearchChoosePop.setBackgroundDrawable(new ColorDrawable());

        // ///点击事件
        tv_menu1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each menu item closes the popup before opening its screen.
                if (mSearchChoosePop != null)
                    mSearchChoosePop.dismiss();

                Intent mIntent=new Intent(context,StudyConventionWriteActivity.class);
                startActivity(mIntent);
            }
        });

        tv_menu2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mSearchChoosePop != null)
                    mSearchChoosePop.dismiss();

                // 进入管理发布
                Intent mIntent=new Intent(context,StudyConventionListMyActivity.class);
                startActivity(mIntent);
            }
        });

        tv_menu3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mSearchChoosePop != null)
                    mSearchChoosePop.dismiss();

                // 进入组织查看
                AdminLookOrganizationActivity.toActivity(context, 9);
            }
        });

    }

    // 右上角弹出菜单
    private void showSearchChoosePop(View v)
    {
        // Shows the menu below the tapped view, or hides it if it is already open.
        if (mSearchChoosePop == null)
        {
            return;
        }
        if (mSearchChoosePop.isShowing())
        {
            mSearchChoosePop.dismiss();
        } else
        {
            mSearchChoosePop.showAsDropDown(v);
        }
    }



    @Override
    public void initData() {
        // Starting the refresh makes the layout call onBGARefreshLayoutBeginRefreshing, which
        // loads page 1.
        refreshLayout.beginRefreshing();
    }



    protected void initListData()
    {
        String dataString = CUrl.lsitStudyConvention;
        Map<String, String> param = new HashMap<String, String>();
        param.put("currentPage", currentPage + "");

        if(isFirstLoad){
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(param, dataString, new BaseParser<StudyConventionListJosn>() {


            @Override
            public void pareserAll(CoreDomain json, List<StudyConventionListJosn> jsonList) {
                // Success clears both the refresh and load-more indicators whichever one started
                // the request.
                helper.restore();
                isFirstLoad=false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                if (flag == 0) {
                    adapter.clear();
                }

                // An empty page ends paging, for example page 3 returning no items after pages 1
                // and 2 had data.
                if (jsonList.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(jsonList);
            }

            @Override
            public void pareserError(CoreDomain json, String Comment)
            {
                helper.restore();
                if (json != null)
                {
                    // Code 3 marks the end of data only when items are already listed; with an
                    // empty list the indicator is just cleared.
                    if (json.getCode() == 3)
                    {
                        if (adapter.getItemCount() > 0)
                        {
                            isHasMore = false;
                            helper.restore();
                        } else
                        {
                            helper.restore();
                        }
                    }
                }

                // A failed load-more steps the page back so the same page is requested next time.
                if (flag == 1)
                {
                    // Example: page 1 loads, load-more asks for page 2 and fails, currentPage
                    // returns to 1, and the next load-more asks for page 2 again.
                    currentPage--;
                }

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        this.currentPage = 1;
        this.flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is raised before the request, so its response is appended as the next page.
        this.currentPage++;
        this.flag = 1;
        initListData();
        // The request answers asynchronously, so this value reflects only responses already
        // received, not the one just requested.
        return isHasMore;
    }
}
