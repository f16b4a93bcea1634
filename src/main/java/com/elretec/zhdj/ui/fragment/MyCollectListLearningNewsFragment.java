/*
 * Pages through the user's collected learning-news items in a pull-to-refresh list; a tapped item
 * opens through NewsTools.openNewsDetail. initData calls beginRefreshing, and the delegate
 * callback resets to page 1 and calls initListData. Load-more advances currentPage and calls the
 * same method. flag tells the response handler whether to clear the list (0) or append to it (1).
 * A failed load-more rolls currentPage back so the same page is asked for again.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.LearningNewsListAdapter;
import com.elretec.zhdj.entity.EXPLearningNews;
import com.elretec.zhdj.tools.NewsTools;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习动态收藏
 */
public class MyCollectListLearningNewsFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.listView)
    private RecyclerView listView;

    LearningNewsListAdapter adapter;
    private int currentPage = 1;
    private int flag = 0;
    /**
     * 是否还加载更多
     */
    private boolean isHasMore=true;
    /**
     * 是否第一次加载
     */
    private boolean isFirstLoad=true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_list_notitlebar, container, false);
    }

    @Override
    protected void initView() {
        adapter = new LearningNewsListAdapter(context, new LearningNewsListAdapter.OnClickListener() {
            @Override
            public void onClick(EXPLearningNews data) {
                NewsTools.openNewsDetail(context,data);
            }
        },false);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        // Without this delegate, beginRefreshing in initData would not reach
        // onBGARefreshLayoutBeginRefreshing, and no request would be made.
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        //第一次进来自动加载数据
        refreshLayout.beginRefreshing();
    }

    /**
     * Posts the current page number. Example: after a refresh and two successful load-mores, the
     * request carries currentPage=3. The full-screen loading view appears only while isFirstLoad
     * is still true.
     */
    protected void initListData() {
        String url=CUrl.getCollectLearningNews;
        Map<String, String> map=new HashMap<>();
        map.put("currentPage", "" + currentPage);
        if(isFirstLoad)helper.showLoading("正在加载数据");
        HttpUtil.post(map, url, new BaseParser<EXPLearningNews>() {
            @Override
            public void pareserAll(CoreDomain obj, List<EXPLearningNews> list) {
                helper.restore();
                isFirstLoad=false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh (flag 0) replaces the old rows; a load-more (flag 1) appends to them.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page turns off load-more, because onBGARefreshLayoutBeginLoadingMore
                // returns isHasMore.
                if (list.size() <= 0) {
                    isHasMore=false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                    helper.restore();
                    // With code -3, paging stops if rows are already shown; otherwise the empty
                    // view shows "暂无收藏".
                    if(obj!=null && obj.getCode()==-3L){
                        if(adapter.getItemCount()>0){
                            isHasMore=false;
                            helper.restore();
                        }else{
                            helper.showEmpty("暂无收藏");
                        }
                    }
                // Undoes the increment from a failed load-more. Example: a failure on page 3
                // leaves currentPage at 2, so the next load-more asks for 3 again. Page 1 is never
                // decremented.
                if (flag == 1 && currentPage > 1) {
                    currentPage -= 1;
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Sets page 1 and flag 0 before fetching, so the response clears the list.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Increments before fetching. The returned isHasMore is the value at call time, as set by
        // earlier responses.
        currentPage += 1;
        flag = 1;
        initListData();
        return isHasMore;
    }


    @Override
    public void onVisableChange(boolean isVisibleToUser) {
    }

}
