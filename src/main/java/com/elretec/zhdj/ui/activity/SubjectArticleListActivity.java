/*
 * Fetches the first page of subject article categories, then builds one tab per category. Each tab
 * holds a SubjectArticleListFragment created from that category's id, shown in a ViewPager with a
 * tab indicator. If the request fails, a toast is shown and the screen closes.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.elretec.zhdj.adapter.PagerAdapter1;
import com.elretec.zhdj.entity.FragmentBean;
import com.elretec.zhdj.entity.SubjectArticleCategoryJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.SubjectArticleListFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.windget.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectArticleListActivity extends CBaseActivity {

    private PagerAdapter1 adapter;

    public static void toActivity(Context context) {
        context.startActivity(new Intent(context, SubjectArticleListActivity.class));
    }


    @ViewInject(R.id.pager)
    ViewPager mViewPager;
    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;

    @Override
    protected int getContentView() {
        return R.layout.subjectarticlelist_activity;
    }

    @Override
    protected void setView() {
        setHeadText("智云课堂");

    }


    /**
     * Holds one FragmentBean per category in server order. intPages only appends, so a second call
     * would duplicate every tab.
     */
    List<FragmentBean> datas = new ArrayList<FragmentBean>();

    void intPages(List<SubjectArticleCategoryJson> list) {
        for (int i = 0; i < list.size(); i++) {
            String title = list.get(i).name;
            SubjectArticleListFragment fragment = SubjectArticleListFragment.getInstance(list.get(i).id + "");
            datas.add(new FragmentBean(title, fragment, true));
        }
        mViewPager.setAdapter(new PagerAdapter1(getSupportFragmentManager(), datas));
        // With a limit of 2000, every page up to that count stays alive, so switching tabs keeps
        // the fragments and their loaded lists.
        mViewPager.setOffscreenPageLimit(2000);
        // The indicator is attached starting at the first tab, index 0.
        mIndicator.setViewPager(0, mViewPager);
    }

    @Override
    public void initData() {
        initSubjectArticleCategoryData();
    }

    protected void initSubjectArticleCategoryData() {
        String url = CUrl.getSubArtCategoryList;
        Map<String, String> params = new HashMap<String, String>();
        // Only page 1 of the categories is requested, so categories beyond that page never get
        // tabs.
        params.put("currentPage", "1");
        HttpUtil.post(params, url, new BaseParser<SubjectArticleCategoryJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<SubjectArticleCategoryJson> datas) {
                intPages(datas);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String errMsg) {
                showToastMsg("暂无栏目");
                finish();
            }
        });
    }
}
