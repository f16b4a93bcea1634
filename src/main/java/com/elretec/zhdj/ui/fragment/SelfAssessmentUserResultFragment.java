/*
 * Shows one self-assessment's result counts and a paged list of comments on it. The
 * SelfAssessmentDetailJson from the arguments supplies the excellent, pass and not-pass counts,
 * and its id keys the comment request. Pull-to-refresh sets currentPage to 1 and flag to 0, while
 * load-more increments the page and sets flag to 1. Both then call initListData, whose callbacks
 * use flag to replace or append rows. On every scroll the list posts the Boolean from
 * AttachUtil.isRecyclerViewAttach on the default EventBus.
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

import com.elretec.zhdj.adapter.SelfAssessmentUserResultCommentListAdapter;
import com.elretec.zhdj.entity.SelfAssessmentCommentJson;
import com.elretec.zhdj.entity.SelfAssessmentDetailJson;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.listener.RecyclerItemClickListener;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import de.greenrobot.event.EventBus;

import github.chenupt.dragtoplayout.AttachUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelfAssessmentUserResultFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private final static String TAG = SelfAssessmentUserResultFragment.class.getSimpleName();

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    private SelfAssessmentUserResultCommentListAdapter adapter;
    /**
     * Page number sent with each request. It starts at 1, is reset to 1 on refresh, and is stepped
     * back after a failed load-more.
     */
    private int currentPage = 1;
    /**
     * 0 marks a refresh whose result replaces the rows, and 1 marks a load-more whose result is
     * appended.
     */
    private int flag = 0;
    /**
     * Returned from the load-more callback. It becomes false when a load-more page comes back
     * empty, or when the server answers code 3 while rows are already shown.
     */
    private boolean isHasMore = true;
    /**
     * The full-screen loading view is shown only until the first successful response.
     */
    private boolean isFirstLoad = true;
    @ViewInject(R.id.excellent)
    TextView excellent;
    @ViewInject(R.id.pass)
    TextView pass;
    @ViewInject(R.id.noPass)
    TextView noPass;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes arguments holding "data", so instances must come from getInstance.
        data = (SelfAssessmentDetailJson) getArguments().getSerializable("data");
        View rootView = inflater.inflate(R.layout.self_assessment_userresult, container, false);
        return rootView;
    }

    /**
     * Read from the arguments that getInstance sets, so a recreated fragment keeps its own.
     */
    SelfAssessmentDetailJson data;

    public static SelfAssessmentUserResultFragment getInstance(SelfAssessmentDetailJson data) {
        SelfAssessmentUserResultFragment anotherFragment = new SelfAssessmentUserResultFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        anotherFragment.setArguments(args);
        return anotherFragment;
    }

    @Override
    protected void initView() {
        // Appending "" turns each count into a string for setText.
        excellent.setText(data.getExcellent() + "");
        pass.setText(data.getPass() + "");
        noPass.setText(data.getNoPass() + "");
        adapter = new SelfAssessmentUserResultCommentListAdapter(context);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
        // 绑定item事件
        listView.addOnItemTouchListener(new RecyclerItemClickListener(context, listView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Evaluated on every scroll event, so any EventBus subscriber for Boolean receives
                // a steady stream of values while the list moves.
                boolean isZero = AttachUtil.isRecyclerViewAttach(listView);
                EventBus.getDefault().post(isZero);
            }
        });
    }

    @Override
    public void initData() {
        // Starting the refresh drives onBGARefreshLayoutBeginRefreshing, which loads page 1.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String getSelfAssessmentCommentlist = CUrl.getSelfAssessmentCommentlist;
        Map<String, String> cache = new HashMap<>();
        // The assessment id and current page are the request parameters.
        cache.put("id", data.id + "");
        cache.put("currentPage", currentPage + "");
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(cache, getSelfAssessmentCommentlist, new BaseParser<SelfAssessmentCommentJson>() {

            @Override
            public void pareserAll(CoreDomain domain, List<SelfAssessmentCommentJson> data) {
                helper.restore();
                isFirstLoad = false;
                // Both indicators are ended whichever one was started, so the same callback serves
                // refresh and load-more.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(data);
                } else {
                    // An empty page during load-more stops further paging; an empty refresh just
                    // leaves the list cleared.
                    if (data.size() <= 0) {
                        isHasMore = false;
                    }
                    adapter.addAll(data);
                }
            }

            @Override
            public void pareserError(CoreDomain domain, String msg) {
                helper.restore();
                if (flag == 1) {
                    // A failed load-more steps the page back, so the next attempt asks for the
                    // same page. Example: loading page 3 fails, currentPage goes from 3 to 2, and
                    // the next load-more requests page 3 again.
                    currentPage--;
                }
                if (domain != null) {
                    // Code 3 with rows already on screen ends paging; with an empty list it only
                    // restores the view.
                    if (domain.getCode() == 3) {
                        if (adapter.getItemCount() > 0) {
                            isHasMore = false;
                            helper.restore();
                        } else {
                            helper.restore();
                        }
                    }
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
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request, and the returned isHasMore reflects earlier
        // results, not this request's.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }
}
