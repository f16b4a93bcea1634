/*
 * Browses the organization hierarchy by stacking one list fragment per level in a single
 * container. setView adds the top level with an empty parent id and no back-stack entry; onNext
 * adds the level for a chosen id and records it on the back stack. Back therefore goes up one
 * level at a time, and leaves the screen once only the top level remains.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.ExhibitionOrganizationFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ExhibitionOrganizationActivity extends CBaseActivity {

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    /**
     * When true, back closes the screen at once instead of stepping up through the levels.
     */
    private boolean mIsFinish = false;

    private FragmentManager mFragmentManager;

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, ExhibitionOrganizationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.cselect_organization_activity;
    }

    @Override
    protected void setView() {
        setHeadText( "基层组织");
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        ExhibitionOrganizationFragment fragment = ExhibitionOrganizationFragment.newInstance("", CUrl.getZhiBuOrganizationList, "查看");
        // The top level is not put on the back stack, so back at this level finishes the activity.
        transaction.add(R.id.fragment_container, fragment);

        fragment.setUserVisibleHint(true);
        transaction.commit();

    }

    @Override
    public void onBackPressed() {
        if (mIsFinish)
            finish();
        else
            super.onBackPressed();
    }

    @Override
    public void initData() {

    }

    @Event(R.id.left)
    private void onAppBarClick(android.view.View view) {
        int viewId = view.getId();
        if (viewId == com.zxg.common.R.id.left) onBackPressed();
    }

    public void onNext(String pid) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(
                com.zxg.common.R.anim.c_slide_right_in,
                com.zxg.common.R.anim.c_slide_left_out,
                com.zxg.common.R.anim.c_slide_left_in,
                com.zxg.common.R.anim.c_slide_right_out);
        ExhibitionOrganizationFragment fragment = ExhibitionOrganizationFragment.newInstance(pid, CUrl.getZhiBuOrganizationList, "查看");
        // The new level is added over the previous one, not replacing it, so popping the
        // back-stack entry reveals the earlier level.
        transaction.add(R.id.fragment_container, fragment);
        // The entry name includes the parent id, so each level has its own name on the stack.
        transaction.addToBackStack(ExhibitionOrganizationFragment.class.getSimpleName() + pid);
        fragment.setUserVisibleHint(true);
        transaction.commit();

    }

}
