/*
 * Shows the news items of one learning class as a paged list with pull-to-refresh and load-more,
 * and opens a tapped item through NewsTools. The class arrives as a Serializable argument from
 * getInstance and is read back in onCreateView. It then decides the layout in initView and
 * supplies the classId request parameter. Refresh and load-more set currentPage and flag and call
 * initData, which runs initListData. A refresh response clears the adapter and installs header
 * items parsed from the response's extra JSON before adding the page, while a load-more response
 * only appends.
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
import cn.bingoogolapple.refreshlayout.BGARefreshLayout.BGARefreshLayoutDelegate;

import com.alibaba.fastjson.JSON;
import com.elretec.zhdj.adapter.LearningNewsListAdapter;
import com.elretec.zhdj.entity.EXPLearningNews;
import com.elretec.zhdj.table.EXPLearningClass;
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
import java.util.Map;

public class NewsFragment extends CBaseFragment implements BGARefreshLayoutDelegate {
    @ViewInject(com.elretec.zhdj_sjkg.R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    /**
     * Null until onCreateView reads the arguments. Both initView and initListData dereference it,
     * so the fragment is expected to be built through getInstance.
     */
    EXPLearningClass data;

    /**
     * This view id comes from the com.zxg.common R class, while the refresh layout's id and the
     * layout file come from the app's own R.
     */
    @ViewInject(R.id.stickyNavLayout_scorllView)
    private RecyclerView listView;

    private LearningNewsListAdapter adapter;
    private boolean isHasMore = true;
    private int currentPage = 1;
    private int flag = 0;
    private boolean isFirstLoad = true;

    public NewsFragment() {
    }

    public static NewsFragment getInstance(EXPLearningClass data) {
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getArguments() != null) {
            data = (EXPLearningClass) getArguments().getSerializable("data");
        }
        return inflater.inflate(com.elretec.zhdj_sjkg.R.layout.news, container, false);
    }

    @Override
    protected void initView() {
        // Built only once, so a later initView call reuses the same adapter along with its items.
        if (adapter == null) {
            adapter = new LearningNewsListAdapter(context, new LearningNewsListAdapter.OnClickListener() {
                @Override
                public void onClick(EXPLearningNews data) {
                	NewsTools.openNewsDetail(context, data);
                }
            },false);
        }
        // The class named 生活圈 gets a two-column grid, and every other class gets a vertical list.
        if(data.className.equals("生活圈")){
            listView.setLayoutManager(new GridLayoutManager(context, 2));
        }else{
            listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        }
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);

        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        // Fetches directly instead of starting the refresh layout, so the first request uses the
        // field defaults: page 1 and flag 0.
        initListData();
    }

    protected void initListData() {
        String url = CUrl.getLearningNewsList;
        Map<String, String> params = new HashMap<String, String>();
        params.put("classId", "" + data.getId());
        params.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, url, new BaseParser<EXPLearningNews>() {
            @Override
            public void pareserAll(final CoreDomain coreDomain, List<EXPLearningNews> list) {
                helper.restore();
                isFirstLoad = false;

                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();

                // On a refresh an empty page leaves isHasMore untouched. Only an empty load-more
                // page stops paging.
                if (flag == 0) {
                    adapter.clear();
                    // setHeader catches its own exceptions, so a malformed extra value never stops
                    // the page's items from being added next.
                    setHeader(coreDomain);
                    adapter.addAll(list);
                } else {
                    if (list.size() <= 0) {
                        isHasMore = false;
                    }
                    adapter.addAll(list);
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                if (flag == 1) {
                    // Reverses the increment from onBGARefreshLayoutBeginLoadingMore so the failed
                    // page is requested again.
                    currentPage--;
                }
                // Code -3 stops paging for both kinds of request and, on a refresh, also empties
                // the list. No empty view is shown here.
                if (obj != null && obj.getCode() == -3) {
                    if (flag == 0) {
                        adapter.clear();
                    }
                    isHasMore = false;
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }
    
    protected void setHeader(CoreDomain coreDomain){
		try {
			if(coreDomain.getExtral()!=null && adapter instanceof LearningNewsListAdapter){
				// fastjson parses getExtral() as a JSON array of EXPLearningNews. Any parse
				// failure is caught below and only printed.
				List<EXPLearningNews> head = JSON.parseArray(coreDomain.getExtral(),EXPLearningNews.class);
				((LearningNewsListAdapter)adapter).setHeader(head);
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
        initData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (!isHasMore) {
            return false;
        }
        currentPage++;
        flag = 1;
        // Sent with flag 1, so the response is appended to the list instead of replacing it.
        initData();
        return isHasMore;
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {
    }
}
