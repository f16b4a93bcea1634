/*
 * Shows one group meeting as a header view over four tabs (description, participants, materials,
 * summary) in a sticky pager. setView reads the meeting id from the intent and builds the four
 * fragments. initData posts the id and hands the parsed detail to the header and all four
 * fragments; on error it shows the message and closes. The static isRefresh flag lets other code
 * request a reload, which happens on the next onResume. cancleMeeting posts a cancel, then reloads
 * this screen and any running meeting-list screens before closing.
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
import com.elretec.zhdj.entity.FragmentBean;
import com.elretec.zhdj.entity.GroupMeetingDetailJosn;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.GroupMeetingContentFragment;
import com.elretec.zhdj.ui.fragment.GroupMeetingDocumentFragment;
import com.elretec.zhdj.ui.fragment.GroupMeetingMemberFragment;
import com.elretec.zhdj.ui.fragment.GroupMeetingSummaryFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.GroupMeetingDetailHeadView;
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

/**
 * 会议详情
 */
public class GroupMeetingDetailActivity extends CBaseActivity {

    /**
     * Set from outside this class; onResume reloads and clears it, but only after a first load has
     * succeeded.
     */
    public static boolean isRefresh = false;


    @ViewInject(R.id.head_goback)
    ImageView head_goback;
    /**
     * Hidden in setView, and onClick has no case for it.
     */
    @ViewInject(R.id.head_operate)
    protected View head_operate;
    @ViewInject(R.id.head_title)
    TextView head_title;
    @ViewInject(R.id.drag_layout)
    StickyNavLayout drag_layout;
    @ViewInject(R.id.headView)
    GroupMeetingDetailHeadView headView;
    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;
    @ViewInject(com.zxg.common.R.id.stickyNavLayout_ViewPage)
    ViewPager mViewPager;
    /**
     * The tab list given to the pager adapter, in the same order as menus and the pager pages.
     */
    List<FragmentBean> datas = new ArrayList<FragmentBean>();
    String[] menus = new String[]{"会议说明", "参与人员","会议资料","会议总结"};
    private GroupMeetingContentFragment contentFragment;
    private GroupMeetingMemberFragment memberFragment;
    private GroupMeetingDocumentFragment documentFragment;
    private GroupMeetingSummaryFragment summaryFragment;
    private PagerAdapter1 adapter;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    protected GroupMeetingDetailJosn groupMeetingDetail;
    /**
     * Stays true until the first successful response, so onResume cannot reload before any data
     * exists.
     */
    private boolean isFirstLoad = true;
    private ImageListAdapter imageListAdapter;
    private String groupMeetingId;

    /**
     * 打开会议详情页
     */
    public static void toActivity(Context context, String groupMeetingId) {
        Intent intent = new Intent(context, GroupMeetingDetailActivity.class);
        intent.putExtra("groupMeetingId", groupMeetingId);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh && !isFirstLoad) {
            initData();
            isRefresh = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //取消订阅事件
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void setView() {
        groupMeetingId = getIntent().getExtras().getString("groupMeetingId");
        head_title.setText("会议详情");
        head_operate.setVisibility(View.INVISIBLE);
        initLoadViewHelper(drag_layout);

        // Clearing first keeps the tab list at exactly four entries.
        datas.clear();
        contentFragment = GroupMeetingContentFragment.newInstance();
        memberFragment = GroupMeetingMemberFragment.newInstance();
        documentFragment = GroupMeetingDocumentFragment.newInstance();
        summaryFragment = GroupMeetingSummaryFragment.newInstance();
        datas.add(new FragmentBean(menus[0], contentFragment, true));
        datas.add(new FragmentBean(menus[1], memberFragment, true));
        datas.add(new FragmentBean(menus[2], documentFragment, true));
        datas.add(new FragmentBean(menus[3], summaryFragment, true));
        adapter = new PagerAdapter1(getSupportFragmentManager(), datas);
        mViewPager.setAdapter(adapter);
        //设置缓存的页面数量
        mViewPager.setOffscreenPageLimit(20);
        int i = 0;
        // The indicator starts on the first tab.
        mIndicator.setViewPager(i, mViewPager);
    }

    @Override
    public void initData() {
        HashMap<String, String> params = new HashMap<String, String>();
        helper.showLoading("正在获取数据");
        params.put("id", groupMeetingId + "");
        HttpUtil.post(params, CUrl.detailGroupMeeting, new BaseParser<GroupMeetingDetailJosn>() {
            @Override
            public void pareserError(CoreDomain core, String Comment) {
                GroupMeetingDetailActivity.this.showToastMsg(Comment);
                finish();
            }

            @Override
            public void pareserAll(CoreDomain core, GroupMeetingDetailJosn data) {
                // Only a successful load clears isFirstLoad, which is what enables the onResume
                // reload path.
                isFirstLoad = false;
                helper.restore();
                groupMeetingDetail = data;
                headView.setDefaultData(data);
                contentFragment.setDefaultData(data);
                memberFragment.setDefaultData(data);
                documentFragment.setDefaultData(data);
                // Every tab gets the same detail object, and each one renders its own part.
                summaryFragment.setDefaultData(data);
            }
        });
    }


    private void cancleMeeting(GroupMeetingDetailJosn data) {
        String url = CUrl.cancleGroupMeeting;
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("id", data.id + "");
        HttpUtil.post(requestParams, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain core, String result) {
                // After a successful cancel, this screen reloads. Each meeting-list screen that is
                // currently running reloads too; for example, if only GroupMeetingListActivity is
                // open, only its initData runs. This screen then finishes.
                showToastMsg(core.getMessage() + "");
                initData();
                if (appContext.isActivityRuning(GroupMeetingListMyActivity.class)) {
                    GroupMeetingListMyActivity activity = (GroupMeetingListMyActivity) appContext.getRuningActivity(GroupMeetingListMyActivity.class);
                    activity.initData();
                }
                if (appContext.isActivityRuning(GroupMeetingListActivity.class)) {
                    GroupMeetingListActivity activity = (GroupMeetingListActivity) appContext.getRuningActivity(GroupMeetingListActivity.class);
                    activity.initData();
                }
                GroupMeetingDetailActivity.this.finish();
            }

            @Override
            public void pareserError(CoreDomain core, String Comment) {
                showToastMsg(Comment);
            }
        });
    }

    /**
     * Both header views are bound here, but only the back button has a case, and it closes the
     * screen.
     */
    @Event({R.id.head_goback, R.id.head_operate})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_goback:
                finish();
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are forwarded to the materials fragment, the only tab that receives
        // them here.
        if (documentFragment != null) {
            documentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.groupmeeting_detail_activity;
    }
}
