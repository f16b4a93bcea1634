/*
 * Shows a paged list of pairing entries with pull-to-refresh and load-more, and opens an entry's
 * file path in a web dialog when tapped. initData triggers the first refresh. The two
 * refresh-layout callbacks set currentPage and flag, then initListData posts that page. The
 * response either replaces the list (flag 0) or is appended to it (flag 1). isHasMore turns false
 * when a page comes back empty, and load-more reports it to the layout.
 */
package com.elretec.zhdj.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.GoodPairListAdapter;
import com.elretec.zhdj.entity.GoodPairListJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.WebUrlDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.listener.RecyclerItemClickListener;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 结对创先
 */
public class GoodPairListListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String TAG = "GoodPairListListActivity";

    /**
     * The next page to request, counted from 1; it is reset to 1 on refresh and raised before each
     * load-more request.
     */
    private int currentPage = 1;
    /**
     * 0 marks the running request as a refresh whose result replaces the list; 1 marks a load-more
     * whose result is appended.
     */
    private int flag = 0;

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    private GoodPairListAdapter adapter;
    private boolean isHasMore = true;
    /**
     * Only the first request shows the full loading overlay; later requests rely on the refresh
     * layout's own indicator.
     */
    private boolean isFirstLoad = true;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;

    @Override
    protected void setView() {

        this.setHeadText("结对创先");

        adapter = new GoodPairListAdapter(context);
        listView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

        //事件处理
        listView.addOnItemTouchListener(new RecyclerItemClickListener(context,listView,new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    GoodPairListJson data = (GoodPairListJson) adapter.getItem(position);
                    WebUrlDialog dialog = new WebUrlDialog(context,"结对创先",data.filePath);
                    dialog.show();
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
        // Starting the refresh calls the delegate set in setView, which requests page 1.
        refreshLayout.beginRefreshing();
    }

    /**
     * 获取数据
     */
    protected void initListData() {


        String url = CUrl.getGoodPairList;
        Map<String, String> params = new HashMap<String, String>();
        params.put("currentPage", "" + currentPage);
        if(isFirstLoad){
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, url, new BaseParser<GoodPairListJson>() {
            @Override
            public void pareserAll(CoreDomain core, List<GoodPairListJson> result) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh clears the old rows before adding new ones, so page 1 is not listed
                // twice.
                if(flag == 0){
                    adapter.clear();
                }
                if (result.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(result);
            }

            @Override
            public void pareserError(CoreDomain core, String Comment) {
                helper.restore();
                // A failed load-more undoes its page increment: if page 3 fails, currentPage goes
                // back to 2, and the next load-more asks for page 3 again.
                if (flag == 1 && currentPage > 1) {
                    currentPage--;
                }
                if (core != null) {
                    // For error code 3, a list that already has rows stops further load-more; an
                    // empty list only has its overlay restored.
                    if (core.getCode() == 3) {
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
    protected int getContentView() {
        return R.layout.common_list_activity;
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
        // The request is asynchronous, so this returns the value left by earlier responses, not by
        // the one just sent.
        return isHasMore;

    }
}
