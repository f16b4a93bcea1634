/*
 * A step-by-step organization picker in which each level is a SelectOrganizationFragment stacked
 * in fragment_container. setView adds the root level, with an empty id, outside the back stack.
 * Fragments call onNext through ISelectOrganization to push a child level onto the back stack, and
 * call onCommplete to return the chosen OrganizationListJson. Pressing back pops one level at a
 * time until the root is reached.
 */
package com.elretec.zhdj.ui.activity;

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

public class CSelectOrganizationActivity extends CBaseActivity implements ISelectOrganization {

	private FragmentManager mFragmentManager;

	private boolean mIsFinish = false;


	@Override
	public void initData() {
	}

	@Override
	protected void setView() {
		setHeadText("选择组织");
		mFragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		SelectOrganizationFragment fragment = SelectOrganizationFragment.newInstance("", CUrl.getOrganizationList, "选择");
		// The root level is not added to the back stack, so back pressed on it falls through to
		// finishing the activity.
		transaction.add(R.id.fragment_container, fragment);
		fragment.setUserVisibleHint(true);
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		// While mIsFinish is false, super pops one pushed level per press and finishes only when
		// the back stack is empty.
		if(mIsFinish){
			finish();
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * Only the app bar's left button is handled, and it goes through onBackPressed so it behaves
	 * like the system back key.
	 */
	@Event(2131297459)
	private void onAppBarClick(View v) {
		if (v.getId() == com.zxg.common.R.id.left) {
			onBackPressed();
		}
	}

	@Override
	public void onNext(String id) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// The four animations are enter, exit, pop-enter and pop-exit, so going back slides in the
		// opposite direction.
		transaction.setCustomAnimations(com.zxg.common.R.anim.c_slide_right_in, com.zxg.common.R.anim.c_slide_left_out, com.zxg.common.R.anim.c_slide_left_in, com.zxg.common.R.anim.c_slide_right_out);
		SelectOrganizationFragment fragment = SelectOrganizationFragment.newInstance(id, CUrl.getOrganizationList, "选择");
		transaction.add(R.id.fragment_container, fragment);
		// The back-stack entry name combines the fragment class name and the organization id of
		// that level.
		transaction.addToBackStack(SelectOrganizationFragment.class.getSimpleName()+id);
		fragment.setUserVisibleHint(true);
		transaction.commit();
	}

	@Override
	public void onCommplete(OrganizationListJson data) {
		Intent intent = new Intent();
		// The choice is returned under the key "data" with RESULT_OK, for the caller's
		// onActivityResult.
		intent.putExtra("data", data);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected int getContentView() {
		return R.layout.cselect_organization_activity;
	}
}
