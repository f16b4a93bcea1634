/*
 * Shows a paged list of topics with pull-to-refresh and load-more, and opens TopicsDetailsActivity
 * for a tapped row. The refresh-layout callbacks set currentPage and flag before initListData
 * posts the page number, and the response handlers read flag to either replace or append rows.
 * Rows open with showList false. The header's list button closes this screen and asks appContext
 * to finish TopicsDetailsActivity as well.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.TopicsListAdapter;
import com.elretec.zhdj.entity.TopicsListJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.listener.RecyclerItemClickListener;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicsListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{

    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    private TopicsListAdapter adapter;
    private int currentPage = 1;
    private int flag = 0;
    /**
     * Set to false by an empty load-more page or by error code 3 while rows are shown. No code
     * here sets it back to true, and a refresh leaves it unchanged.
     */
    private boolean isHasMore = true;

    @ViewInject(R.id.head_title)
    TextView head_title;

    @ViewInject(R.id.head_list)
    TextView head_list;

    /**
     * Passed by toActivity in the launch intent; each instance reads its own in setView.
     */
    private String title;

    @ViewInject(R.id.top_oper)
    LinearLayout top_oper;

    public static void toActivity(Context mContext , String title) {
        mContext.startActivity(new Intent(mContext, TopicsListActivity.class).putExtra("title", title));
    }

    @Override
    protected int getContentView() {
        return R.layout.topics_list_activity;
    }

    @Override
    protected void setView() {
        // A missing title extra shows as the text "null" in the header because of the string
        // concatenation.
        title = getIntent().getStringExtra("title");
        head_list.setText("心动力");
        top_oper.setVisibility(View.INVISIBLE);
        // An existing adapter is kept, so a repeated setView keeps its rows.
        if (adapter == null) {
            adapter = new TopicsListAdapter(context);
        }
        head_title.setText("" + title);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

        listView.addOnItemTouchListener(new RecyclerItemClickListener(context, listView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Anything thrown while the row is looked up or the detail screen is started is
                // printed and ignored, so the tap does nothing.
                try {
                    TopicsListJson data = adapter.getItem(position);
                    if (data != null) {
                        // False hides the topic-list button on the detail screen. Null id, url or
                        // title values reach it as the text "null".
                        TopicsDetailsActivity.toActivity(context, "" + data.id,
                                "" + data.getUrl(), "" + data.getTitle(), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(View view, int positionStart) {
            }
        }));
    }

    @Event({
            R.id.head_goback,
            R.id.head_list
    })
    private void click(View view) {
        switch (view.getId()) {
            case R.id.head_list:
                // Closes this list and also asks appContext to finish TopicsDetailsActivity.
                finish();
                appContext.finishActivity(TopicsDetailsActivity.class);
                break;
            case R.id.head_goback:
                this.finish();
                break;
        }
    }

    @Override
    public void initData() {
        refreshLayout.beginRefreshing();
    }



    private boolean isFirstLoad = true;

    protected void initListData() {
        String url = CUrl.getTopicsList;
        Map<String, String> map = new HashMap<String, String>();
        map.put("currentPage", "" + currentPage);
        // The loading view is shown only until the first successful response.
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }

        HttpUtil.post(map, url, new BaseParser<TopicsListJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<TopicsListJson> rows) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh replaces the rows and returns early, so an empty first page never sets
                // isHasMore to false; only an empty load-more page does.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(rows);
                    return;
                }
                if (rows.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(rows);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String errorMessage) {
                helper.restore();
                // The page is stepped back only while it is above 1, so currentPage never drops
                // below 1. For example, a failed load-more of page 2 goes back to page 1.
                if (flag == 1 && currentPage > 1) {
                    currentPage--;
                }
                // Code 3 while rows are shown stops load-more; with no rows only the loading view
                // is restored.
                if (coreDomain != null && coreDomain.getCode() == 3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });
    }
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A refresh restarts at page 1 and replaces the rows, but isHasMore keeps its value.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request and rolled back on error, so the next load-more
        // asks for the failed page again.
        currentPage++;
        flag = 1;
        initListData();
        // The request is sent whatever isHasMore holds; only the returned value reflects it.
        return isHasMore;
    }
}
