/*
 * Lets the user pick an organization step by step, then opens the search list for the meeting kind
 * named by the "type" extra. setView shows the first selection fragment. Each onNext adds another
 * fragment for the chosen pid to the back stack, so Back moves up one level. onCommplete gets the
 * final choice and dispatches on type. year and month are only passed on for type 6.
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

public class MeetingLookOrganizationActivity extends CBaseActivity implements ISelectOrganization {

    private FragmentManager mFragmentManager;
    private boolean mIsFinish = false;
    private int type;
    private String year;
    private String month;

    @Override
    protected int getContentView() {
        return R.layout.cselect_organization_activity;
    }

    @Override
    protected void setView() {
        type = getIntent().getIntExtra("type", 0);
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        setHeadText("选择要查看的组织");
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // The root fragment uses an empty pid and is not on the back stack, so Back from it leaves
        // the activity.
        SelectOrganizationFragment fragment = SelectOrganizationFragment.newInstance("", CUrl.getMyChildOrganizationList, "查看");
        transaction.add(R.id.fragment_container, fragment);
        fragment.setUserVisibleHint(true);
        transaction.commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {
        if (mIsFinish) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only the bar's left button reacts, acting as Back.
     */
    @Event(value = R.id.app_bar)
    private void onAppBarClick(View v) {
        if (v.getId() == com.zxg.common.R.id.left) {
            onBackPressed();
        }
    }

    /**
     * Pushes a fragment listing the children of pid. It enters from the right and the old one
     * leaves to the left, with the reverse on pop. The back stack name includes the pid.
     */
    @Override
    public void onNext(String pid) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(com.zxg.common.R.anim.c_slide_right_in, com.zxg.common.R.anim.c_slide_left_out, com.zxg.common.R.anim.c_slide_left_in, com.zxg.common.R.anim.c_slide_right_out);
        SelectOrganizationFragment fragment = SelectOrganizationFragment.newInstance(pid, CUrl.getZhiBuOrganizationList, "查看");
        transaction.add(R.id.fragment_container, fragment);
        transaction.addToBackStack(SelectOrganizationFragment.class.getSimpleName() + pid);
        fragment.setUserVisibleHint(true);
        transaction.commit();
    }

    @Override
    public void onCommplete(OrganizationListJson data) {
        // Type 8 and any unlisted value open nothing. Targets differ in their first argument, 0 or
        // -1, as each target's toActivity expects.
        switch (type) {
            case 0://党员大会
                PartyMeetingSearchListActivity.toActivity(context, 0, data.id);
                break;
            case 1://爱心日
                DayCharitySearchListActivity.toActivity(context, -1, data.id);
                break;
            case 2://先锋工程 黑板报
                PioneerProjectSearchListActivity.toActivity(context, data.id);
                break;
            case 3://守法 vs 违法
                ShowContrastSearchListActivity.toActivity(context, 0, data.id);
                break;
            case 4://党员生日会
                PoliticalBirthdaySearchListActivity.toActivity(context, 0, data.id);
                break;
            case 5://金葵花课堂
                OfferLoveSearchListActivity.toActivity(context, -1, data.id);
                break;
            case 6://党员活动日
                PartyActivitiesdaySearchListActivity.toActivity(context, data.id, year, month);
                break;
            case 7://团拜会
                ReunionSearchListActivity.toActivity(context, -1, data.id);
                break;

            case 9://学习会议
                StudyConventionSearchListActivity.toActivity(context, -1, data.id);
                break;
        }
    }

    /**
     * @param context c
     * @param type    0.党员大会  1.爱心日 2.先锋工程 3.守法 vs 违法 4. 党员生日会 5.金葵花课堂 6.党员活动日 7.团拜会 8.大讨论 9.学习会议
     */
    public static void toActivity(Context context, int type) {
        // Starts without year or month, so those fields stay null. Only type 6 reads them.
        context.startActivity(new Intent(context, MeetingLookOrganizationActivity.class).putExtra("type", type));
    }

    /**
     * Used when a year and month must go with the choice, as type 6 passes them to its search
     * list.
     */
    public static void toActivity(Context context, int type, String year, String month) {
        context.startActivity(new Intent(context, MeetingLookOrganizationActivity.class).putExtra("type", type)
                .putExtra("year", year).putExtra("month", month));
    }
}
