/*
 * Shows the articles of one subject category as a paged list. A pull-to-refresh reloads from page
 * 1, and a pull-up appends the next page. getInstance stores the category id in the arguments, and
 * initView reads it. initListData posts each request, and its handlers use the shared currentPage,
 * flag and isHasMore fields to decide whether to replace or append rows and whether more pages
 * exist. initData loads directly with the current page and flag, which at the start are page 1 and
 * replace mode.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.SubjectArticleListAdapter;
import com.elretec.zhdj.entity.SubjectArticleListJson;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.SubjectArticleDetailsActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectArticleListFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    SubjectArticleListAdapter adapter;
    private int currentPage = 1;

    /**
     * Set to 0 for a refresh, whose reply replaces the list, and to 1 for a load-more, whose reply
     * is appended.
     */
    private int flag = 0;

    private boolean isHasMore = true;

    private boolean isFirstLoad = true;

    /**
     * Category whose articles are listed; initView fills it from the arguments, and it is sent
     * under the request key categoryId.
     */
    private String specialCategoryId = "";

    public static SubjectArticleListFragment getInstance( String specialCategoryId) {
        SubjectArticleListFragment fragment = new SubjectArticleListFragment();
        Bundle args = new Bundle();
        args.putString("specialCategoryId",specialCategoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subjectarticlelist_fragment, container, false);
        return view;
    }

    @Override
    protected void initView() {

        //获取参数
        if (getArguments() != null) {
            specialCategoryId = getArguments().getString("specialCategoryId");
        }

        adapter = new SubjectArticleListAdapter(context, new SubjectArticleListAdapter.OnClickListener(){

            @Override
            public void onClick(SubjectArticleListJson data) {
                SubjectArticleDetailsActivity.toActivity(context,data);
            }

        });
        listView.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        listView.setAdapter(adapter);

        //列表相关初始化
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);

        //默认加载布局
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // Calls initListData directly rather than through the refresh layout, so no refresh
        // indicator starts and the page and flag are kept.
        initListData();
    }

    public void initListData() {
        String url = CUrl.getSubArtList;
        Map<String, String> map = new HashMap<>();
        // The stored id goes out under the key categoryId, and a null value is sent as the text
        // "null".
        map.put("categoryId", "" + specialCategoryId);
        map.put("currentPage", currentPage + "");
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, url, new BaseParser<SubjectArticleListJson>() {
            @Override
            public void pareserAll(CoreDomain obj, List<SubjectArticleListJson> t) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page marks the end of the data, so the load-more callback reports no
                // more pages from then on.
                if (t.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(t);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // A failed load-more steps the page back so a retry asks for the same page; for
                // example, if page 3 fails, currentPage returns to 2 and the next pull-up asks for
                // 3 again.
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
