/*
 * Shows a paged, pull-to-refresh list of organizations for one type and opens an organization's
 * detail screen when an item is tapped. The type comes from the arguments set by getInstance and
 * is sent with every page request. Pull-to-refresh resets to page 1 and replaces the list, while
 * load-more moves to the next page and appends. Both paths go through initData, and the shared
 * fields currentPage, flag and isHasMore tell the response callbacks which of the two is in
 * flight.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.OrganizationListPicAdapter;
import com.elretec.zhdj.entity.OrganizationListJson;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.OrganizationDetailActivity;
import com.elretec.zhdj.ui.activity.ZhiBuOrganizationListActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllZhiBuOrganizationListFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    LinearLayoutManager layoutManager;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    private String type;
    ZhiBuOrganizationListActivity activity;
    OrganizationListPicAdapter adapter;
    /**
     * Page number of the latest request; it starts at 1, and a failed load-more rolls it back so
     * the same page is asked for again.
     */
    private int currentPage = 1;
    /**
     * 0 means the pending request replaces the list (first load or refresh); 1 means it appends
     * the next page.
     */
    private int flag = 0;
    /**
     * Cleared by an empty page, or by code 3 while rows are shown; it blocks load-more until the
     * next refresh sets it back to true.
     */
    private boolean isHasMore = true;
    /**
     * Only a successful response clears it, so the full loading view is also shown on a retry
     * after a failed first load.
     */
    private boolean isFirstLoad = true;

    public static AllZhiBuOrganizationListFragment getInstance(String type) {
        AllZhiBuOrganizationListFragment fragment = new AllZhiBuOrganizationListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.allzhibu_organization_list_fragment, container, false);
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (context instanceof ZhiBuOrganizationListActivity) {
            activity = (ZhiBuOrganizationListActivity) context;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        adapter = new OrganizationListPicAdapter(getContext(), new OrganizationListPicAdapter.OnSelectListener() {
            @Override
            public void onFengcaiClick(OrganizationListJson data) {
                OrganizationDetailActivity.toActivity(context, data.id + "");
            }

            @Override
            public void onFlowClick(OrganizationListJson data) {
                OrganizationDetailActivity.toActivity(context, data.id + "");
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", currentPage + "");
        // Because of type + "", a missing type argument is sent as the literal text null.
        map.put("type", type + "");
        if (isFirstLoad)
            helper.showLoading("正在加载数据");
        HttpUtil.post(map, CUrl.getAllOrganizationList, new BaseParser<OrganizationListJson>() {

            @Override
            public void pareserError(CoreDomain coreDomain, String errorMsg) {
                helper.restore();
                // Undoes the increment made by onBGARefreshLayoutBeginLoadingMore. For example, a
                // failed request for page 3 sets currentPage back to 2, so the next load-more asks
                // for page 3 again.
                if (flag == 1)
                    currentPage = currentPage - 1;
                // Code 3 with rows already listed marks the end of the data; with an empty list
                // only the loading view is restored.
                if (coreDomain != null && coreDomain.getCode() == 3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                }
                // Both indicators are stopped because the request may have come from either a
                // refresh or a load-more.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, List<OrganizationListJson> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh drops the old rows before page 1 is added.
                if (flag == 0)
                    adapter.clear();
                // An empty page ends paging; addAll still runs with the empty list.
                if (list.size() <= 0)
                    isHasMore = false;
                adapter.addAll(list);
            }


        });
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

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
        // Returning false here keeps the layout from starting a load-more after the last page was
        // reached.
        if (!isHasMore)
            return false;
        currentPage = currentPage + 1;
        flag = 1;
        initData();
        return isHasMore;
    }
}
