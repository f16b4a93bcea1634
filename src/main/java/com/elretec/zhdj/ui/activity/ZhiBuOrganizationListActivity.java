/*
 * Shows branch organizations in two swipeable tabs, each holding an
 * AllZhiBuOrganizationListFragment created with a different argument ("1" for the first tab, "0"
 * for the second). The header button opens ZhiBuOrganizationListActivity1 as another view of the
 * branches. onCommplete hands a chosen OrganizationListJson back to the caller as the activity
 * result under "data" and closes the screen. initData does nothing; all setup happens in setView.
 */
package com.elretec.zhdj.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elretec.zhdj.adapter.PagerAdapter1;
import com.elretec.zhdj.entity.FragmentBean;
import com.elretec.zhdj.entity.OrganizationListJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.AllZhiBuOrganizationListFragment;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.windget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ZhiBuOrganizationListActivity extends CBaseActivity {

    public static void toActivity(Context context) {
        context.startActivity(new Intent(context, ZhiBuOrganizationListActivity.class));
    }

    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;

    @ViewInject(R.id.pager)
    ViewPager mViewPager;

    private boolean mIsFinish = false;
    int currentPage = 0;

    @Override
    public void initData() {
    }

    @Override
    protected void setView() {
        setHeadText("支部风采");
        head_operate.setVisibility(View.VISIBLE);
        head_operate.setImageResource(R.drawable.zhibu_change);
        head_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, ZhiBuOrganizationListActivity1.class));
            }
        });
        // Tab order follows the order of insertion into datas, so the "1" fragment is the first
        // tab and the "0" fragment the second.
        fragment = AllZhiBuOrganizationListFragment.getInstance("1");
        datas.add(new FragmentBean("科级支部",fragment,true));
        fragment1 = AllZhiBuOrganizationListFragment.getInstance("0");
        datas.add(new FragmentBean("全部支部",fragment1,true));
        PagerAdapter1 mAdapter = new PagerAdapter1(getSupportFragmentManager(),datas);
        mViewPager.setAdapter(mAdapter);
        // With a limit of 2 the adapter keeps both tabs alive, so switching tabs does not rebuild
        // either fragment.
        mViewPager.setOffscreenPageLimit(2);
        // The indicator is bound to the pager with index 0, the first tab, selected.
        mIndicator.setViewPager(0,mViewPager);
    }

    private AllZhiBuOrganizationListFragment fragment1;

    private AllZhiBuOrganizationListFragment fragment;

    /**
     * Tab entries in display order, read by PagerAdapter1 for both titles and fragments.
     */
    List<FragmentBean> datas = new ArrayList<>();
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
     * The caller receives the chosen organization in onActivityResult under the "data" key with
     * RESULT_OK. This screen finishes straight after.
     */
    public void onCommplete(OrganizationListJson data) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected int getContentView() {
        return R.layout.zhibu_organization_list_activity;
    }
}
