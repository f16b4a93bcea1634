/*
 * Shows one learning news category as a pull-to-refresh, paged list: a two-column grid for one
 * named category, a vertical list otherwise. Paging works through currentPage, flag and isHasMore,
 * which the refresh and load-more callbacks set. initListData replaces the list on flag 0 and
 * appends on flag 1. A refresh also hands the response's extra payload to the adapter as header
 * items. initRecommendPioneerList separately loads a recommended pioneer list into the same
 * adapter and reports back through InitCallback whatever the outcome.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.elretec.zhdj.adapter.LearningNewsListAdapter;
import com.elretec.zhdj.entity.EXPLearningNews;
import com.elretec.zhdj.entity.EXPPioneerList;
import com.elretec.zhdj.table.EXPLearningClass;
import com.elretec.zhdj.tools.NewsTools;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.util.CUrl;
import org.xutils.view.annotation.ViewInject;
import com.zxg.common.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendNewsFragment extends CBaseFragment implements
        BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(com.elretec.zhdj_sjkg.R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.stickyNavLayout_scorllView)
    private RecyclerView listView;
    EXPLearningClass data;
    private LearningNewsListAdapter adapter;
    private boolean isHasMore = true;
    private int currentPage = 1;
    private int flag = 0;
    private boolean isFirstLoad = true;

    /**
     * Points at the instance whose view currently exists: set in onCreateView and cleared in
     * onDestroyView, so it is null when no view is live. With several instances it holds the one
     * that created its view last.
     */
    public static RecommendNewsFragment fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = this;
        if (getArguments() != null) {
            data = (EXPLearningClass) getArguments().getSerializable("data");
        }
        return inflater.inflate(com.elretec.zhdj_sjkg.R.layout.news, container, false);
    }

    public static RecommendNewsFragment getInstance(EXPLearningClass data) {
        RecommendNewsFragment fragment = new RecommendNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        if (adapter == null) {
            adapter = new LearningNewsListAdapter(context, new LearningNewsListAdapter.OnClickListener() {
                @Override
                public void onClick(EXPLearningNews data) {
                    NewsTools.openNewsDetail(context, data);
                }
            }, false);
        }
        // data.className must be non-null here; the grid layout is chosen only for that exact
        // category name.
        if (data.className.equals("生活圈")) {
            listView.setLayoutManager(new GridLayoutManager(context, 2));
        } else {
            listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        }

        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        initListData();
    }


    protected void initListData() {
        String getLearningNewsList = CUrl.getLearningNewsList;
        Map<String, String> map = new HashMap<String, String>();
        map.put("classId", "" + data.getId());
        map.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, getLearningNewsList, new BaseParser<EXPLearningNews>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPLearningNews> datas) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // A refresh replaces the list: clear it, set header items from the extra payload,
                // then add page 1.
                if (flag == 0) {
                    adapter.clear();
                    setHeader(coreDomain);
                    adapter.addAll(datas);
                } else {
                    if (datas.size() <= 0) {
                        isHasMore = false;
                    }
                    adapter.addAll(datas);
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // Rolls back the page advanced by load-more, so the failed page is requested again
                // next time.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                if (obj != null) {
                    // Code -3 means no more data: a refresh empties the list and further paging
                    // stops.
                    if (obj.getCode() == -3) {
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
     * Header items come from the response's extra JSON array; a parse failure is caught and
     * printed, so the page items are still added.
     */
    protected void setHeader(CoreDomain coreDomain) {
        try {
            if (coreDomain.getExtral() != null) {
                if (adapter instanceof LearningNewsListAdapter) {
                    List<EXPLearningNews> lists = JSON.parseArray(coreDomain.getExtral(), EXPLearningNews.class);
                    ((LearningNewsListAdapter) adapter).setHeader(lists);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        currentPage = 1;
        flag = 0;
        isHasMore = true;
        // Refresh and load-more both go through initData, which calls initListData with the fields
        // set just above.
        initData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        currentPage++;
        flag = 1;
        initData();
        // The page is advanced before the request; the returned value is isHasMore from before
        // this request's response.
        return isHasMore;
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragment = null;
    }



    /**
     * Requests the first 15 recommended pioneer entries and passes them to the adapter, which
     * initView creates, so this must run after initView. Success, server error, network error and
     * system error each call the callback once, and a null callback is allowed.
     */
    public void initRecommendPioneerList(final InitCallback callBack) {
        String getRecommendPioneerList = CUrl.getRecommendPioneerList;
        Map<String, String> map = new HashMap<String, String>();
        map.put("currentPage", "1");
        map.put("pageSize", "15");
        HttpUtil.post(map, getRecommendPioneerList, new BaseParser<EXPPioneerList>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<EXPPioneerList> datas) {
                adapter.setPioneerList(datas);
                if (callBack != null) {
                    callBack.callBack();
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String msg) {
                // The server's message is shown as a toast before the caller is notified.
                CommonUtil.showToast(getContext(), msg);
                if (callBack != null) {
                    callBack.callBack();
                }
            }

            @Override
            public void pareserNetWorkError(String msg) {
                super.pareserNetWorkError(msg);
                if (callBack != null) {
                    callBack.callBack();
                }
            }

            @Override
            public void pareserSystemError(String msg) {
                super.pareserSystemError(msg);
                if (callBack != null) {
                    callBack.callBack();
                }
            }
        });
    }

    /**
     * Lets the caller resume once the recommended list request has finished, whether it succeeded
     * or not.
     */
    public interface InitCallback {
        void callBack();
    }


}
