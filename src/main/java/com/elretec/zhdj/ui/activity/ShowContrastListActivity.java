/*
 * Hosts two tabs of the same list fragment, created with the arguments "1" and "2", inside a
 * ViewPager driven by a TabPageIndicator. A header label toggles a three-item menu popup, and the
 * search field opens the search screen. The selected tab sets the type handed to that search
 * screen, so a search follows the visible tab. On every resume after the first, the static
 * isRefresh flag makes both fragments reload once, and the flag is then cleared.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elretec.zhdj.adapter.PagerAdapter1;
import com.elretec.zhdj.entity.FragmentBean;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.ShowContrastListFragment;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.windget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ShowContrastListActivity extends CBaseActivity {
    private static final String TAG = "ShowContrastListActivity";
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;
    @ViewInject(R.id.pager)
    ViewPager mViewPager;

    private PagerAdapter1 adapter;
    @ViewInject(R.id.et_search)
    EditText et_search;
    private ShowContrastListFragment fragment;
    private ShowContrastListFragment fragment1;
    /**
     * Public and static, so any code can request a reload. The value outlives a single instance of
     * this screen and is reset only after onResume has reloaded the fragments.
     */
    public static boolean isRefresh = false;
    /**
     * Cleared at the end of the first onResume, so the resume that follows creation never triggers
     * the reload.
     */
    private boolean isFirstLoad = true;

    List<FragmentBean> datas = new ArrayList<FragmentBean>();

    private PopupWindow mSearchChoosePop;

    /**
     * Type sent to the search screen. It starts at 1 to match tab 0, which is selected at start,
     * and OnPageSelectedListener keeps it in step afterwards.
     */
    int type=1;
    @Override
    public void onResume() {
        super.onResume();
        if (isRefresh && !isFirstLoad) {
            fragment.initData();
            fragment1.initData();
            isRefresh = false;
        }
        isFirstLoad = false;
    }
    @Override
    protected void setView() {
        setHeadText("三亮三比");
        // The header slot is emptied and refilled with one text label. The click listener sits on
        // the group rather than the label, so a tap anywhere in the slot opens the menu.
        parentGroup.removeAllViews();
        TextView tv = new TextView(context);
        tv.setTextColor(0xffffffff);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setPadding(0, 0, 9, 0);
        tv.setText("操作");
        parentGroup.addView(tv);
        parentGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchChoosePop(v);
            }
        });
        et_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen with the type of the visible tab and a null ogid.
                ShowContrastSearchListActivity.toActivity(context, type, null);
            }
        });
        fragment = ShowContrastListFragment.getInstance("1");
        datas.add(new FragmentBean("三亮", fragment, true));
        fragment1 = ShowContrastListFragment.getInstance("2");
        datas.add(new FragmentBean("三比", fragment1, true));
        adapter = new PagerAdapter1(getSupportFragmentManager(), datas);
        mViewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments alive while the other tab is
        // shown, so onResume can call initData on each of them.
        mViewPager.setOffscreenPageLimit(2);
        mIndicator.setViewPager(0, mViewPager);
        mIndicator.setOnPageChangeListener(new OnPageSelectedListener());
        // The popup is built once here, so showSearchChoosePop finds it non-null from the first
        // header click onward.
        initChoosePopupWindow();
    }
    /**
     * Maps the selected page to the search type: page 0 gives 1 and page 1 gives 0. For example,
     * swiping to the second tab sets type to 0.
     */
    class OnPageSelectedListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            type=position==0?1:0;
        }
    }
    @Override
    public void initData() {

    }


    @Override
    protected int getContentView() {
        return R.layout.showcontrast_list_activity;
    }
    private void initChoosePopupWindow() {
        View contentView = getLayoutInflater().inflate(
                R.layout.c_popup_window_search_choose, null);
        TextView tvMenu1 = (TextView) contentView.findViewById(R.id.tv_menu1);
        TextView tvMenu2 = (TextView) contentView.findViewById(R.id.tv_menu2);
        TextView tvMenu3 = (TextView) contentView.findViewById(R.id.tv_menu3);

        tvMenu1.setText("我要发布");
        tvMenu2.setText("我的发起");
        tvMenu3.setText("组织查看");
        // Only the third item is forced visible; the first two keep the visibility set in the
        // layout.
        tvMenu3.setVisibility(View.VISIBLE);

        mSearchChoosePop = new PopupWindow(contentView,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Being focusable and outside-touchable with a non-null background lets a tap outside or
        // the back key dismiss the popup. On older platform versions, outside dismissal needs that
        // background to be set.
        mSearchChoosePop.setFocusable(true);
        mSearchChoosePop.setOutsideTouchable(true);
        mSearchChoosePop.setBackgroundDrawable(new ColorDrawable());

        // 为popwindow里面的控件设置事件

        tvMenu1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each menu item closes the popup before starting its screen, so the menu
                        // is no longer showing when the user comes back.
                        if (mSearchChoosePop != null) {
                            mSearchChoosePop.dismiss();
                        }
                        ShowContrastActivityPub.toActivity(ShowContrastListActivity.this.context);
                    }
                });
        tvMenu2.setOnClickListener(new OnClickListener() { // 我的帖子
                    @Override
                    public void onClick(View v) {
                        if (mSearchChoosePop != null) {
                            mSearchChoosePop.dismiss();
                        }
                        Intent intent = new Intent(ShowContrastListActivity.this.context, ShowContrastMyListActivity.class);
                        startActivity(intent);
                    }
                });
        tvMenu3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mSearchChoosePop != null) {
                            mSearchChoosePop.dismiss();
                        }
                        AdminLookOrganizationActivity.toActivity(context, 3);
                    }
                });
    }
    /**
     * Acts as a toggle: a second header click while the menu is open closes it instead of
     * reopening it. The popup is anchored below the clicked view.
     */
    private void showSearchChoosePop(View v) {
        if (mSearchChoosePop == null) {
            return;
        }
        if (mSearchChoosePop.isShowing()) {
            mSearchChoosePop.dismiss();
        } else {
            mSearchChoosePop.showAsDropDown(v);
        }
    }

}
