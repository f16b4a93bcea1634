/*
 * Hosts a single ZhiBuOrganizationListFragment in fragment_container instead of a tabbed pager. It
 * relays calls to that fragment and hands a chosen organization back to the caller. onNext
 * forwards a pid to the fragment. onCommplete returns an OrganizationListJson under "data" with
 * RESULT_OK and closes the screen.
 */
package com.elretec.zhdj.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elretec.zhdj.entity.OrganizationListJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.ZhiBuOrganizationListFragment;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;

public class ZhiBuOrganizationListActivity1 extends CBaseActivity {

    @Override
    public void initData() {
    }

    @Override
    protected void setView() {
        setHeadText("支部风采");
        mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
        mTransaction.add(R.id.fragment_container, zhiBuOrganizationListFragment = ZhiBuOrganizationListFragment.newInstance());

        // The fragment is not inside a ViewPager, so its visible hint is set here by hand.
        zhiBuOrganizationListFragment.setUserVisibleHint(true);
        mTransaction.commit();
        currentPage = 0;
    }

    private ZhiBuOrganizationListFragment zhiBuOrganizationListFragment;



    private boolean mIsFinish = false;
    int currentPage = 0;

    @Override
    public void onBackPressed() {
        if (mIsFinish) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Event(R.id.appBar)
    private void onAppBarClick(View v) {
        int id = v.getId();
        if (id == R.id.left) {
            onBackPressed();
        }
    }

    private FragmentManager mFragmentManager;

    /**
     * This uses the fragment field assigned in setView, so it must not be called before setView
     * has run.
     */
    public void onNext(String pid) {
        zhiBuOrganizationListFragment.onNext(pid);
    }

    /**
     * Returns the selection to the caller under "data", the same key the tabbed list screen uses,
     * then finishes.
     */
    public void onCommplete(OrganizationListJson data) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getContentView() {
        return R.layout.zhibu_organization_list_activity1;
    }
}
