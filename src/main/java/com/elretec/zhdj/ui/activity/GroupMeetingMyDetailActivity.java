/*
 * Shows one meeting's details for the current user. setView builds four tabs (description,
 * participants, materials, summary), each backed by a fragment in a ViewPager. initData posts the
 * meeting id to the detail endpoint and passes the parsed result to the head view and all four
 * fragments. The meeting's status decides which action bar appears: the edit/cancel bar for status
 * 0, the write-summary bar for status 1, and neither otherwise. Cancelling asks for confirmation,
 * posts to the cancel endpoint, reloads any running meeting-list screens and closes this screen.
 * The public static isRefresh flag makes onResume reload, but only after a first load has
 * succeeded.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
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
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的会议详情
 */
public class GroupMeetingMyDetailActivity extends CBaseActivity {

    @ViewInject(R.id.headView)
    GroupMeetingDetailHeadView headView;

    @ViewInject(R.id.head_goback)
    ImageView head_goback;
    @ViewInject(R.id.head_title)
    TextView head_title;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @ViewInject(R.id.content_view)
    View content_view;

    @ViewInject(R.id.edit_lay)
    View edit_lay;
    @ViewInject(R.id.cancle_btn)
    View cancle_btn;
    @ViewInject(R.id.finish_lay)
    View finish_lay;
    @ViewInject(R.id.edit_btn)
    View edit_btn;
    @ViewInject(R.id.finish_btn)
    View finish_btn;


    private PagerAdapter1 adapter;
    private ImageListAdapter imageListAdapter;

    /**
     * Tab entries for the pager, in the same order as menus, so list index equals page position.
     * The list is cleared in setView before filling, so setView never leaves more than these four
     * entries.
     */
    List<FragmentBean> datas = new ArrayList<FragmentBean>();

    private GroupMeetingContentFragment contentFragment;
    private GroupMeetingSummaryFragment summaryFragment;//总结
    private GroupMeetingMemberFragment memberFragment;//成员
    private GroupMeetingDocumentFragment documentFragment;//资料

    /**
     * Tab titles, paired by index with the fragments in setView: 0 content, 1 members, 2
     * documents, 3 summary.
     */
    String[] menus = new String[]{"会议说明", "参与人员", "会议资料", "会议总结"};
    /**
     * Stays null until the first successful load. The edit, cancel and finish handlers check it,
     * so taps made before data arrives do nothing.
     */
    protected GroupMeetingDetailJosn groupMeetingDetail;

    @ViewInject(R.id.head_operate)
    protected View head_operate;

    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;// 标签模块

    @ViewInject(R.id.pager)
    ViewPager mViewPager;//内容页

    private static String trueName;

    /**
     * The id travels as the "groupMeetingId" extra, which setView reads back with getExtras(), so
     * the intent must carry extras.
     */
    public static void toActivity(Context context, String groupMeetingId) {
        Intent intent = new Intent(context, GroupMeetingMyDetailActivity.class);
        intent.putExtra("groupMeetingId", groupMeetingId);
        context.startActivity(intent);
    }

