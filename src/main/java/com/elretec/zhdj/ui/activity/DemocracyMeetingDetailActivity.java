/*
 * Shows one democracy meeting: a header view above four tabbed fragments in a ViewPager inside a
 * sticky navigation layout. setView reads the meeting id from the launch intent and builds the
 * fragments, the pager adapter and the tab indicator. initData posts that id and, on success,
 * hands the same detail object to the header and to all four fragments; on failure it shows the
 * message and closes the screen. The static isRefresh flag asks for a reload on the next onResume,
 * once a first load has succeeded, and activity results are passed to the document fragment.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj.adapter.ImageListAdapter;
import com.elretec.zhdj.adapter.PagerAdapter1;
import com.elretec.zhdj.entity.DemocracyMeetingDetailJosn;
import com.elretec.zhdj.entity.FragmentBean;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.DemocracyMeetingContentFragment;
import com.elretec.zhdj.ui.fragment.DemocracyMeetingDocumentFragment;
import com.elretec.zhdj.ui.fragment.DemocracyMeetingMemberFragment;
import com.elretec.zhdj.ui.fragment.DemocracyMeetingSummaryFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.DemocracyMeetingDetailHeadView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.windget.StickyNavLayout;
import core.windget.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DemocracyMeetingDetailActivity extends CBaseActivity {
  /**
   * Public and static, so it is shared by every instance; onResume reloads when it is true and
   * then sets it back to false.
   */
  public static boolean isRefresh=false;


    /**
     * The id travels under the "democracyMeetingId" extra, the same key that setView reads.
     */
    public static void toActivity(Context context, String democracyMeetingId) {
        Intent intent = new Intent(context, DemocracyMeetingDetailActivity.class);
        intent.putExtra("democracyMeetingId",democracyMeetingId);
        context.startActivity(intent);
    }
	@ViewInject(R.id.headView)
	DemocracyMeetingDetailHeadView headView;
	@ViewInject(R.id.drag_layout)
	StickyNavLayout drag_layout;
	@ViewInject(R.id.parentGroup)
	ViewGroup parentGroup;


	private PagerAdapter1 adapter;
	@ViewInject(R.id.head_goback)
	ImageView head_goback;
	@ViewInject(R.id.head_title)
	TextView head_title;
	@ViewInject(R.id.head_operate)
	protected View head_operate;

	@Override
	protected int getContentView() {
		return R.layout.democracymeeting_detail_activity;
	}

	List<FragmentBean> datas = new ArrayList<FragmentBean>();

	/**
	 * Tab titles by index; setView adds the fragments in the same order, so title 0 belongs to the
	 * content fragment and title 3 to the summary fragment.
	 */
	String[] menus = {"学习内容","参与人员","学习资料","现场总结"};
	@ViewInject(R.id.mIndicator)
	TabPageIndicator mIndicator;
	@ViewInject(com.zxg.common.R.id.stickyNavLayout_ViewPage)
	ViewPager mViewPager;

	protected DemocracyMeetingDetailJosn democracyMeetingDetail;
	private ImageListAdapter imageListAdapter;
	private String democracyMeetingId;

	@Override
	protected void onResume() {
		super.onResume();
		// isFirstLoad is cleared only after a successful load, so a reload request made before the
		// first data arrives leaves isRefresh true until a later resume.
		if (isRefresh&&!isFirstLoad) {
			initData();
			isRefresh=false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void setView() {
		// Requires the launch intent to carry extras, as toActivity does; the id is later sent to
		// the server as a string.
		democracyMeetingId = getIntent().getExtras().getString("democracyMeetingId");
		head_title.setText("会议详情");
		head_operate.setVisibility(View.INVISIBLE);

		initLoadViewHelper(drag_layout);

		// Emptying the list first keeps the pager at exactly four pages if setView runs again.
		datas.clear();
		contentFragment = DemocracyMeetingContentFragment.newInstance();
		memberFragment = DemocracyMeetingMemberFragment.newInstance();
		documentFragment = DemocracyMeetingDocumentFragment.newInstance();
		summaryFragment =  DemocracyMeetingSummaryFragment.newInstance();
		datas.add(new FragmentBean(menus[0], contentFragment, true));
		datas.add(new FragmentBean(menus[1], memberFragment, true));
		datas.add(new FragmentBean(menus[2], documentFragment, true));
		datas.add(new FragmentBean(menus[3], summaryFragment, true));
		adapter = new PagerAdapter1(getSupportFragmentManager(), datas);
		mViewPager.setAdapter(adapter);
		// A limit of 20 is above the four pages, so every fragment stays alive and receives
		// setDefaultData even while its tab is off screen.
		mViewPager.setOffscreenPageLimit(20);
		mIndicator.setViewPager(0, mViewPager);
}

	@Override
	public void initData() {

		Map<String, String> params = new HashMap<String, String>();
		// Unlike the list screens, each load shows the full loading view, including reloads
		// triggered from onResume.
		helper.showLoading("正在获取数据");
		params.put("id", democracyMeetingId + "");
		HttpUtil.post(params, CUrl.detailDemocracyMeeting,
				new BaseParser<DemocracyMeetingDetailJosn>() {

					@Override
					public void pareserError(CoreDomain doamin, String Comment) {
						// Any load failure shows the server's message and then closes the detail
						// screen.
						showToastMsg(Comment);
						finish();
					}

					@Override
					public void pareserAll(CoreDomain doamin,
										   DemocracyMeetingDetailJosn obj) {
						isFirstLoad = false;
						helper.restore();
						// One shared object is kept here and passed to the header and to every
						// tab, so all of them show the same response.
						democracyMeetingDetail = obj;
						headView.setDefaultData(obj);
						contentFragment.setDefaultData(obj);
						memberFragment.setDefaultData(obj);
						documentFragment.setDefaultData(obj);
						summaryFragment.setDefaultData(obj);
					}
				});
	}



	/**
	 * Posts the meeting id to the cancel endpoint; on success it shows the server's message,
	 * reloads this screen, asks any running meeting list screens to reload, and closes; on failure
	 * it only shows the message.
	 */
	private void cancleMeeting(DemocracyMeetingDetailJosn item) {
		String cancleUrl = CUrl.cancleDemocracyMeeting;
		Map<String, String> cancleParam = new HashMap<String, String>();
		cancleParam.put("id", item.id+"");
		HttpUtil.post(cancleParam,cancleUrl,new BaseParser<String>() {

			@Override
			public void pareserAll(CoreDomain doamin, String obj) {
				showToastMsg(doamin.getMessage()+"");
				initData();
				// 刷新已打开的会议列表页面
				if(appContext.isActivityRuning(DemocracyMeetingListMyActivity.class)){
					appContext.getRuningActivity(DemocracyMeetingListMyActivity.class).initData();
				}
				if (appContext.isActivityRuning(DemocracyMeetingListActivity.class)) {
					appContext.getRuningActivity(DemocracyMeetingListActivity.class).initData();
				}
				finish();
			}

			@Override
			public void pareserError(CoreDomain obj, String msg) {
				showToastMsg(msg);
			}
		});
	}

	@Event(value = {R.id.tv_stop,  R.id.head_goback})
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_goback:
				finish();
				break;
			default:
				break;
		}
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are passed only to the document fragment, and only once setView has created it.
		if (documentFragment != null) {
			documentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Created in setView; initData's success callback writes into all four, so setView must have
	 * run before a response arrives.
	 */
	private DemocracyMeetingContentFragment contentFragment;
	private DemocracyMeetingMemberFragment memberFragment;
	private DemocracyMeetingDocumentFragment documentFragment;
	private DemocracyMeetingSummaryFragment summaryFragment;
	private boolean isFirstLoad = true;
	private static String trueName;

}
