/*
 * Builds the home tab: a banner of top adverts, a recommended pioneer list, a grid of feature menu
 * entries and a five-item news list, all inside a pull-to-refresh layout. initView wires the
 * adapters and click handlers, and initData starts the three loads. A pull-to-refresh resets the
 * paging state and reruns initData, so the banner, pioneer list and news reload together. Every
 * news response callback ends both the refresh and load-more animations. The fragment publishes
 * itself through a static field from initView until onDestroyView, so other code can reach the
 * instance whose views exist.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.IndexMenuAdapter;
import com.elretec.zhdj.adapter.LearningNewsListAdapter;
import com.elretec.zhdj.entity.EXPLearningNews;
import com.elretec.zhdj.entity.GridMenu;
import com.elretec.zhdj.entity.TopAdvertJson;
import com.elretec.zhdj.entity.UserdetailJson;
import com.elretec.zhdj.tools.MenuTools;
import com.elretec.zhdj.tools.MessageNotifyTool;
import com.elretec.zhdj.tools.NewsTools;
import com.elretec.zhdj.tools.UserTools;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.ExamPaperListActivity;
import com.elretec.zhdj.ui.activity.ExamTestMainActivity;
import com.elretec.zhdj.ui.activity.ExhibitionOrganizationActivity;
import com.elretec.zhdj.ui.activity.MainSjkgActivity;
import com.elretec.zhdj.ui.activity.PartyDayArticleListActivity;
import com.elretec.zhdj.ui.activity.PartyMeetingListActivity;
import com.elretec.zhdj.ui.activity.PartyScoreRankActivity;
import com.elretec.zhdj.ui.activity.PublicExamListActivity;
import com.elretec.zhdj.ui.activity.SpecialTopicListActivity;
import com.elretec.zhdj.ui.activity.SubjectArticleListActivity;
import com.elretec.zhdj.ui.activity.WebUrlActivityNoTitleBar;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.IndexBannerView;
import com.elretec.zhdj.view.PioneerListItemView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.util.MyLogger;
import core.windget.ExGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexFragmentSjkg extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.bannerView)
    IndexBannerView cBannerView;

    /**
     * Set in initView and cleared in onDestroyView, so it is non-null only while this fragment's
     * view is alive; callers must check for null.
     */
    public static IndexFragmentSjkg indexFragmentSjkg;

    @ViewInject(R.id.pioneerListItemView)
    public PioneerListItemView pioneerListItemView;

    @ViewInject(R.id.menu)
    ExGridView menu;
    IndexMenuAdapter menuAdapter;

    @ViewInject(R.id.refreshLayout)
    BGARefreshLayout refreshLayout;
    @ViewInject(R.id.recommend_GridView)
    ExGridView recommend_GridView;
    LearningNewsListAdapter adapter;

    @ViewInject(R.id.more_news_tv)
    TextView more_news_tv;

    /**
     * Returns a fresh fragment on each call; the static field above is what refers to the one
     * currently showing its view.
     */
    public static IndexFragmentSjkg getInstance() {
        return new IndexFragmentSjkg();
    }


    /**
     * Answers the layout's load-more request; it starts false, becomes true on pull-to-refresh,
     * and drops back to false on an empty appended page or an error response with code -3.
     */
    private boolean isHasMore = false;
    private int currentPage = 1;
    /**
     * With 0 the next news response replaces the list; any other value makes it append.
     */
    private int flag = 0;
    /**
     * Shows the full loading indicator until the first successful news response; a failed first
     * load leaves this true, so the next attempt shows the indicator again.
     */
    private boolean isFirstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.index_sjkg, container, false);
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }

    @Override
    protected void initView() {
        super.initView();
        indexFragmentSjkg = this;


        menuAdapter = new IndexMenuAdapter(getContext(), new IndexMenuAdapter.OnClickListener() {
            @Override
            public void onClick(GridMenu data) {
                // Dispatches on the item's displayed title; a title not listed here does nothing.
                // Entries guarded by isLogin open the login screen and return before navigating
                // anywhere.
                switch (data.getTitle()) {

                    case "问卷调查":
                        if (!appContext.isLogin()) {
                            startLogin();
                            return;
                        }
                        PublicExamListActivity.toActivity(context);
                        break;

                    case "学习题库":
                        ExamTestMainActivity.toActivity(context);
                        break;
                    case "学分榜":
                        if (!appContext.isLogin()) {
                            startLogin();
                            return;
                        }
                        PartyScoreRankActivity.toActivity(context);
                        break;
                    case "基层组织":
                        ExhibitionOrganizationActivity.toActivity(context);
                        break;
                    case "智云课堂":
                        SubjectArticleListActivity.toActivity(context);
                        break;

                    case "三会一课":
                        PartyMeetingListActivity.toActivity(context);
                        break;
                    case "党员活动":
                        if (!appContext.isLogin()) {
                            startLogin();
                            return;
                        }
                        PartyDayArticleListActivity.toActivity(context);
                        break;
                    case "党建考核":
                        if (!appContext.isLogin()) {
                            startLogin();
                            return;
                        }
                        WebUrlActivityNoTitleBar.toActivity(context, new String[]{CUrl.djkh});
                        break;
                    case "在线考试":
                        ExamPaperListActivity.toActivity(context);
                        break;
                    case "专题活动":
                        SpecialTopicListActivity.toActivity(context);
                        break;
                    case "政治生日":
                        if (!appContext.isLogin()) {
                            startLogin();
                            return;
                        }
                        // The birthday page receives the current user id as a query parameter, for
                        // example birthdayUrl + "?userId=42".
                        WebUrlActivityNoTitleBar.toActivity(getContext(), new String[]{CUrl.birthdayUrl + "?userId=" + MessageNotifyTool.getUid()});
                        break;

                    case "我要答题":
                        if (!appContext.isLogin()) {
                            startLogin();
                            return;
                        }
                        WebUrlActivityNoTitleBar.toActivity(context, new String[]{CUrl.wydt});
                        break;
                    case "建党百年":
                        WebUrlActivityNoTitleBar.toActivity(context, new String[]{"https://activity.example/hundred/#/"});
                        break;
                    case "党费缴纳":
                        if (!appContext.isLogin()) {
                            startLogin();
                            return;
                        }
                        // The dues page address comes from the user profile, so the profile is
                        // fetched first and the page opens only in the success callback; on error
                        // the click has no visible effect.
                        UserTools.initUserData(context, new UserTools.UserInfoListener() {
                            @Override
                            public void success(UserdetailJson obj) {
                                WebUrlActivityNoTitleBar.toActivity(context, new String[]{obj.payDuesUrl});
                            }

                            @Override
                            public void error(int code, String message) {

                            }
                        });
                        break;
                    case "网络投票":
                        WebUrlActivityNoTitleBar.toActivity(context, new String[]{"https://activity.example/vote/"});
                        break;
                    case "民主评议":
                        if (!appContext.isLogin()) {
                            startLogin();
                            return;
                        }
                        showToastMsg("待民主评议开始后开放使用");
                        break;

                    case "更多":
                        // Switches the running main activity to tab index 2; if that activity is
                        // not running the click is ignored.
                        MainSjkgActivity mainSjkgActivity = appContext.getRuningActivity(MainSjkgActivity.class);
                        if (mainSjkgActivity != null) mainSjkgActivity.showTab(2);
                        break;

                }
            }
        });
        // Titles of the items supplied by MenuTools must match the case labels above exactly, or
        // their clicks fall through the switch.
        menuAdapter.addAll(MenuTools.getIndexMenuPage());
        menu.setAdapter(menuAdapter);

        adapter = new LearningNewsListAdapter(context, new LearningNewsListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPLearningNews data) {
                NewsTools.openNewsDetail(context, data);
            }
        }, false);
        recommend_GridView.setAdapter(adapter);


        //下拉刷新初始化
        initRefreshLayout(refreshLayout);
        // The fragment itself receives the refresh and load-more callbacks below.
        refreshLayout.setDelegate(this);


        //加载提示
        initLoadViewHelper(recommend_GridView);

        more_news_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "more news" link jumps to tab index 1 of the main activity when it is
                // running.
                MainSjkgActivity mainSjkgActivity = appContext.getRuningActivity(MainSjkgActivity.class);
                if (mainSjkgActivity != null) mainSjkgActivity.showTab(1);
            }
        });
    }

    public void showNotification(String data) {
        CommonUtil.null2Int(data);

    }


    @Override
    public void initData() {
        MyLogger.d(TAG, "setListener()");

        // The banner, pioneer and news requests run independently, so their callbacks may arrive
        // in any order.
        intBannerData();

        pioneerListItemView.initRecommendPioneerList();

        initListData();
    }

    private void intBannerData() {
        String url = CUrl.getTopAdvert;  //置顶广告
        Map<String, String> map = new HashMap<>();
        // Asks only for the first page of adverts in the top position; the error callback is
        // empty, so on failure the banner keeps whatever it showed before.
        map.put("position", "top");
        map.put("currentPage", "1");
        HttpUtil.post(map, url, new BaseParser<TopAdvertJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<TopAdvertJson> bean) {
                cBannerView.setData(bean);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the static reference keeps other code from reaching a fragment whose views have
        // been destroyed.
        indexFragmentSjkg = null;
    }

    protected void initListData() {
        String url = CUrl.getLearningNewsList;

        Map<String, String> param = new HashMap<>();
        param.put("classId", ""); // 全部新闻
        param.put("currentPage", currentPage + "");
        // Pages hold five items; currentPage is reset to 1 by each pull-to-refresh.
        param.put("pageSize", "5");

        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.post(param, url, new BaseParser<EXPLearningNews>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPLearningNews> items) {
                isFirstLoad = false;

                helper.restore();
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // In replace mode the list is cleared before adding, so a refresh does not
                // duplicate items; in append mode an empty page marks the end of the data.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(items);
                } else {
                    if (items.size() <= 0) {
                        isHasMore = false;
                    }

                    adapter.addAll(items);
                }
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String message) {
                helper.restore();
                // A -3 error empties the list in replace mode and stops further load-more; other
                // errors keep the current items. coreDomain can be null here, hence the check.
                if (coreDomain != null && coreDomain.getCode() == -3) {
                    if (flag == 0) {
                        adapter.clear();
                    }
                    isHasMore = false;
                }

                // Every callback path ends both animations; otherwise the refresh header or
                // load-more footer would keep spinning.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

            }

            @Override
            public void pareserNetWorkError(String msg) {
                // The base parser handles the network error first; this override only restores the
                // views and the layout.
                super.pareserNetWorkError(msg);
                helper.restore();
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserSystemError(String msg) {
                super.pareserSystemError(msg);
                helper.restore();
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // Resetting page, mode and the has-more flag before initData makes the reload replace the
        // news list starting from page one.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returning false tells BGARefreshLayout not to start loading more; the value is whatever
        // the last refresh or news response left in isHasMore.
        return isHasMore;
    }


}
