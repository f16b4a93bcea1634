/*
 * Shows one year's self assessment: its text, its photos, and two result tabs for peer results and
 * branch review. toActivity passes year, userId and trueName. Without a userId, the header gains a
 * button to write an assessment, and a failed load shows a prompt that opens the writing screen.
 * initData posts year, plus userId when present, to CUrl.getSelfAssessmentDetail, and a success
 * fills the text, rebuilds the photo adapter and builds the two-tab pager from the same reply.
 * When the static isRefresh flag is set, onResume reloads once after the first load has completed.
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
import com.elretec.zhdj.entity.SelfAssessmentDetailJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.SeePhotoDialog;
import com.elretec.zhdj.ui.fragment.SelfAssessmentUserResultFragment;
import com.elretec.zhdj.ui.fragment.SelfAssessmentZhibuResultFragment;
import com.elretec.zhdj.util.CUrl;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import com.zxg.common.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.AutoHeightViewGroup;
import core.windget.StickyNavLayout;
import core.windget.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人评价详情
 */
public class SelfAssessmentDetailActivity extends CBaseActivity {

    @Override
    protected int getContentView() {
        return com.elretec.zhdj_sjkg.R.layout.selfassessment_detail_activity;
    }

    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_operate)
    protected View head_operate;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_goback)
    ImageView head_goback;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.head_title)
    TextView head_title;

    /**
     * These are read from the launch intent at the top of setView and used in setView and initData.
     */
    private String year;
    /**
     * Null when the caller passed no userId. That choice decides the header button, the request
     * parameters and how errors are shown.
     */
    private String userId;// 用于区分是支部查看
    private String trueName;

    /**
     * Static, so it is shared by every instance. The next instance to resume after its first load
     * reloads and clears it.
     */
    public static boolean isRefresh = false;

    @ViewInject(com.elretec.zhdj_sjkg.R.id.parentGroup)
    ViewGroup parentGroup;

    public static void toActivity(Context context, String year, String userId, String trueName) {
        context.startActivity(new Intent(context, SelfAssessmentDetailActivity.class)
                .putExtra("year", year).putExtra("userId", userId).putExtra("trueName", trueName));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so events arrive only while the screen is
        // in the foreground. The two calls must stay paired.
        EventBus.getDefault().register(this);

        // isFirstLoad stays true until a success, or an error in the no-userId case, so no reload
        // is attempted before that point.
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

    @ViewInject(R.id.content)
    TextView content;

    @ViewInject(com.elretec.zhdj_sjkg.R.id.mIndicator)
    TabPageIndicator mIndicator;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.pager)
    ViewPager mViewPager;
    @ViewInject(com.elretec.zhdj_sjkg.R.id.year_tv)
    TextView year_tv;
    @ViewInject(com.umeng.cconfig.R.id.title)
    TextView title;

    @ViewInject(com.elretec.zhdj_sjkg.R.id.drag_layout)
    StickyNavLayout drag_layout;

    @ViewInject(com.elretec.zhdj_sjkg.R.id.image_lay)
    AutoHeightViewGroup image_lay;
    private ImageListAdapter imageListAdapter;

    @Override
    protected void setView() {
        year = getIntent().getStringExtra("year");
        userId = getIntent().getStringExtra("userId");
        trueName = getIntent().getStringExtra("trueName");
        head_title.setText("自我评价");
        // Example: trueName "Li" gives "Li的自我评价". An empty or null name keeps the plain title.
        if (!CommonUtil.isNullOrEmpty(trueName)) {
            head_title.setText(trueName + "的自我评价");
        }
        head_operate.setVisibility(View.INVISIBLE);

        // An empty adapter is attached so item taps have an adapter to read. pareserAll replaces
        // it with the loaded photos.
        image_lay.removeAllViews();
        imageListAdapter = new ImageListAdapter(context);
        image_lay.setAdapter(imageListAdapter);

        image_lay.setOnItemClickListener(new AutoHeightViewGroup.OnItemClickListener() {
            @Override
            public void onItemClick(AutoHeightViewGroup parent, View view, int position) {
                try {
                    // Items are cast to String. Any failure in the cast or in opening the dialog
                    // is caught and printed, so a tap cannot end the activity.
                    String s = (String) parent.getAdapter().getItem(position);
                    // The dialog receives the whole photo list with the tapped item as its start.
                    new SeePhotoDialog(context, imageListAdapter.getmObjects(), s).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        initLoadViewHelper(drag_layout);

        // 详情中设置tab 如 互评结果  支部评议结果，加载完成后再显示
        mIndicator.setVisibility(View.GONE);

        // Only without a userId: the header area is replaced by a text button that opens the
        // writing screen for this year.
        if (userId == null) {
            parentGroup.removeAllViews();
            TextView view = new TextView(context);
            view.setTextColor(0xFFFFFFFF);
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size is 14sp. The colour 0xFFFFFFFF is
            // opaque white.
            view.setTextSize(2, 14);
            view.setPadding(0, 0, 9, 0);
            view.setText("我的自我批评");
            parentGroup.addView(view);

            parentGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WriteSelfAssessmentCommentActivity.toActivity(context, year);
                }
            });
        }
    }

    private boolean isFirstLoad = true;

    @Override
    public void initData() {
        HashMap<String, String> map = new HashMap<>();
        // The loading view is shown on every call, including reloads triggered from onResume.
        helper.showLoading("正在获取数据");
        if (userId != null) {
            map.put("userId", userId);
        }
        map.put("year", year);

        HttpUtil.post(map, CUrl.getSelfAssessmentDetail, new BaseParser<SelfAssessmentDetailJson>() {
            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // With no userId and a non-null error object, the error is treated as "not written
                // yet". A retry layout links to the writing screen and the header button is
                // hidden. Every other error shows Comment as a toast and leaves isFirstLoad
                // unchanged.
                if (obj != null && userId == null) {
                    isFirstLoad = false;

                    helper.showRetry(com.elretec.zhdj_sjkg.R.layout.write_selfassessment_load_error, "您的自我评价还没有写噢~~赶紧去写吧", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WriteSelfAssessmentCommentActivity.toActivity(context, year);
                        }
                    });
                    // Hidden because there is nothing to view yet. pareserAll makes it visible
                    // again after a successful load.
                    parentGroup.setVisibility(View.INVISIBLE);
                } else {
                    showToastMsg(Comment);
                    helper.restore();
                }
            }

            @Override
            public void pareserAll(CoreDomain obj, SelfAssessmentDetailJson object) {
                isFirstLoad = false;
                helper.restore();
                SelfAssessmentDetailActivity.this.object = object;

                // The title text follows the year, so the header reads as the year then "年自我评价".
                year_tv.setText(object.getYear() + "");
                title.setText("年自我评价");

                content.setText(object.getContent() + "");

                // The photo adapter is rebuilt on each load so photos from an earlier reply do not
                // remain. Photos are added only when the list is non-empty.
                image_lay.removeAllViews();
                imageListAdapter = new ImageListAdapter(context);
                image_lay.setAdapter(imageListAdapter);
                if (object.getPhotos() != null && object.getPhotos().size() > 0) {
                    imageListAdapter.addAll(object.getPhotos());
                }

                // Clearing first keeps exactly two pages across reloads. Both fragments receive
                // the same reply object.
                datas.clear();
                datas.add(new FragmentBean(menus[0], SelfAssessmentUserResultFragment.getInstance(object), true));
                datas.add(new FragmentBean(menus[1], SelfAssessmentZhibuResultFragment.getInstance(object), true));

                adapter = new PagerAdapter1(getSupportFragmentManager(), datas);
                mViewPager.setAdapter(adapter);
                // A limit of 2 keeps both tab fragments alive while switching.
                mViewPager.setOffscreenPageLimit(2);
                mIndicator.setViewPager(0, mViewPager);
                // The tabs were hidden in setView and appear only after data has arrived.
                mIndicator.setVisibility(View.VISIBLE);

                parentGroup.setVisibility(View.VISIBLE);
            }

        });

    }

    protected SelfAssessmentDetailJson object;
    List<FragmentBean> datas = new ArrayList<FragmentBean>();
    String[] menus = {"互评结果", "支部评议结果"};
    private PagerAdapter1 adapter;

    /**
     * head_operate is routed here too but falls to default, so only head_goback has an effect,
     * which is to finish.
     */
    @Event({com.elretec.zhdj_sjkg.R.id.head_operate, com.elretec.zhdj_sjkg.R.id.head_goback})
    private void onClick(View v) {
        switch (v.getId()) {
            case com.elretec.zhdj_sjkg.R.id.head_goback:
                finish();
                break;

            default:
                break;
        }
    }

}
