/*
 * Builds the party home screen from three independent sources: a banner fed by the
 * recommend-article endpoint, a one-page menu built locally from MenuTools.PartyHomeMenu, and a
 * grid of articles fed by the top-article endpoint. initView creates the article adapter, and
 * initData starts all three loads. Each of the two network calls updates only its own view when it
 * answers. Taps are routed by text: menu entries by their title and articles by their type, each
 * opening a matching activity. A menu entry flagged as needing login sends a guest to login
 * instead.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.elretec.zhdj.adapter.GridMenuAdapter;
import com.elretec.zhdj.adapter.PartyArticleListAdapter;
import com.elretec.zhdj.entity.GridMenu;
import com.elretec.zhdj.entity.PartyArticleListJson;
import com.elretec.zhdj.entity.PartyDayArticleListJson;
import com.elretec.zhdj.entity.VolunteerArticleListJson;
import com.elretec.zhdj.tools.MenuTools;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.BirthdayUserListActivity;
import com.elretec.zhdj.ui.activity.ExhibitionOrganizationActivity;
import com.elretec.zhdj.ui.activity.PartyDayArticleDetailsActivity;
import com.elretec.zhdj.ui.activity.PartyDayArticleListActivity;
import com.elretec.zhdj.ui.activity.PartyHistoryArticleListActivity;
import com.elretec.zhdj.ui.activity.PartyScoreRankActivity;
import com.elretec.zhdj.ui.activity.VolunteerArticleDetailsActivity;
import com.elretec.zhdj.ui.activity.VolunteerArticleListActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.PartyHomeBannerView;
import com.elretec.zhdj.view.PartyHomeMenuPanView;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.windget.ExGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PartyHomeFragment extends CBaseFragment {
    @ViewInject(R.id.menuPanView)
    PartyHomeMenuPanView partyHomeMenuPanView;
    @ViewInject(R.id.bannerView)
    PartyHomeBannerView cBannerView;
    @ViewInject(R.id.myScrollView)
    ScrollView myScrollView;
    @ViewInject(R.id.gridview)
    ExGridView gridview;
    private PartyArticleListAdapter recommendAdapter;
    boolean firstLoad = false;

    public static PartyHomeFragment getInstance() {
        PartyHomeFragment fragment = new PartyHomeFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.partyhome_fragment, container, false);
    }

    @Override
    protected void initView() {
        super.initView();


        cBannerView.setFocusable(true);

        // Only the types "党员活动" and "共产党员服务队" lead anywhere; an article of any other type is
        // ignored. In both cases a fresh entity is built carrying just id, url and title, because
        // each detail activity takes its own entity type rather than PartyArticleListJson.
        recommendAdapter = new PartyArticleListAdapter(context, new PartyArticleListAdapter.OnClickListener() {
            @Override
            public void onClick(PartyArticleListJson data) {
                if (data.type.equals("党员活动")) {
                    PartyDayArticleListJson partyDayArticleListJson = new PartyDayArticleListJson();
                    partyDayArticleListJson.id = data.id;
                    partyDayArticleListJson.url = data.url;
                    partyDayArticleListJson.title = data.title;
                    PartyDayArticleDetailsActivity.toActivity(context, partyDayArticleListJson);
                } else if (data.type.equals("共产党员服务队")) {
                    VolunteerArticleListJson volunteerArticleListJson = new VolunteerArticleListJson();
                    volunteerArticleListJson.id = data.id;
                    volunteerArticleListJson.url = data.url;
                    volunteerArticleListJson.title = data.title;
                    VolunteerArticleDetailsActivity.toActivity(context, volunteerArticleListJson);
                }
            }
        });
        gridview.setAdapter(recommendAdapter);

    }

    @Override
    public void initData() {
        // The three loads do not depend on one another, so this order only decides which request
        // is sent first.
        intBannerData();
        intMemuData();
        intRecommendData();
    }

    private void intBannerData() {
        String url = CUrl.getPartyRecommendArticleList;

        // An empty map is posted, so the endpoint gets no filter. Success hands the whole list to
        // the banner. Failure leaves the banner as it was and only clears isDataLoad.
        HttpUtil.post(new HashMap(), url, new BaseParser<PartyArticleListJson>() {
            @Override
            public void pareserAll(CoreDomain CoreDomain, List<PartyArticleListJson> data) {
                cBannerView.setData(data);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                isDataLoad = false;
            }
        });
    }

    private void intMemuData() {
        // The menu pan takes a list of pages. Only one page is built here, so every entry from
        // PartyHomeMenu sits on that single page.
        List<List<GridMenu>> pageList = new ArrayList<>();
        pageList.add(MenuTools.PartyHomeMenu());

        partyHomeMenuPanView.setData(pageList, new GridMenuAdapter.OnClickListener() {


            @Override
            public void onClick(GridMenu data) {
                // Login is checked before the title switch. A guest tapping an entry that needs
                // login is sent to login, and no screen opens.
                if (data.getNeedLogin() && !appContext.isLogin()) {
                    startLogin();
                    return;
                }
                // Matching is on the exact title text; a title not listed here does nothing.
                switch (data.getTitle()) {
                    case "党员活动日":
                        PartyDayArticleListActivity.toActivity(context);
                        break;
                    case "共产党员服务队":
                        VolunteerArticleListActivity.toActivity(context);
                        break;
                    case "党员政治生日":
                        BirthdayUserListActivity.toActivity(context);
                        break;
                    case "荣誉排名":
                        PartyScoreRankActivity.toActivity(context);
                        break;
                    case "组织机构":
                        ExhibitionOrganizationActivity.toActivity(context);
                        break;
                    case "触摸党史":
                        PartyHistoryArticleListActivity.toActivity(context);
                        break;
                }
            }
        });
    }

    private void intRecommendData() {
        String url = CUrl.getPartyTopArticleList;
        // Success replaces the grid's items with the response. Errors are ignored, leaving
        // whatever the grid showed before.
        HttpUtil.post(new HashMap(), url, new BaseParser<PartyArticleListJson>() {
            @Override
            public void pareserAll(CoreDomain CoreDomain, List<PartyArticleListJson> data) {
                recommendAdapter.clear();
                recommendAdapter.addAll(data);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
            }
        });
    }


    @Override
    public void onVisableChange(boolean isVisibleToUser) {
    }
}
