/*
 * Builds the home screen: a grid of feature shortcuts, a top advert banner, and a tabbed pager
 * with one news page per learning class from the server. initView fills the grid and routes each
 * tap by the item's title text; some entries send logged-out users to login first. initData
 * requests the banner adverts and the learning classes. When the classes arrive, intPages creates
 * the tab pages and binds the indicator to the pager. A static field holds the instance while its
 * view exists, so other screens can reach its pager.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elretec.zhdj.adapter.IndexMenuAdapter;
import com.elretec.zhdj.adapter.PagerAdapter1;
import com.elretec.zhdj.entity.FragmentBean;
import com.elretec.zhdj.entity.GridMenu;
import com.elretec.zhdj.entity.TopAdvertJson;
import com.elretec.zhdj.table.EXPLearningClass;
import com.elretec.zhdj.tools.MenuTools;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.BirthdayUserListActivity;
import com.elretec.zhdj.ui.activity.ExamPaperListActivity;
import com.elretec.zhdj.ui.activity.ExamTestMainActivity;
import com.elretec.zhdj.ui.activity.ExhibitionOrganizationActivity;
import com.elretec.zhdj.ui.activity.MainSjkgActivity;
import com.elretec.zhdj.ui.activity.NewsSearchListActivity;
import com.elretec.zhdj.ui.activity.PartyDayArticleListActivity;
import com.elretec.zhdj.ui.activity.PartyMeetingListActivity;
import com.elretec.zhdj.ui.activity.PartyScoreRankActivity;
import com.elretec.zhdj.ui.activity.PublicExamListActivity;
import com.elretec.zhdj.ui.activity.SpecialTopicListActivity;
import com.elretec.zhdj.ui.activity.SubjectArticleListActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.IndexBannerView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.util.MyLogger;
import core.windget.ExGridView;
import core.windget.StickyNavLayout;
import core.windget.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexFragment extends CBaseFragment {
    /**
     * Log tag for this screen's debug output.
     */
    private static final String TAG = "IndexFragment";
    private PagerAdapter1 adapter;
    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;
    @ViewInject(R.id.menu)
    ExGridView menu;

    public IndexFragment() {
        // Required empty public constructor
    }

    IndexMenuAdapter menuAdapter;
    @ViewInject(R.id.bannerView)
    IndexBannerView cBannerView;
    @ViewInject(R.id.search_lay)
    View search_lay;
    @ViewInject(R.id.stickyNavLayout)
    StickyNavLayout stickyNavLayout;
    /**
     * Set in initView and cleared in onDestroyView, so it is only non-null while this fragment's
     * view exists.
     */
    public static IndexFragment indexFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.index, container, false);
        return v;
    }


    @Override
    protected void initView() {
        super.initView();
        indexFragment = this;


        // Routing depends on exact title strings. A title from the menu list that matches no case
        // does nothing, and a null title would make the string switch throw.
        menuAdapter = new IndexMenuAdapter(getContext(), new IndexMenuAdapter.OnClickListener() {
            @Override
            public void onClick(GridMenu data) {
                switch (data.getTitle()) {
                    case "问卷调查":
                        // Login gate used by several entries: without a session the user is sent
                        // to login instead of the feature.
                        if (!appContext.isLogin()) {
                            startLogin();
                        } else {
                            PublicExamListActivity.toActivity(context);
                        }
                        break;
                    // Even after login, this entry only shows a notice and opens nothing.
                    case "民主评议":
                        if (!appContext.isLogin()) {
                            startLogin();
                        } else {
                            showToastMsg("待民主评议开始后开放使用");
                        }
                        break;
                    // Organization display, topic, meeting, course, question bank and exam entries
                    // open with no login check.
                    case "基层组织":
                        ExhibitionOrganizationActivity.toActivity(context);
                        break;
                    case "政治生日":
                        if (!appContext.isLogin()) {
                            startLogin();
                        } else {
                            BirthdayUserListActivity.toActivity(context);
                        }
                        break;
                    case "党员活动":
                        if (!appContext.isLogin()) {
                            startLogin();
                        } else {
                            PartyDayArticleListActivity.toActivity(context);
                        }
                        break;
                    case "学分榜":
                        if (!appContext.isLogin()) {
                            startLogin();
                        } else {
                            PartyScoreRankActivity.toActivity(context);
                        }
                        break;
                    // Switches the running main activity to its tab index 2; if that activity is
                    // not running, the tap has no effect.
                    case "更多":
                        MainSjkgActivity runingActivity = appContext.getRuningActivity(MainSjkgActivity.class);
                        if (runingActivity != null) {
                            runingActivity.showTab(2);
                        }
                        break;
                    case "专题活动":
                        SpecialTopicListActivity.toActivity(context);
                        break;
                    case "三会一课":
                        PartyMeetingListActivity.toActivity(context);
                        break;
                    case "智云课堂":
                        SubjectArticleListActivity.toActivity(context);
                        break;
                    case "学习题库":
                        ExamTestMainActivity.toActivity(context);
                        break;

                    case "在线考试":
                        ExamPaperListActivity.toActivity(context);
                        break;
                }
            }
        });
        // Menu items come from MenuTools; their titles must match the cases above.
        menuAdapter.addAll(MenuTools.getIndexMenuPage());
        menu.setAdapter(menuAdapter);


    }


    @Override
    public void initData() {
        MyLogger.d(TAG, "setListener()");
        intBannerData();
        // Cleared before the reload so a repeated initData does not double the tab pages.
        datas.clear();
        // Asynchronous: the pager is only built in the callback, so it stays empty until the
        // classes arrive.
        EXPLearningClass.loadFromServer(new EXPLearningClass.OnloadCompleteListener() {
            @Override
            public void complete(List<EXPLearningClass> datas) {
                intPages(datas);
            }
        });
    }

    private void intBannerData() {
        String getTopAdvert = CUrl.getTopAdvert;
        Map<String, String> map = new HashMap<String, String>();
        map.put("position", "top");
        map.put("currentPage", "1");
        // Requests page 1 of adverts placed at "top". Errors are ignored, so the banner keeps
        // whatever it last showed.
        HttpUtil.post(map, getTopAdvert, new BaseParser<TopAdvertJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<TopAdvertJson> datas) {
                cBannerView.setData(datas);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {

            }
        });
    }

    /**
     * Tab pages shared by initData, which clears it, and intPages, which appends to it and hands
     * it to the pager adapter.
     */
    List<FragmentBean> datas = new ArrayList<FragmentBean>();

    void intPages(List<EXPLearningClass> list) {

        // Each learning class becomes one tab, titled with its class name and backed by a
        // NewsFragment for that class.
        for (int i = 0; i < list.size(); i++) {
            String analyseCode = list.get(i).getClassName();
            NewsFragment fragment = NewsFragment.getInstance(list.get(i));
            datas.add(new FragmentBean(analyseCode, fragment, true));
        }
        // Uses the child fragment manager because the tab pages are fragments nested inside this
        // one.
        mViewPager.setAdapter(new PagerAdapter1(getChildFragmentManager(), datas));//给ViewPager设置适配器
        // A limit of 2000 pages on each side keeps practically every tab alive once created,
        // instead of recreating pages while swiping.
        mViewPager.setOffscreenPageLimit(2000);
        // Binds the indicator starting at the first tab.
        mIndicator.setViewPager(0, mViewPager);
        mIndicator.setOnPageChangeListener(new OnPageSelectedListener());
    }

    class OnPageSelectedListener extends ViewPager.SimpleOnPageChangeListener {

        /**
         * Scrolls the sticky layout back to its top on every tab change, so the new page starts at
         * the top.
         */
        @Override
        public void onPageSelected(int position) {
            //滚动
            stickyNavLayout.scrollToTop();

        }
    }

    /**
     * xUtils binds this click handler to the search bar; it opens news search with the
     * "learning_news" scope.
     */
    @Event(value = {R.id.search_lay
    })
    private void onclick(View v) {
        if (v.getId() == R.id.search_lay) {
            NewsSearchListActivity.toActivity(context, "learning_news");

        }
    }


    @ViewInject(com.zxg.common.R.id.stickyNavLayout_ViewPage)
    ViewPager mViewPager;

    /**
     * Exposes the pager for other code reaching this screen through indexFragment.
     */
    public ViewPager getmViewPager() {
        return mViewPager;
    }

    @Override
    public void onVisableChange(boolean b) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the static reference so it does not point at a fragment without a view.
        indexFragment = null;
    }
}
