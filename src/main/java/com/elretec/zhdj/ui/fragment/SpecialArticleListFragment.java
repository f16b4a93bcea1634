/*
 * Shows the articles of one category as a paged list. A pull-to-refresh reloads from page 1, and a
 * pull-up appends the next page. getInstance passes the category id through the arguments, and
 * initView reads it. Every load goes through initListData, whose handlers use the shared
 * currentPage, flag and isHasMore fields to choose between replacing and appending rows. initData
 * loads with whatever page and flag are current, which at the start means page 1 in replace mode.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.SpecialArticleListAdapter;
import com.elretec.zhdj.entity.SpecialArticleListJson;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.SpecialArticleDetailsActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialArticleListFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    SpecialArticleListAdapter adapter;
    private int currentPage = 1;

    /**
     * Set to 0 for a refresh, whose reply replaces the list, and to 1 for a load-more, whose reply
     * is appended.
     */
    private int flag = 0;

    private boolean isHasMore = true;

    private boolean isFirstLoad = true;

    /**
     * Category whose articles are listed; it stays empty until initView reads it from the
     * arguments, and a null value is sent as the text "null".
     */
    private String specialCategoryId = "";

    public static SpecialArticleListFragment getInstance(String specialCategoryId) {
        SpecialArticleListFragment fragment = new SpecialArticleListFragment();
        Bundle args = new Bundle();
        args.putString("specialCategoryId", specialCategoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.specialarticlelist_fragment, container, false);
        return view;
    }

    @Override
    protected void initView() {

        //获取参数
        if (getArguments() != null) {
            specialCategoryId = getArguments().getString("specialCategoryId");
        }

        adapter = new SpecialArticleListAdapter(context, new SpecialArticleListAdapter.OnClickListener(){

            @Override
            public void onClick(SpecialArticleListJson data) {
                SpecialArticleDetailsActivity.toActivity(context,data);
            }

        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        //列表相关初始化
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);

        //默认加载布局
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // Calls initListData directly instead of going through the refresh layout, so no refresh
        // indicator starts and the page and flag are not reset.
        initListData();
    }

    public void initListData() {
        String url = CUrl.getSpecialArticleList;
        Map<String, String> map = new HashMap<>();
        // The page number is sent along with the category, so each request returns one slice of
        // that category's articles.
        map.put("specialCategoryId", "" + specialCategoryId);
        map.put("currentPage", currentPage + "");
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, url, new BaseParser<SpecialArticleListJson>() {
            @Override
            public void pareserAll(CoreDomain obj, List<SpecialArticleListJson> t) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) {
                    adapter.clear();
                }
                if (t.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(t);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // A failed load-more steps the page back so the next pull-up asks for the same
                // page; for example, if page 2 fails, currentPage returns to 1 and the next
                // pull-up asks for 2 again.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                // Error code -3 is treated as no data: a refresh clears the list, and in either
                // mode no more pages are reported.
                if(obj != null && obj.getCode().longValue() == -3L){
                    if(flag == 0){
                        adapter.clear();
                    }
                    isHasMore = false;
                }
                // Both indicators are ended on every error, so the layout never stays stuck in a
                // loading state.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        currentPage++;
        flag = 1;
        initListData();
        // This value is returned before the reply to this request arrives, so it reflects earlier
        // replies only.
        return isHasMore;
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {
    }
}
