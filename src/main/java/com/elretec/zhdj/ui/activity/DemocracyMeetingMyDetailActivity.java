/*
 * Shows the detail of one of the user's own meetings. setView reads the meeting id from the launch
 * intent and builds four tabbed fragments in a ViewPager. initData then fetches the detail and
 * hands the same parsed object to the header view and to each fragment. The meeting status decides
 * which action layout is visible. Cancelling posts to the server, asks any running meeting list
 * screens to reload, and closes this screen. The static isRefresh flag lets another screen request
 * a reload the next time this one resumes, but only after a first load has succeeded.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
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
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：我的 会议详情
 */

public class DemocracyMeetingMyDetailActivity extends CBaseActivity {
    @ViewInject(R.id.head_goback)
    ImageView head_goback;

    @ViewInject(R.id.head_title)
    TextView head_title;

    @ViewInject(R.id.head_operate)
    protected View head_operate;

    @ViewInject(R.id.content_view)
    View content_view;

    @ViewInject(R.id.headView)
    DemocracyMeetingDetailHeadView headView;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @ViewInject(R.id.pager)
    ViewPager mViewPager;
    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;
    /**
     * Tab entries in page order. initView clears the list and refills it, so the adapter always
     * receives exactly four entries.
     */
    List<FragmentBean> datas = new ArrayList<>();
    /**
     * Tab titles. Index i labels the i-th FragmentBean added in initView.
     */
    String[] menus = {"学习内容", "参与人员", "学习资料", "现场总结"};
    private PagerAdapter1 adapter;

    private DemocracyMeetingContentFragment contentFragment;
    private DemocracyMeetingMemberFragment memberFragment;
    private DemocracyMeetingDocumentFragment documentFragment;
    private DemocracyMeetingSummaryFragment summaryFragment;
    /**
     * The last detail loaded successfully. It is null until the first pareserAll runs, so every
     * button handler checks it before reading its id.
     */
    protected DemocracyMeetingDetailJosn democracyMeetingDetail;

    @ViewInject(R.id.finish_lay)
    View finish_lay;
    @ViewInject(R.id.finish_btn)
    View finish_btn;

    @ViewInject(R.id.edit_lay)
    View edit_lay;
    @ViewInject(R.id.edit_btn)
    View edit_btn;
    @ViewInject(R.id.cancle_btn)
    View cancle_btn;

    private ImageListAdapter imageListAdapter;
    /**
     * Static, so another screen can set it without holding a reference to this activity. onResume
     * consumes it and resets it to false.
     */
    public static boolean isRefresh = false;//是否刷新
    private String democracyMeetingId;
    /**
     * Cleared only in pareserAll. While it is true, onResume never reloads, so no second request
     * can start before the initial one has answered.
     */
    private boolean isFirstLoad = true;//是否第一次加载