    private String groupMeetingId;
    /**
     * Cleared only in the success callback of initData. Until then, onResume will not trigger a
     * reload even if isRefresh is set.
     */
    private boolean isFirstLoad = true;

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the EventBus registration balanced
        // across every resume and pause.
        EventBus.getDefault().register(this);
        // Reloads at most once per setting of the flag, because it is reset right after the
        // request starts. Example: a first load succeeds, isRefresh becomes true, the screen
        // resumes, one reload runs and the flag goes back to false.
        if (isRefresh && !isFirstLoad) {
            initData();
            isRefresh = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static, so it is shared by every instance of this activity, not owned by one screen.
     */
    public static boolean isRefresh;

    @Override
    protected void setView() {
        groupMeetingId = getIntent().getExtras().getString("groupMeetingId");

        head_title.setText("会议详情");
        head_operate.setVisibility(View.INVISIBLE);
        initLoadViewHelper(content_view);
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
        // The limit is far above the four pages, so no tab fragment is destroyed while swiping and
        // each keeps the data given to it by setDefaultData.
        mViewPager.setOffscreenPageLimit(20);
        //设置Viewpager
        mIndicator.setViewPager(0, mViewPager);

        // Both action bars stay hidden until the loaded status decides which one to show.
        finish_lay.setVisibility(View.GONE);
        edit_lay.setVisibility(View.GONE);

        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupMeetingDetail != null)
                    GroupMeetingWriteActivity.toActivity(context, groupMeetingDetail.id + "");
            }
        });
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupMeetingDetail != null) {
                    // Only the positive button calls cancleMeeting; both buttons dismiss the
                    // dialog.
                    new AlertDialog.Builder(context).setMessage("是否取消(结束)本次会议？")
                            .setPositiveButton("我想好了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    cancleMeeting(groupMeetingDetail);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        });
        finish_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupMeetingDetail != null)
                    GroupMeetingSummaryWriteActivity.toActivity(context, groupMeetingDetail.id + "");
            }
        });
    }

    @Override
    public void initData() {
        Map<String, String> ps = new HashMap<>();
        // Covers content_view, which was registered with initLoadViewHelper in setView; it is
        // restored only in the success callback.
        helper.showLoading("正在获取数据");
        ps.put("id", groupMeetingId + "");
        HttpUtil.post(ps, CUrl.detailGroupMeeting, new BaseParser<GroupMeetingDetailJosn>() {
            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                showToastMsg(message);
                finish();
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, GroupMeetingDetailJosn object) {
                isFirstLoad = false;
                helper.restore();
                groupMeetingDetail = object;
                headView.setDefaultData(object);
                contentFragment.setDefaultData(object);
                memberFragment.setDefaultData(object);
                documentFragment.setDefaultData(object);
                summaryFragment.setDefaultData(object);

                // Example: status 0 shows the edit/cancel bar, status 1 shows only the summary
                // bar, and 2 or any other value hides both.
                switch (CommonUtil.null2Int(object.status)) {
                    case 0:
                        finish_lay.setVisibility(View.GONE);
                        edit_lay.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        finish_lay.setVisibility(View.VISIBLE);
                        edit_lay.setVisibility(View.GONE);
                        break;
                    case 2:
                        finish_lay.setVisibility(View.GONE);
                        edit_lay.setVisibility(View.GONE);
                        break;
                    default:
                        finish_lay.setVisibility(View.GONE);
                        edit_lay.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    // 取消
    private void cancleMeeting(GroupMeetingDetailJosn data) {
        String url = CUrl.cancleGroupMeeting;
        Map<String, String> ps = new HashMap<>();
        // The same id the detail request used is sent to the cancel endpoint.
        ps.put("id", data.id + "");
        HttpUtil.post(ps, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String msg) {
                showToastMsg(coreDomain.getMessage() + "");
                // A reload is started even though finish() runs a few lines later, so its result
                // may arrive after the screen is closing.
                initData();

                // Open list screens reload only if they are currently running, so they show the
                // cancelled meeting's new state.
                if (appContext.isActivityRuning(GroupMeetingListMyActivity.class)) {
                    appContext.getRuningActivity(GroupMeetingListMyActivity.class).initData();
                }

                if (appContext.isActivityRuning(GroupMeetingListActivity.class)) {
                    appContext.getRuningActivity(GroupMeetingListActivity.class).initData();
                }
                finish();
            }

            @Override
            public void pareserError(CoreDomain taskObj, String comment) {
                // On failure the screen stays open and only the message is shown.
                showToastMsg(comment);
            }
        });
    }


    /**
     * head_operate is bound here but falls to default and does nothing; it is also made invisible
     * in setView.
     */
    @Event({R.id.head_operate, R.id.head_goback})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_goback:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the document fragment, whatever the request code.
        if (documentFragment != null)
            documentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getContentView() {
        return R.layout.groupmeeting_my_detail_activity;
    }
}
