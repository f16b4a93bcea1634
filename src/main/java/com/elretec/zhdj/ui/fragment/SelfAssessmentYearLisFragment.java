/*
 * Lists assessment years and opens a year's detail or user list depending on type. The type
 * argument "1" or "2" chooses both the adapter's label and which activity an item click opens. Any
 * other value gets a fallback label, and clicks on it do nothing. The years come from one request
 * to CUrl.getYearList with no parameters, started through the refresh layout. Load-more returns
 * isHasMore, which stays false, so it never sends a request.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.YearLisAdapter;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.SelfAssessmentDetailActivity;
import com.elretec.zhdj.ui.activity.SelfAssessmentUserListActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.listener.RecyclerItemClickListener;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;

public class SelfAssessmentYearLisFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private final static String TAG = SelfAssessmentYearLisFragment.class.getSimpleName();
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    private YearLisAdapter adapter;
    private int currentPage = 1;
    /**
     * Null when the fragment has no arguments; initView switches on it and needs it non-null, so
     * instances should come from getInstance.
     */
    private String type;
    private int flag = 0;
    /**
     * Never set to true, so the refresh layout is always told there is nothing more to load.
     */
    private boolean isHasMore = false;
    private boolean isFirstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        // The news layout is reused for this screen; it supplies the listView and refreshLayout
        // ids.
        View rootView = inflater.inflate(R.layout.news, container, false);
        return rootView;
    }

    public static SelfAssessmentYearLisFragment getInstance(String type) {
        SelfAssessmentYearLisFragment sf = new SelfAssessmentYearLisFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        sf.setArguments(args);
        return sf;
    }

    @Override
    protected void initView() {
        switch (type) {
            case "1":
                adapter = new YearLisAdapter(context, "年度自我评价");
                break;
            case "2":
                adapter = new YearLisAdapter(context, "年度互评");
                break;
            default:
                adapter = new YearLisAdapter(context, "未知");
                break;
        }
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);


        // 绑定item事件
        listView.addOnItemTouchListener(new RecyclerItemClickListener(context, listView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // The clicked row is read as a year string. Any exception from the lookup,
                    // cast or navigation is caught and printed, so a bad click opens nothing.
                    String year = (String) adapter.getItem(position);
                    switch (type) {
                        case "1":
                            // Type "1" opens the self-assessment detail for that year, with the
                            // other two arguments null.
                            SelfAssessmentDetailActivity.toActivity(context, year,null,null);
                            break;
                        case "2":
                            // Type "2" opens the list of users for that year.
                            SelfAssessmentUserListActivity.toActivity(context,year);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
    }

    @Override
    public void initData() {
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String getYearList = CUrl.getYearList;
        // The map is empty, so neither currentPage nor type reaches the server.
        HashMap<String, String> cache = new HashMap<>();
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(cache, getYearList, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain domain, List<String> data) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Only refresh sets flag, and it sets it to 0, so each result replaces the list.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(data);
                } else {
                    adapter.addAll(data);
                }
            }

            @Override
            public void pareserError(CoreDomain domain, String msg) {
                helper.restore();
                // Ends both indicators so a failed load never leaves a spinner running.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resets paging state and reloads the whole year list.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return isHasMore;
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }
}