    /**
     * Stores the id under the "democracyMeetingId" extra, which setView reads back. Starting the
     * activity any other way leaves that extra unset.
     */
    public static void toActivity(Context context, String democracyMeetingId) {
        Intent intent = new Intent(context, DemocracyMeetingMyDetailActivity.class);
        intent.putExtra("democracyMeetingId", democracyMeetingId);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册eventbus
        EventBus.getDefault().register(this);
        // Example: if isRefresh is true but isFirstLoad is still true, nothing reloads here and
        // isRefresh stays true until a later resume after a successful load.
        if (DemocracyMeetingMyDetailActivity.isRefresh && !isFirstLoad) {
            initData();
            DemocracyMeetingMyDetailActivity.isRefresh = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //注销eventbus
        EventBus.getDefault().unregister(this);
    }

    private static String trueName;

    @Override
    protected void setView() {
        // Expects the intent to carry extras, as toActivity provides.
        Bundle bundle = getIntent().getExtras();
        democracyMeetingId = bundle.getString("democracyMeetingId");
        head_title.setText("会议详情");
        head_operate.setVisibility(View.INVISIBLE);
        // The loading helper wraps content_view. initData's showLoading and pareserAll's restore
        // switch it between the loading state and the content.
        initLoadViewHelper(content_view);
        initView();
        initListener();
    }
    private void initView() {
        datas.clear();
        contentFragment = DemocracyMeetingContentFragment.newInstance();
        memberFragment = DemocracyMeetingMemberFragment.newInstance();
        documentFragment = DemocracyMeetingDocumentFragment.newInstance();
        summaryFragment = DemocracyMeetingSummaryFragment.newInstance();

        datas.add(new FragmentBean(menus[0], contentFragment, true));
        datas.add(new FragmentBean(menus[1], memberFragment, true));
        datas.add(new FragmentBean(menus[2], documentFragment, true));
        datas.add(new FragmentBean(menus[3], summaryFragment, true));

        adapter = new PagerAdapter1(getSupportFragmentManager(), datas);
        mViewPager.setAdapter(adapter);
        // A limit of 20 is above the four tabs, so pages already created are kept rather than
        // destroyed when the user swipes away from them.
        mViewPager.setOffscreenPageLimit(20);
        mIndicator.setViewPager(0, mViewPager);

        // Both action layouts start hidden. The status in the first response decides which one, if
        // any, becomes visible.
        finish_lay.setVisibility(View.GONE);
        edit_lay.setVisibility(View.GONE);
    }

    private void initListener(){
        edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(democracyMeetingDetail!=null){
                    // The id is turned into a string by concatenation before it is passed to the
                    // edit screen.
                    DemocracyMeetingWriteActivity.toActivity(context,democracyMeetingDetail.id+"");
                }
            }
        });
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(democracyMeetingDetail!=null){
                    // Asks for confirmation first. Only the positive button calls cancleMeeting;
                    // the negative button just dismisses the dialog.
                    new AlertDialog.Builder(context)
                        .setMessage("是否取消(结束)本次会议？")
                        .setPositiveButton("我想好了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancleMeeting(democracyMeetingDetail);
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
                if(democracyMeetingDetail!=null){
                    DemocracyMeetingSummaryWriteActivity.toActivity(context,democracyMeetingDetail.id+"");
                }
            }
        });
    }
    @Override
    public void initData() {
        final Map<String, String> maps = new HashMap<String, String>();
        // The loading view covers the content until pareserAll calls restore. The error path
        // closes the activity instead.
        helper.showLoading("正在获取数据");
        maps.put("id", "" + democracyMeetingId);
        HttpUtil.post(maps, CUrl.detailDemocracyMeeting, new BaseParser<DemocracyMeetingDetailJosn>() {

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // Any failure to fetch the detail shows the server message and then closes the
                // screen.
                showToastMsg(Comment);
                finish();
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, DemocracyMeetingDetailJosn object) {
                // Cleared only on success, which is what allows refreshes triggered from onResume
                // afterwards.
                isFirstLoad = false;
                helper.restore();
                democracyMeetingDetail = object;
                headView.setDefaultData(object);
                contentFragment.setDefaultData(object);
                memberFragment.setDefaultData(object);
                documentFragment.setDefaultData(object);
                summaryFragment.setDefaultData(object);
                // Example: status 0 shows the edit layout only, status 1 shows the finish layout
                // only, and status 2 or any other value hides both.
                switch (CommonUtil.null2Int(object.status)){
                    case 0:
                        finish_lay.setVisibility(View.GONE);//不可完成
                        edit_lay.setVisibility(View.VISIBLE);//可编辑
                        break;
                    case 1:
                        finish_lay.setVisibility(View.VISIBLE);//可完成
                        edit_lay.setVisibility(View.GONE);//不可编辑
                        break;
                    case 2:
                        finish_lay.setVisibility(View.GONE);//不可完成
                        edit_lay.setVisibility(View.GONE);//不可编辑
                        break;
                    default:
                        finish_lay.setVisibility(View.GONE);//不可完成
                        edit_lay.setVisibility(View.GONE);//不可编辑
                        break;
                }
            }
        });
    }
    /**
     * Sends the meeting id to the cancel endpoint. On success it shows the server message, reloads
     * this detail, asks any running list screens to reload, and then finishes.
     */
    private void cancleMeeting(final DemocracyMeetingDetailJosn data) {
        String url = CUrl.cancleDemocracyMeeting;
        Map<String, String> maps = new HashMap<>();
        maps.put("id", "" + data.id);
        HttpUtil.post(maps, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String obj) {
                showToastMsg("" + coreDomain.getMessage());
                initData();
                // getRuningActivity is only called after isActivityRuning confirms that screen
                // exists, so a list reload happens only when the list is open.
                if (appContext.isActivityRuning(DemocracyMeetingListMyActivity.class)) {
                    appContext.getRuningActivity(DemocracyMeetingListMyActivity.class).initData();
                }
                if (appContext.isActivityRuning(DemocracyMeetingListActivity.class)) {
                    appContext.getRuningActivity(DemocracyMeetingListActivity.class).initData();
                }
                finish();
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // On failure the screen stays open and nothing is reloaded.
                showToastMsg(Comment);
            }
        });
    }

    /**
     * head_operate is registered here, but the switch handles only the back button, and setView
     * makes head_operate invisible.
     */
    @Event({
            R.id.head_goback
            , R.id.head_operate
    })
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_goback:
                finish();
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.democracymeeting_my_detail_activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result delivered to this activity is passed to the document fragment, once that
        // fragment has been created in initView.
        if (documentFragment != null) {
            documentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
