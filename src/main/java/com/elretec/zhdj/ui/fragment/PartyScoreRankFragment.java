/*
 * Shows a paged, pull-to-refresh ranking list whose column headers depend on the "type" argument,
 * and fetches each page by posting that type and the page number to the server. A pull-down
 * refresh goes back to page 1 and replaces the list, while a load-more moves to the next page and
 * appends to it. The fields currentPage and flag carry the request mode from the refresh-layout
 * callbacks into the reply handlers, so both are set before initListData runs. The full loading
 * view appears only until the first successful reply clears isFirstLoad.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PartyScoreRankListAdapter;
import com.elretec.zhdj.entity.ScoreRankJson;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.adapter.ArrayWapperRecycleAdapter;
import core.listener.RecyclerItemClickListener;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PartyScoreRankFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = PartyScoreRankFragment.class.getSimpleName();
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.menu1)
    private TextView menu1;
    @ViewInject(R.id.menu2)
    private TextView menu2;
    @ViewInject(R.id.menu3)
    private TextView menu3;
    private ArrayWapperRecycleAdapter adapter;
    /**
     * Page number sent to the server: reset to 1 on refresh, raised on load-more, and lowered
     * again when a load-more request fails.
     */
    private int currentPage = 1;
    /**
     * Ranking kind taken from the arguments; it picks the header labels in initView and is sent
     * with every request.
     */
    private String type;
    /**
     * 0 marks the pending request as a refresh that replaces the list, 1 as a load-more that
     * appends to it.
     */
    private int flag = 0;
    /**
     * Goes false after a load-more returns an empty page, or after a code-3 error while rows are
     * shown; no line in this class sets it back to true.
     */
    private boolean isHasMore = true;
    /**
     * Stays true until the first successful reply, so the loading view covers only the first
     * fetch.
     */
    private boolean isFirstLoad = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // type is read here, before initView switches on it.
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        return inflater.inflate(R.layout.party_score_rank_fragment, container, false);
    }

    /**
     * Puts the ranking type into the arguments bundle, where onCreateView reads it back.
     */
    public static PartyScoreRankFragment getInstance(String type) {
        PartyScoreRankFragment fragment = new PartyScoreRankFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        // Types "1" and "2" get their own header labels; any other value gets the
        // organization-name header.
        switch (type) {
            case "1":
                menu2.setText("支部排名");
                menu3.setText("平均学分");
                break;
            case "2":
                menu2.setText("姓名");
                menu3.setText("学分");
                break;
            default:
                menu2.setText("组织名称");
                menu3.setText("平均学分");
                break;
        }

        adapter = new PartyScoreRankListAdapter(context);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        // The delegate must be set before initData calls beginRefreshing, because that call leads
        // into onBGARefreshLayoutBeginRefreshing.
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
        //item点击
        listView.addOnItemTouchListener(new RecyclerItemClickListener(context, listView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    ScoreRankJson item = (ScoreRankJson) adapter.getItem(position - 1);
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
    public void onVisableChange(boolean isVisibleToUser) {
    }

    @Override
    public void initData() {
        // Starting the refresh runs the refresh callback, which resets paging and fetches page 1.
        refreshLayout.beginRefreshing();
    }

    /**
     * The reply handlers read flag to choose between replacing and appending, so callers set flag
     * and currentPage before calling this.
     */
    protected void initListData() {
        String baseUrl = CUrl.partyScoreRank;
        Map<String, String> map = new HashMap<>();
        map.put("type", "" + type);
        map.put("currentPage", "" + currentPage);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, baseUrl, new BaseParser<ScoreRankJson>() {

            @Override
            public void pareserAll(CoreDomain coreDomain, List<ScoreRankJson> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh clears the list before adding, so pulling down again does not
                // duplicate rows; in load-more mode an empty page marks the end of the list.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(list);
                } else {
                    if (list.size() <= 0)
                        isHasMore = false;
                    adapter.addAll(list);
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // A failed load-more rolls the page back. For example, if page 3 fails,
                // currentPage returns to 2, and the next load-more asks for page 3 again.
                if (flag == 1) {
                    currentPage--;
                }
                // Code 3 with rows already shown marks the list as finished; with an empty list,
                // only the loading view is restored.
                if (obj != null && obj.getCode().longValue() == 3L) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                }
                // Both end calls run on every error, so neither the refresh spinner nor the
                // load-more spinner keeps running.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // A refresh always starts from page 1 in replace mode.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // After page 1, a load-more asks for page 2 with flag 1, so the reply is appended. The
        // returned value is isHasMore as it stands when the request is sent.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
