/*
 * Shows one pioneer's detail page. It reads the pioneer id from the launching intent, posts it to
 * the detail endpoint, fills the header views and follow button from the reply, then builds one
 * tab page per news class returned. pioneerDetail is the shared state: while it is null the
 * loading overlay is shown on request and the follow button does nothing. Follow taps post the
 * loaded id and repaint the button from the boolean reply. After a follow change, and again on
 * destroy, fragments reachable through static fields are told to reload their lists.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elretec.zhdj.adapter.PagerAdapter1;
import com.elretec.zhdj.entity.EXPPioneerDetail;
import com.elretec.zhdj.entity.EXPPioneerNewsClassList;
import com.elretec.zhdj.entity.FragmentBean;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.IndexFragmentSjkg;
import com.elretec.zhdj.ui.fragment.PioneerAttentionFragment;
import com.elretec.zhdj.ui.fragment.PioneerNewsFragment;
import com.elretec.zhdj.ui.fragment.RecommendNewsFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.AutoLoadCircleImageView;
import core.windget.StickyNavLayout;
import core.windget.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PioneerDetailActivity extends CBaseActivity {

    @ViewInject(R.id.logo)
    AutoLoadCircleImageView logo;

    @ViewInject(R.id.name)
    TextView name;

    @ViewInject(R.id.des_tv)
    TextView des_tv;

    @ViewInject(R.id.collect_btn)
    TextView collect_btn;

    @ViewInject(R.id.stickyNavLayout)
    StickyNavLayout stickyNavLayout;

    @ViewInject(com.zxg.common.R.id.stickyNavLayout_ViewPage)
    ViewPager mViewPager;

    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;

    @ViewInject(R.id.tv_count_news)
    TextView tv_count_news;

    @ViewInject(R.id.tv_count_collect)
    TextView tv_count_collect;

    /**
     * Last detail received from the server; null until the first successful load, and addCollect
     * overwrites its collected flag.
     */
    EXPPioneerDetail pioneerDetail;

    private PagerAdapter1 adapter;

    /**
     * Tab pages backing the ViewPager adapter; cleared and refilled on each intPages call.
     */
    List<FragmentBean> datas = new ArrayList<>();

    private String id = "";

    /**
     * Starts this screen with the id under the extra key "id", which setView reads back.
     */
    public static void toActivity(Context context, String id) {
        Intent intent = new Intent(context, PioneerDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    protected int getContentView() {
        return R.layout.pioneer_detail_activity;
    }

    protected void setView() {
        id = getIntent().getStringExtra("id");

        setHeadText("");

        // Loading, retry and restore states from helper are drawn over the sticky layout.
        initLoadViewHelper(stickyNavLayout);

        collect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a detail has loaded, because addCollect reads
                // pioneerDetail.id.
                if (pioneerDetail!=null) {
                    addCollect();
                }
            }
        });
    }

    /**
     * Tabs are rebuilt only on a successful load; the retry buttons call this method again, so a
     * retry also rebuilds the tabs.
     */
    public void initData() {
        intDetailData(new InitCallback() {
            @Override
            public void callBack(EXPPioneerDetail data) {
                intPages(data.classList);
            }
        });
    }

    /**
     * Always requests page 1 for the current id. The overlay is shown only while pioneerDetail is
     * null, so later reloads update the views without it. The callback, if given, runs after the
     * views are filled.
     */
    public void intDetailData(final InitCallback callBack) {
        String getPioneerDetail = CUrl.getPioneerDetail;
        Map map = new HashMap();
        map.put("pioneerId", "" + id);
        map.put("currentPage", "" + 1);

        if (pioneerDetail == null) {
            helper.showLoading("正在加载");
        }

        HttpUtil.post(map, getPioneerDetail, new BaseParser<EXPPioneerDetail>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, EXPPioneerDetail data) {
                // Stored first so the follow button becomes active as soon as data arrives.
                pioneerDetail=data;

                helper.restore();

                logo.load("" + data.logo);
                name.setText("" + data.name);
                des_tv.setText("" + data.des);

                // String concatenation turns a null count into the text "null" instead of
                // throwing; a collect of 12 shows "12 关注".
                tv_count_collect.setText(String.format("%s 关注", "" + data.collect));
                tv_count_news.setText(String.format("%s 资讯","" + data.count_news));

                // A red, selected "已关注" button marks a followed pioneer, and a white, unselected
                // "关注" one marks a pioneer not followed; addCollect applies the same mapping.
                if (data.collected) {
                    collect_btn.setTextColor(Color.RED);
                    collect_btn.setSelected(true);
                    collect_btn.setText("已关注");
                } else {
                    collect_btn.setTextColor(Color.WHITE);
                    collect_btn.setSelected(false);
                    collect_btn.setText("关注");
                }

                if (callBack != null) {
                    callBack.callBack(data);
                }
            }

            // Server-reported errors swap the content for a retry view whose button re-runs
            // initData.
            public void pareserError(CoreDomain obj, String Comment) {
                helper.showRetry(Comment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }

            public void pareserNetWorkError(String msg) {
                super.pareserNetWorkError(msg);
                helper.showRetry(msg, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }

            public void pareserSystemError(String msg) {
                super.pareserSystemError(msg);
            }

        });
    }

    /**
     * One PioneerNewsFragment per class, titled by class_name, in the order received. A new
     * adapter is set on each call and the indicator is bound starting at tab 0.
     */
    void intPages(List<EXPPioneerNewsClassList> list) {
        datas.clear();

        for (int i = 0; i < list.size(); i++) {
            String title = list.get(i).class_name;
            PioneerNewsFragment fragment = PioneerNewsFragment.getInstance(list.get(i));

            datas.add(new FragmentBean(title, fragment, true));

        }

        mViewPager.setAdapter(new PagerAdapter1(getSupportFragmentManager(), datas));
        // With a limit of 2000, every tab's fragment stays alive unless there are more classes
        // than that.
        mViewPager.setOffscreenPageLimit(2000);

        mIndicator.setViewPager(0, mViewPager);

        mIndicator.setOnPageChangeListener(new OnPageSelectedListener());
    }

    class OnPageSelectedListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
        }

    }

    /**
     * Posts the pioneer's id. The reply string, read through CommonUtil.null2Boolean, becomes the
     * new followed state, so the server reply decides the button's look. The progress dialog
     * cannot be cancelled and is closed on both the success and the error path.
     */
    private void addCollect() {
        Map map = new HashMap();
        map.put("id", "" + pioneerDetail.id);

        showProgressDialog("正在提交", false);
        HttpUtil.post(map, CUrl.saveCollectPioneer, new BaseParser<String>() {

            public void pareserAll(CoreDomain obj, String Comment) {
                super.pareserAll(obj, Comment);
                closeProgressDialog();

                if (pioneerDetail!=null) {
                    pioneerDetail.collected = CommonUtil.null2Boolean(Comment);

                    if (pioneerDetail.collected) {
                        collect_btn.setTextColor(Color.RED);
                        collect_btn.setSelected(true);
                        collect_btn.setText("已关注");
                    } else {
                        collect_btn.setTextColor(Color.WHITE);
                        collect_btn.setSelected(false);
                        collect_btn.setText("关注");
                    }

                    // Each static reference is checked because those screens may not exist; any
                    // that do exist reload their follow data.
                    if (PioneerAttentionFragment.fragment != null) {
                        PioneerAttentionFragment.fragment.initData();
                    }

                    if (IndexFragmentSjkg.indexFragmentSjkg != null) {
                        IndexFragmentSjkg.indexFragmentSjkg.pioneerListItemView.initRecommendPioneerList();
                    }

                    if (RecommendNewsFragment.fragment != null) {
                        RecommendNewsFragment.fragment.initRecommendPioneerList(null);
                    }
                }
            }

            public void pareserError(CoreDomain obj, String Comment) {
                super.pareserError(obj, Comment);
                closeProgressDialog();
                showToastMsg(Comment);
            }

        });

    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    public interface InitCallback {
        public void callBack(EXPPioneerDetail data);
    }

    /**
     * The attention and recommend fragments are reloaded once more on leaving, before
     * super.onDestroy runs.
     */
    protected void onDestroy() {
        if (PioneerAttentionFragment.fragment != null) {
            PioneerAttentionFragment.fragment.initData();
        }
        if (RecommendNewsFragment.fragment != null) {
            RecommendNewsFragment.fragment.initRecommendPioneerList(null);
        }
        super.onDestroy();
    }

}
