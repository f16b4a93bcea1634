/*
 * Entry screen for the meeting lists, with one tab ("my branch") backed by a
 * PartyMeetingListFragment. toActivity first loads the user's details and opens the screen only on
 * success, and only when the identity is not "群众". setView replaces the header's right-hand group
 * with an "操作" label; tapping it toggles a dropdown menu that initChoosePopupWindow builds once.
 * The search box opens the search activity with the current type, which page selection keeps in
 * step.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elretec.zhdj.adapter.PagerAdapter1;
import com.elretec.zhdj.entity.FragmentBean;
import com.elretec.zhdj.entity.UserdetailJson;
import com.elretec.zhdj.tools.UserTools;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.PartyMeetingListFragment;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.util.CommonUtil;
import core.windget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class PartyMeetingListActivity extends CBaseActivity {
    private PartyMeetingListFragment fragment;
    private PartyMeetingListFragment fragment1;
    @ViewInject(R.id.pager)
    ViewPager mViewPager;
    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;
    @ViewInject(R.id.et_search)
    EditText et_search;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    private PagerAdapter1 adapter;
    private boolean isFirstLoad = true;
    private PopupWindow mSearchChoosePop;
    List<FragmentBean> datas = new ArrayList<>();
    /**
     * Passed to the search screen: 1 while page 0 is selected and 0 for any other page. With a
     * single tab it stays 1.
     */
    int type = 1;

    public static void toActivity(final Context context)
    {
        UserTools.initUserData(context, new UserTools.UserInfoListener() {
            @Override
            public void success(UserdetailJson json) {
                // identityName is compared directly, so a null value would throw; any other value
                // opens the screen.
                if(json.identityName.equals("群众"))
                {
                    CommonUtil.showToast(context, "群众身份无权限查看");
                    return;
                }
                Intent intent = new Intent(context, PartyMeetingListActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void error(int flag, String notice) {
                CommonUtil.showToast(context, notice);
            }
        });
    }

    @Override
    protected void setView() {
        setHeadText("三会一课");
        // Clears whatever the layout placed in the header group so the label is its only child;
        // the click listener sits on the group, so taps on its padding count too.
        parentGroup.removeAllViews();
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // setPadding takes pixels, so this is a 9 px gap on the right edge, not scaled by density.
        tv.setPadding(0, 0, 9, 0);
        tv.setText("操作");
        parentGroup.addView(tv);

        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchChoosePop(v);
            }
        });
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whichever type the last page selection set, with null as the second
                // argument.
                PartyMeetingSearchListActivity.toActivity(context, type, null);
            }
        });

        fragment = PartyMeetingListFragment.getInstance("1");
        datas.add(new FragmentBean("我的支部",fragment, true));

        adapter = new PagerAdapter1(getSupportFragmentManager(), datas);
        mViewPager.setAdapter(adapter);
        // Room for four offscreen pages, although only one page is added here.
        mViewPager.setOffscreenPageLimit(4);

        mIndicator.setViewPager(0, mViewPager);
        mIndicator.setOnPageChangeListener(new OnPageSelectedListener());

        initChoosePopupWindow();
    }

    class OnPageSelectedListener extends ViewPager.SimpleOnPageChangeListener {
        public OnPageSelectedListener() {
            super();
        }

        @Override
        public void onPageSelected(int position) {
            // Maps position 0 to type 1 and every other position to 0.
            type = position==0?1:0;
        }
    }

    public void refresh()
    {
        // Each fragment is checked for null because fragment1 is not created in setView; only the
        // created fragments reload.
        if(fragment != null)
            fragment.initData();
        if(fragment1 != null)
            fragment1.initData();
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getContentView() {
        return R.layout.partymeeting_list_activity1;
    }

    private void initChoosePopupWindow() {
        // Five menu entries exist in the layout, but the last three are hidden, so only "my
        // initiated" and "organization view" show. The hidden entries still get click listeners.
        View choosePopupWindow = getLayoutInflater().inflate(R.layout.c_popup_window_search_choose, null);
        TextView tv_menu1 = (TextView) choosePopupWindow.findViewById(R.id.tv_menu1);
        TextView tv_menu2 = (TextView) choosePopupWindow.findViewById(R.id.tv_menu2);
        TextView tv_menu3 = (TextView) choosePopupWindow.findViewById(R.id.tv_menu3);
        TextView tv_menu4 = (TextView) choosePopupWindow.findViewById(R.id.tv_menu4);
        TextView tv_menu5 = (TextView) choosePopupWindow.findViewById(R.id.tv_menu5);
        tv_menu1.setText("我的发起");
        tv_menu2.setText("组织查看");
        tv_menu3.setText("我要发布");
        tv_menu3.setVisibility(View.GONE);
        tv_menu4.setText("统计查看");
        tv_menu4.setVisibility(View.GONE);
        tv_menu5.setText("计划查看");
        tv_menu5.setVisibility(View.GONE);

        // Sizing to the content keeps the dropdown only as wide as its visible entries.
        mSearchChoosePop = new PopupWindow(choosePopupWindow, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mSearchChoosePop.setFocusable(true);
        mSearchChoosePop.setOutsideTouchable(true);
        // A background drawable is set together with outside-touchable, so a tap outside dismisses
        // the popup; focusable lets it take the back key.
        mSearchChoosePop.setBackgroundDrawable(new ColorDrawable());

        tv_menu1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry dismisses the popup before starting the next screen, so the dropdown
                // does not stay open when the user returns.
                if (mSearchChoosePop != null) {
                    mSearchChoosePop.dismiss();
                }
                Intent intent = new Intent(context, PartyMeetingMyListActivity.class);
                startActivity(intent);
            }
        });
        tv_menu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchChoosePop != null) {
                    mSearchChoosePop.dismiss();
                }
                MeetingLookOrganizationActivity.toActivity(context, 0);
            }
        });
        tv_menu3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchChoosePop != null) {
                    mSearchChoosePop.dismiss();
                }
                PubPartyMeetingActivity.toActivity(context, null);
            }
        });
        tv_menu4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchChoosePop != null) {
                    mSearchChoosePop.dismiss();
                }
                MeetingStatisticsSelectYearActivity.toActivity(context);
            }
        });
        tv_menu5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchChoosePop != null) {
                    mSearchChoosePop.dismiss();
                }
                AdminLookOrganizationActivity.toActivity(context, 8);
            }
        });
    }

    private void showSearchChoosePop(View view) {
        // Stays quiet if the popup was never built; otherwise each tap toggles between showing it
        // below the tapped view and dismissing it.
        if (mSearchChoosePop == null) {
            return;
        }
        if (mSearchChoosePop.isShowing()) {
            mSearchChoosePop.dismiss();
        } else {
            mSearchChoosePop.showAsDropDown(view);
        }
    }
}
