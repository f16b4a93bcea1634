/*
 * Builds the organisation tab: a banner filled from a server advert request and a grid menu filled
 * from a fixed local list. initView sets up the header and creates the menu adapter, whose click
 * handler dispatches on each item's title string. initData then fills the banner and the menu.
 * intMemuData calls adapter.addAll, so initView must have created the adapter before initData
 * runs. Most entries check login before opening a screen, and two entries fetch user data before
 * opening a web page.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.elretec.zhdj.adapter.IndexMenuAdapter;
import com.elretec.zhdj.entity.EXPDAPeriods;
import com.elretec.zhdj.entity.GridMenu;
import com.elretec.zhdj.entity.TopAdvertJson;
import com.elretec.zhdj.entity.UserdetailJson;
import com.elretec.zhdj.tools.MenuTools;
import com.elretec.zhdj.tools.MessageNotifyTool;
import com.elretec.zhdj.tools.UserTools;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.ExamPaperListActivity;
import com.elretec.zhdj.ui.activity.ExamTestMainActivity;
import com.elretec.zhdj.ui.activity.ExhibitionOrganizationActivity;
import com.elretec.zhdj.ui.activity.FeedBackMailboxListActivity;
import com.elretec.zhdj.ui.activity.GroupMeetingListActivity;
import com.elretec.zhdj.ui.activity.OrgReportListActivity;
import com.elretec.zhdj.ui.activity.PartyDayArticleListActivity;
import com.elretec.zhdj.ui.activity.PartyMeetingListActivity;
import com.elretec.zhdj.ui.activity.PartyScoreRankActivity;
import com.elretec.zhdj.ui.activity.PublicExamListActivity;
import com.elretec.zhdj.ui.activity.SpecialTopicListActivity;
import com.elretec.zhdj.ui.activity.StudyConventionListActivity;
import com.elretec.zhdj.ui.activity.SubjectArticleListActivity;
import com.elretec.zhdj.ui.activity.WebUrlActivity;
import com.elretec.zhdj.ui.activity.WebUrlActivityNoTitleBar;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.Tab2BannerView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;
import core.windget.ExGridView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tab2Fragment extends CBaseFragment {
    /**
     * Hides the inherited TAG, so log calls from this class use this fixed name.
     */
    private static final String TAG = "Tab2Fragment";


    @ViewInject(R.id.bannerView)
    public Tab2BannerView cBannerView;

    @ViewInject(R.id.menu)
    ExGridView menu;


    @ViewInject(R.id.myScrollView)
    ScrollView myScrollView;


    boolean firstLoad = false;
    IndexMenuAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab2_fragment, container, false);
    }





    /**
     * INVISIBLE hides the back arrow but keeps its space, so the header title stays in place.
     */
    @Override
    protected void initView() {
        super.initView();
        setHeadText("组织");
        head_goback.setVisibility(View.INVISIBLE);
        cBannerView.setFocusable(true);
        // The callback receives the tapped GridMenu, and its title alone picks the action. A title
        // changed in MenuTools without a matching case label falls to default, and the tap does
        // nothing.
        adapter = new IndexMenuAdapter(getContext(),
                new IndexMenuAdapter.OnClickListener() {
                    @Override
                    public void onClick(GridMenu data) {
                        switch (data.getTitle()){
                            case "党建指导员":
                                // Login gate used by most cases: when the user is not logged in,
                                // startLogin is called and return leaves the handler. The target
                                // screen is not opened afterwards, so the user taps again once
                                // logged in.
                                if (!appContext.isLogin()) {
                                    startLogin();
                                    return;
                                }
                                StudyConventionListActivity.toActivity(context);
                                break;
                            // Placeholder entries, here and for the two other titles with the same
                            // toast, only show a message and skip the login check.
                            case "党建直播":
                                showToastMsg("功能暂未开放");
                                break;
                            case "智云课堂":
                                if (!appContext.isLogin()) {
                                    startLogin();
                                    return;
                                }
                                SubjectArticleListActivity.toActivity(context);
                                break;
                            case "学习题库":
                                if (!appContext.isLogin()) {
                                    startLogin();
                                    return;
                                }
                                ExamTestMainActivity.toActivity(context);
                                break;
                            case "在线考试":
                                if (!appContext.isLogin()) {
                                    startLogin();
                                    return;
                                }
                                ExamPaperListActivity.toActivity(context);
                                break;
                            case "学分榜":
                                if (!appContext.isLogin()) {
                                    startLogin();
                                    return;
                                }
                                PartyScoreRankActivity.toActivity(context);
                                break;


                            case "基层组织":
                                if (!appContext.isLogin()) {
                                    startLogin();
                                    return;
                                }
                                ExhibitionOrganizationActivity.toActivity(context);
                                break;
                            case "三会一课":
                                if (!appContext.isLogin()) {
                                    startLogin();
                                    return;
                                }
                                PartyMeetingListActivity.toActivity(context);
                                break;
                            case "组织生活会":
                                if (!appContext.isLogin()) {
                                    startLogin();
                                    return;
                                }
                                GroupMeetingListActivity.toActivity(context);
                                break;
                            case "上传下达":
                                if (!appContext.isLogin()) {
                                    startLogin();
                                    return;
                                }
                                OrgReportListActivity.toActivity(context);
                                break;
                            case "专题活动":
                                if (!appContext.isLogin()) {
                                    startLogin();
                                    return;
                                }
                                SpecialTopicListActivity.toActivity(context);
                                break;
                            case "党员活动":
                                if (!appContext.isLogin()) {
                                    startLogin();
                                    return;
                                }
                                PartyDayArticleListActivity.toActivity(context);
                                break;

                            case "党建知乎":
                                showToastMsg("功能暂未开放");
                                break;
                            case "党建考核":
                                if (!appContext.isLogin()) {
                                    startLogin();
                                    return;
                                }
                                // The address comes from a CUrl constant, and
                                // WebUrlActivityNoTitleBar receives only that address.
                                WebUrlActivityNoTitleBar.toActivity(context, CUrl.djkh);
                                break;
                            case "问卷调查":
                                if (!appContext.isLogin()) {
                                    startLogin();
                                    return;
                                }
                                PublicExamListActivity.toActivity(context);
                                break;

                            // These two entries open fixed web addresses with no login check, so
                            // they also work for users who are not logged in.
                            case "网络投票":
                                WebUrlActivityNoTitleBar.toActivity(context, "https://activity.example/vote/");
                                break;
                            case "建党百年":
                                WebUrlActivityNoTitleBar.toActivity(context, "https://activity.example/hundred/#/");
                                break;
                            case "我要答题":
                                if (!appContext.isLogin()) {
                                    startLogin();
                                    return;
                                }
                                WebUrlActivityNoTitleBar.toActivity(context, CUrl.wydt);
                                break;
                            case "民主评议":
                                if (!appContext.isLogin()) {
                                    startLogin();
                                    return;
                                }
                                // Two asynchronous steps: first the user details are fetched,
                                // then, unless the identity is 群众, the current EXPDAPeriods record
                                // is loaded and its url opened. An error in either step is shown
                                // as a toast carrying the server message.
                                UserTools.initUserData(context, new UserTools.UserInfoListener() {
                                    @Override
                                    public void success(UserdetailJson obj) {
                                        // identityName is dereferenced directly, so a null
                                        // identity would throw inside this callback instead of
                                        // showing a toast.
                                        if (obj.identityName.equals("群众")) {
                                            CommonUtil.showToast(context, "群众身份无权限查看");
                                        } else {
                                            EXPDAPeriods.initData(context, new EXPDAPeriods.LoadListener() {
                                                @Override
                                                public void success(EXPDAPeriods obj) {
                                                    WebUrlActivityNoTitleBar.toActivity(context, obj.url);
                                                }
                                                @Override
                                                public void error(int code, String message) {
                                                    CommonUtil.showToast(context, message);
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void error(int code, String message) {
                                        CommonUtil.showToast(context, message);
                                    }
                                });
                                break;

                            case "听党说FM":
                                showToastMsg("功能暂未开放");
                                break;
                            case "政治生日":
                                if (!appContext.isLogin()) {
                                    startLogin();
                                    return;
                                }
                                // The page is addressed by appending the user id as a query
                                // parameter. For example, a uid of 42 gives birthdayUrl followed
                                // by ?userId=42.
                                WebUrlActivityNoTitleBar.toActivity(getContext(), CUrl.birthdayUrl + "?userId=" + MessageNotifyTool.getUid());
                                break;
                            case "意见建议":
                                if (!appContext.isLogin()) {
                                    startLogin();
                                    return;
                                }
                                FeedBackMailboxListActivity.toActivity(context);
                                break;
                            case "虚拟展厅":
                                // Unlike the other web entries, this one uses WebUrlActivity and
                                // passes a title, a one-element address array and a string flag.
                                WebUrlActivity.toActivity(context, "虚拟展厅",
                                        new String[]{"http://panorama.example/360/z3dpano4.2/nodes/node_0001/"}, "true");
                                break;


                            case "党费缴纳":
                                if (!appContext.isLogin()) {
                                    startLogin();
                                    return;
                                }
                                // Fetches the user details and opens their payDuesUrl. The error
                                // callback is empty, so a failed lookup shows no message.
                                UserTools.initUserData(context, new UserTools.UserInfoListener() {
                                    @Override
                                    public void success(UserdetailJson obj) {
                                        WebUrlActivityNoTitleBar.toActivity(context, obj.payDuesUrl);
                                    }
                                    @Override
                                    public void error(int code, String message) {
                                    }
                                });
                                break;
                            // Any title without a case lands here and is ignored.
                            default:
                                break;
                        }
                    }
                });


        // The grid is bound here while the adapter is still empty; intMemuData fills it later.
        menu.setAdapter(adapter);
    }




    /**
     * The banner request is started first but completes asynchronously, and the menu fill does not
     * wait for it.
     */
    @Override
    public void initData() {
        intBannerData();
        intMemuData();

    }

    /**
     * Posts position=org and currentPage=1 to request the first page of adverts for this tab. The
     * parsed list goes straight into the banner, and the empty error callback leaves the banner as
     * it was.
     */
    private void intBannerData() {

        String getTopAdvert = CUrl.getTopAdvert;
        Map<String, String> map = new HashMap<>();
        map.put("position", "org");
        map.put("currentPage", "1");
        HttpUtil.post(map, getTopAdvert, new BaseParser<TopAdvertJson>() {
            @Override
            public void pareserAll(CoreDomain obj, List<TopAdvertJson> TopAdvert) {
                cBannerView.setData(TopAdvert);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {

            }
        });

    }

    /**
     * Menu items come from MenuTools.getTab2MenuPage1 with no network call. Their titles must
     * match the case labels in the click handler.
     */
    private void intMemuData() {
        adapter.addAll(MenuTools.getTab2MenuPage1());

    }



    /**
     * Visibility changes need no work here, because the banner and the menu are both loaded in
     * initData.
     */
    @Override
    public void onVisableChange(boolean isVisibleToUser) {


    }




}
