/*
 * Shows a paged list of learning news for one tag, which arrives as a serialized EXPNewsTag
 * argument. Pull-to-refresh and load-more come from BGARefreshLayout, and both gestures go through
 * initListData, which posts tagId and currentPage. The shared flag field tells the response
 * handler whether to replace the list (0, refresh) or append to it (1, load more). On refresh, the
 * response's extral field supplies the header items. A failed load-more rolls the page counter
 * back so the same page is requested again.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.elretec.zhdj.adapter.LearningNewsListAdapter;
import com.elretec.zhdj.entity.EXPLearningNews;
import com.elretec.zhdj.table.EXPNewsTag;
import com.elretec.zhdj.tools.NewsTools;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.util.CUrl;
import org.xutils.view.annotation.ViewInject;
import com.zxg.common.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;

public class NewsTagFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {


    private LearningNewsListAdapter adapter;

    /**
     * Stays null unless arguments were set; initListData reads data.id, so the fragment has to be
     * built through getInstance.
     */
    EXPNewsTag data;

    @ViewInject(R.id.stickyNavLayout_scorllView)
    private RecyclerView listView;

    @ViewInject(com.elretec.zhdj_sjkg.R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    private boolean isHasMore = true;
    private int currentPage = 1;
    private int flag = 0;
    private boolean isFirstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getArguments() != null) {

            data = (EXPNewsTag) getArguments().getSerializable("data");

        }


        View fragment = inflater.inflate(com.elretec.zhdj_sjkg.R.layout.news, container, false);
        return fragment;
    }

    /**
     * Putting the tag in the arguments bundle lets the framework restore it when it recreates the
     * fragment.
     */
    public static NewsTagFragment getInstance(EXPNewsTag data) {
        NewsTagFragment fragment = new NewsTagFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected void initView() {


        // An existing adapter is reused, so running initView again on a new view keeps the items
        // already loaded.
        if (adapter == null) {
            adapter = new LearningNewsListAdapter(context, new LearningNewsListAdapter.OnClickListener() {
                @Override
                public void onClick(EXPLearningNews data) {

                    NewsTools.openNewsDetail(context,data);

                }
            }, false);

        }


        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // Starting the refresh animation makes the layout call onBGARefreshLayoutBeginRefreshing,
        // which loads page 1.
        refreshLayout.beginRefreshing();
    }

    /**
     * 获取学习园地列表数据
     * 0下拉刷新，1上拉加载
     */
    protected void initListData() {
        String url = CUrl.getTagLearningNewsList;
        HashMap<String, String> map = new HashMap<>();
        map.put("tagId", data.id + "");
        map.put("currentPage", currentPage + "");

        // isFirstLoad turns false only in pareserAll, so the loading overlay reappears on each
        // request until one succeeds.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.post(map, url, new BaseParser<EXPLearningNews>() {
            @Override
            public void pareserAll(CoreDomain data, List<EXPLearningNews> all) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // On refresh an empty page does not clear isHasMore; only an empty load-more page
                // stops further paging.
                if (flag == 0) {
                    adapter.clear();
                    setHeader(data);
                    adapter.addAll(all);
                } else {
                    if (all.size() <= 0) {
                        isHasMore = false;
                    }
                    adapter.addAll(all);
                }
            }

            @Override
            public void pareserError(CoreDomain data, String Comment) {
                // Example: if loading page 3 fails, currentPage drops back to 2, so the next
                // load-more asks for page 3 again.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                if (data != null) {
                    // Code -3 is handled as "no more data". On a refresh it also empties the list,
                    // and in both cases paging stops.
                    if (data.getCode() == -3) {
                        if (flag == 0) {
                            adapter.clear();
                        }
                        isHasMore = false;

                    }
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    /**
     * 设置头部
     *
     * @param data 数据
     */
    protected void setHeader(CoreDomain data) {
        // extral is parsed as a JSON array of EXPLearningNews. A parse failure is only printed, so
        // the previous header stays in place.
        try {
            if (data.getExtral() != null && adapter instanceof LearningNewsListAdapter) {
                List<EXPLearningNews> tops = JSON.parseArray(data.getExtral(), EXPLearningNews.class);
                ((LearningNewsListAdapter) adapter).setHeader(tops);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // A refresh restarts at page 1 and turns paging back on.
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        initListData();

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // The post is asynchronous, so the returned isHasMore comes from the last completed
        // response, not from this request; the layout uses it to decide whether to show its
        // loading-more state.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    @Override
    public void onVisableChange(boolean visable) {

    }
}
