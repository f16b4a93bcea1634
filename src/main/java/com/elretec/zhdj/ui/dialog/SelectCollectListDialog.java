/*
 * Full-screen picker over the user's collected study items, fetched from the server page by page.
 * Showing the dialog starts a refresh, which resets to page 1 and calls initListData; pulling up
 * for more increments the page and calls it again. The response handler clears or appends rows
 * according to flag and ends both refresh states. Tapping a row adds it to selectDatas and
 * dismisses, and every dismissal, including the back arrow, passes selectDatas to the listener.
 */
package com.elretec.zhdj.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.MyCollectSelectListAdapter;
import com.elretec.zhdj.entity.ArticleCollectJson;
import com.elretec.zhdj.ui.CBaseDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCollectListDialog extends CBaseDialog implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = "SelectCollectListDialog";

    @ViewInject(R.id.listView)
    RecyclerView listView;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    @ViewInject(R.id.refreshLayout)
    BGARefreshLayout refreshLayout;

    @ViewInject(R.id.head_goback)
    protected ImageView head_goback;
    @ViewInject(R.id.head_title)
    protected TextView head_title;
    @ViewInject(R.id.head_operate)
    protected ImageView head_operate;

    private MyCollectSelectListAdapter adapter;

    private int currentPage = 1;
    private int flag = 0;
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;
    /**
     * Collects the chosen rows. dismiss hands this list to the listener, so the list is empty when
     * the user leaves without choosing.
     */
    List<ArticleCollectJson> selectDatas = new ArrayList<>();

    private OnselectCommpleteListener listener;

    public SelectCollectListDialog(Context context, OnselectCommpleteListener listener) {
        super(context, 1.0, 1.0);
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView();
    }


    @Override
    protected int getContentViewId() {
        return R.layout.common_list_activity;
    }


    protected void setView() {
        head_title.setText("选择学习资料");
        head_operate.setVisibility(View.INVISIBLE);
        head_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectCollectListDialog.this.dismiss();
            }
        });
        adapter = new MyCollectSelectListAdapter(getContext(), new MyCollectSelectListAdapter.OnselectCommpleteListener() {
            @Override
            public void commplete(ArticleCollectJson data) {
                SelectCollectListDialog.this.selectDatas.add(data);
                SelectCollectListDialog.this.dismiss();
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
    }

    @Override
    public void show() {
        super.show();
        // Starting the refresh triggers onBGARefreshLayoutBeginRefreshing, which loads the first
        // page. It runs after super.show() because onCreate, which runs during the first show,
        // sets the delegate.
        refreshLayout.beginRefreshing();
    }

    @Override
    public void dismiss() {
        // The listener is told before the window closes, whichever path led here.
        if (listener != null)
            listener.commplete(selectDatas);
        super.dismiss();
    }

    protected void initListData() {
        String myNewsUrl = CUrl.myCollectLearningNews;
        Map<String, String> params = new HashMap<String, String>();
        params.put("currentPage", currentPage + "");
        // The loading view covers only the first request; later loads show only the refresh
        // layout's own indicator.
        if (isFirstLoad)
            helper.showLoading("正在加载数据");
        HttpUtil.post(params, myNewsUrl, new BaseParser<ArticleCollectJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<ArticleCollectJson> arrayList) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Flag 0 (refresh) replaces the rows and flag 1 (load more) appends them. An empty
                // page marks the end, so later load-more calls report that no more data is
                // expected.
                if (flag == 0)
                    adapter.clear();
                if (arrayList.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(arrayList);
            }

            @Override
            public void pareserError(CoreDomain CoreDomain, String Comment) {
                helper.restore();
                // Error code 3 while rows are already shown also marks the end of the list.
                if (CoreDomain != null && CoreDomain.getCode() == 3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                }
                // A failed load-more undoes the page increment so the next attempt asks for the
                // same page again: if page 2 fails, currentPage goes back to 1 and the next pull
                // requests page 2 again.
                if (flag == 1 && currentPage > 1)
                    currentPage--;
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
        currentPage++;
        flag = 1;
        initListData();
        // The request has already been sent; the return value only tells the refresh layout
        // whether to show its loading-more state.
        return isHasMore;
    }

    public interface OnselectCommpleteListener{
        void commplete(List<ArticleCollectJson> sss);
    }


}
