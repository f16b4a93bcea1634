/*
 * Shows the articles of one special topic as tabs, one per category, each holding a
 * SpecialArticleListFragment. The topic comes either as an object or only as its id. setView
 * resolves dataId and the header text, and initData requests the topic's categories with that id.
 * The reply builds the pager and binds the tab indicator, while a failed request shows a toast and
 * closes the screen.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.elretec.zhdj.adapter.PagerAdapter1;
import com.elretec.zhdj.entity.FragmentBean;
import com.elretec.zhdj.entity.SpecialCategoryJson;
import com.elretec.zhdj.entity.SpecialTopicList;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.SpecialArticleListFragment;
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

public class SpecialArticleListActivity extends CBaseActivity {
    @ViewInject(R.id.mIndicator)
    TabPageIndicator mIndicator;
    @ViewInject(R.id.pager)
    ViewPager mViewPager;
    List<FragmentBean> datas = new ArrayList<>();
    private PagerAdapter1 adapter;
    private SpecialTopicList data;
    private String dataId;

    /**
     * Passing the topic object also supplies the header title.
     */
    public static void toActivity(Context context, SpecialTopicList data) {

        Intent intent = new Intent(context, SpecialArticleListActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    /**
     * Passing only the id leaves the header blank.
     */
    public static void toActivity(Context context, String dataId) {

        Intent intent = new Intent(context, SpecialArticleListActivity.class);
        intent.putExtra("dataId", dataId);
        context.startActivity(intent);
    }


    @Override
    protected void setView() {

        // The "data" extra is tried first; the name is concatenated, so a null name shows the text
        // "null".
        data = (SpecialTopicList) getIntent().getExtras().get("data");
        if (data == null) {
            dataId = getIntent().getExtras().getString("dataId");
            setHeadText("");
        } else {
            dataId = data.id + "";
            setHeadText(data.name + "");
        }

    }

    /**
     * Adds one tab per category in reply order, titled by its name, with a fragment for that
     * category id; datas is appended to, so it must run once.
     */
    void intPages(List<SpecialCategoryJson> childDatas) {
        for (int i = 0; i < childDatas.size(); i++) {
            String title = childDatas.get(i).name;
            SpecialArticleListFragment mFragment = SpecialArticleListFragment.getInstance(childDatas.get(i).id + "");
            datas.add(new FragmentBean(title, mFragment, true));
        }
        mViewPager.setAdapter(new PagerAdapter1(getSupportFragmentManager(), datas));
        // A limit far above any tab count keeps every category page alive when swiping away from
        // it.
        mViewPager.setOffscreenPageLimit(2000);
        mIndicator.setViewPager(0, mViewPager);
    }

    @Override
    public void initData() {
        initSpecialCategoryData();

    }

    protected void initSpecialCategoryData() {

        String getSpecialCategoryList = CUrl.getSpecialCategoryList;


        Map<String, String> params = new HashMap<String, String>();
        params.put("specialTopicId", dataId + "");
        // The list form of pareserAll receives the categories; an empty list gives a pager with no
        // tabs.
        HttpUtil.post(params, getSpecialCategoryList, new BaseParser<SpecialCategoryJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<SpecialCategoryJson> datas) {
                intPages(datas);
            }


            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                showToastMsg("暂无栏目");
                finish();
            }
        });

    }


    @Override
    protected int getContentView() {
        return R.layout.subjectarticlelist_activity;
    }


}
