/*
 * Hosts a stack of OrganizationListFragment levels in its own child fragment manager. initView
 * adds the root list with parent id "0", and onNext pushes a deeper list for a chosen parent id on
 * top, so each back press pops one level. onNext uses the manager stored by initView, so initView
 * must run first.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj_sjkg.R;

/**
 * 支部Fragment<br>
 * 
 */
public class ZhiBuOrganizationListFragment extends CBaseFragment {

	private FragmentManager mFragmentManager;

	public static ZhiBuOrganizationListFragment newInstance() {
		ZhiBuOrganizationListFragment fragment = new ZhiBuOrganizationListFragment();
		return fragment;
	}

	public ZhiBuOrganizationListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.zhibu_prganization_list_fragment,
				container, false);
	}

	@Override
	protected void initView() {
		// The root level is added without addToBackStack, so back presses never remove it.
		mFragmentManager = getChildFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		OrganizationListFragment zhibuFragment = OrganizationListFragment
				.newInstance("0");
		ft.add(R.id.fragment_container, zhibuFragment);
		zhibuFragment.setUserVisibleHint(true);
		ft.commit();
	}

	@Override
	public void onVisableChange(boolean isVisibleToUser) {
	}
	/**
	 * 开启
	 * @param parent_id
	 */
	public void onNext(String parent_id){
		// Each level is added over the previous one rather than replacing it, and its back stack
		// entry is named by the class name plus the parent id, e.g. "OrganizationListFragment12".
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.setCustomAnimations(com.zxg.common.R.anim.c_slide_right_in,
				com.zxg.common.R.anim.c_slide_left_out,
				com.zxg.common.R.anim.c_slide_left_in,
				com.zxg.common.R.anim.c_slide_right_out);
		OrganizationListFragment zhibuListFragment = OrganizationListFragment
				.newInstance(parent_id);
		ft.add(R.id.fragment_container, zhibuListFragment);
		  ft.addToBackStack(OrganizationListFragment.class.getSimpleName() + parent_id);
		zhibuListFragment.setUserVisibleHint(true);
		ft.commit();
	}
}
