/*
 * Shows two tabs of the same list fragment for admin review: one built with "0" and one with "5",
 * both reading the admin list endpoint. setView fills datas, connects the pager and indicator, and
 * tracks the selected tab in type. The search box passes that value to
 * OfferLoveSearchListActivity. onResume reloads both fragments on every resume after the first
 * while the static isRefresh is true.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elretec.zhdj.adapter.PagerAdapter1;
import com.elretec.zhdj.entity.FragmentBean;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.OfferLoveLsitFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.windget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class OfferLoveAdminListActivity extends CBaseActivity {
	private static final String TAG = "OfferLoveAdminListActivity";

	@ViewInject(R.id.pager)
	ViewPager mViewPager;

	@ViewInject(R.id.mIndicator)
	TabPageIndicator mIndicator;

	/**
	 * Starts true and is never cleared in this class, so while it stays true every resume after
	 * the first reloads both tabs.
	 */
	public static boolean isRefresh = true;

	private OfferLoveLsitFragment fragment;

	private OfferLoveLsitFragment fragment1;

	@ViewInject(R.id.et_search)
	EditText et_search;

	@ViewInject(R.id.parentGroup)
	ViewGroup parentGroup;

    private PagerAdapter1 adapter;

    @Override
    public void onResume() {
        super.onResume();
        // Skips the first resume, which follows setView; isFirstLoad is set false right after this
        // check.
        if(isRefresh && !isFirstLoad){
            fragment.initData();
            fragment1.initData();
        }
        isFirstLoad = false;
    }

	@Override
	public void initData() {

	}

	public static void toActivity(Context context) {
		context.startActivity(new Intent(context , OfferLoveAdminListActivity.class));
	}

	@Override
	protected int getContentView() {
		return R.layout.partymeeting_list_activity1;
	}
    private boolean isFirstLoad=true;
	@Override
	protected void setView() {
		setHeadText("审核发起总结");

		et_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Passes the selected tab's value, for example 5 after switching to the second
                // tab, with null as the third argument.
                OfferLoveSearchListActivity.toActivity(context,type,null);
			}
		});


		fragment = OfferLoveLsitFragment.getInstance("0", CUrl.getAdminOfferLoveList,true);
		datas.add(new FragmentBean("审核发起", fragment, true));

		fragment1 = OfferLoveLsitFragment.getInstance("5", CUrl.getAdminOfferLoveList,true);
		datas.add(new FragmentBean("审核总结", fragment1, true));

        adapter = new PagerAdapter1(getSupportFragmentManager(), datas);
		mViewPager.setAdapter(adapter);
		// With only two pages, a limit of 2 keeps both fragments alive, so onResume can refresh
		// the tab that is not shown.
		mViewPager.setOffscreenPageLimit(2);

		// Starts on the first tab, which matches type's initial value of 0.
		mIndicator.setViewPager(0, mViewPager);
		mIndicator.setOnPageChangeListener(new OnPageSelectedListener());

	}

    List<FragmentBean> datas = new ArrayList<>();
	/**
	 * Mirrors the tab, 0 or 5, matching the values passed to each fragment.
	 */
	int type = 0;
	class OnPageSelectedListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int pagePosition) {
			// Position 1 gives 5, and so would any other non-zero position.
			type = pagePosition == 0 ? 0 : 5;
		}

	}

}
