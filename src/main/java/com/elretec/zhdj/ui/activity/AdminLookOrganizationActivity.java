/*
 * Lets the user step down an organization tree one level at a time, then opens the search list
 * that matches the launch type for the organization chosen. Each level is a
 * SelectOrganizationFragment stacked in one container. The root level is added in setView with an
 * empty parent id. The fragment calls back through ISelectOrganization: onNext pushes a child
 * level onto the back stack, so Back pops one level, and onCommplete dispatches on type to the
 * matching search activity.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elretec.zhdj.entity.OrganizationListJson;
import com.elretec.zhdj.tools.ISelectOrganization;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.SelectOrganizationFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;

/**
 * Lets the user step down the organization tree, then opens the search list that matches the
 * type from the launch intent for the organization picked.
 */
public class AdminLookOrganizationActivity extends CBaseActivity implements ISelectOrganization {
    private FragmentManager mFragmentManager;
    private boolean mIsFinish = false;
    /**
     * Read from the launch intent. Only the four-argument toActivity sends year and month.
     */
    private int type;
    private String year;
    private String month;

    public static void toActivity(Context context, int type) {
        context.startActivity(new Intent(context, AdminLookOrganizationActivity.class).putExtra("type", type));
    }

    public static void toActivity(Context context, int type, String year, String month) {
        context.startActivity(new Intent(context, AdminLookOrganizationActivity.class).putExtra("type", type)
                .putExtra("year", year).putExtra("month", month));
    }

    @Override
    protected int getContentView() {
        return R.layout.cselect_organization_activity;
    }

    @Override
    protected void setView() {
        // A missing "type" extra defaults to 0, which selects the party meeting search list in
        // onCommplete; year and month stay null unless the four-argument launcher was used.
        type = getIntent().getIntExtra("type", 0);
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        setHeadText("选择要查看的组织");
        mFragmentManager = getSupportFragmentManager();

        // 开启Fragment事务
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        SelectOrganizationFragment fragment = SelectOrganizationFragment.newInstance("", CUrl.getZhiBuOrganizationList, "查看");
        // The root level is not put on the back stack, so pressing Back at the root leaves the
        // activity instead of showing an empty container.
        transaction.add(R.id.fragment_container, fragment);
        // 通知Fragment可见
        fragment.setUserVisibleHint(true);
        transaction.commit();


    }

    @Override
    public void onBackPressed() {
        // When mIsFinish is true the activity closes at once, skipping the fragment back stack;
        // otherwise the default handling pops one organization level, or closes the activity at
        // the root.
        if (mIsFinish) {
            finish();
        } else {
            super.onBackPressed();
        }


    }

    @Event(R.id.bar)
    private void onAppBarClick(View view) {
        // The id checked here is the left item of the shared app bar from the common library's
        // resources, so tapping it behaves like the system Back key.
        if (view.getId() == com.zxg.common.R.id.left) {
            onBackPressed();
        }
    }

    @Override
    public void initData() {


    }


    /**
     * Each deeper level is added on top of the previous ones rather than replacing them, so
     * popping the back stack uncovers the parent level with its state intact. The four animations
     * cover enter, exit, pop-enter and pop-exit.
     */
    @Override
    public void onNext(String pid) {
        // 开启新Fragment事务
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Fragment切换左滑右滑效果
        transaction.setCustomAnimations(R.anim.c_slide_right_in, R.anim.c_slide_left_out,
                R.anim.c_slide_left_in, R.anim.c_slide_right_out);
        // FrameLayout放置多个Fragment
        SelectOrganizationFragment fragment = SelectOrganizationFragment.newInstance(pid, CUrl.getZhiBuOrganizationList, "查看");
        // The back stack entry name includes pid, so each pushed level has its own entry.
        transaction.add(R.id.fragment_container, fragment);
        // Fragment回退栈管理
        transaction.addToBackStack(SelectOrganizationFragment.class.getSimpleName() + pid);
        // 通知Fragment可见
        fragment.setUserVisibleHint(true);
        transaction.commit();
    }

    @Override
    public void onCommplete(OrganizationListJson data) {
        // Only types 0–7 and 9 open a screen; 8 or any other value does nothing and the picker
        // stays on screen. Only type 6 forwards the year and month from the launch intent.
        switch (type) {
            case 0:
                PartyMeetingSearchListActivity.toActivity(context, -1, data.id);
                break;
            case 1:
                DayCharitySearchListActivity.toActivity(context, -1, data.id);
                break;
            case 2:
                PioneerProjectSearchListActivity.toActivity(context, data.id);
                break;
            case 3:
                ShowContrastSearchListActivity.toActivity(context, 0, data.id);
                break;
            case 4:
                PoliticalBirthdaySearchListActivity.toActivity(context, 0, data.id);
                break;
            case 5:
                OfferLoveSearchListActivity.toActivity(context, -1, data.id);
                break;
            case 6:
                PartyActivitiesdaySearchListActivity.toActivity(context, data.id, year, month);
                break;
            case 7:
                ReunionSearchListActivity.toActivity(context, -1, data.id);
                break;
            case 9:
                StudyConventionSearchListActivity.toActivity(context, -1, data.id);
                break;
        }
    }
}
