/*
 * Shows a paged, pull-to-refresh list of articles for one category id and opens an article's
 * detail screen on tap. setView wires the RecyclerView, the BGARefreshLayout and its delegate, and
 * initData starts a refresh. Each of the two delegate callbacks sets currentPage and flag before
 * calling initListData. The response handler then reads flag to decide whether to replace the list
 * or append to it, so both fields must be set before every request.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.IntegrityListAdapter;
import com.elretec.zhdj.entity.Article2ListJson;
import com.elretec.zhdj.ui.CBaseActivity;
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
 * Article list of one integrity category
 */
public class IntegrityListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private static final String TAG = "IntegrityListActivity";
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    /**
     * Page sent with each request. It is reset to 1 on refresh and raised by one before each
     * load-more.
     */
    private int currentPage = 1;
    /**
     * 0 makes the next response replace the list (refresh), and 1 makes it append (load-more).
     */
    private int flag = 0;
    /**
     * Becomes false when a load-more returns no rows, or when a code-3 error arrives while the
     * list already has items. It is never set back to true in this class.
     */
    private boolean isHasMore = true;
    private IntegrityListAdapter adapter;
    /**
     * Decides whether the loading overlay is shown. It stays true until a request succeeds, so
     * after a failed first request the overlay appears again on the next one.
     */
    private boolean isFirstLoad = true;

    /**
     * These are static and are also passed as intent extras. Each instance copies its own extras
     * back into them in setView, so they survive the process being recreated.
     */
    private static String title;
    private static String classId;

    /**
     * Stores title and classId both in the static fields and as intent extras before starting the
     * screen.
     */
    public static void toActivity(Context context, String title, String classId) {
        IntegrityListActivity.title = title;
        IntegrityListActivity.classId = classId;
        Intent intent = new Intent(context, IntegrityListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("classId", classId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.integrity_list_activity;
    }


    @Override
    protected void setView() {
        // Intent extras take priority. Without a classId extra, the static values from the last
        // toActivity call are kept.
        if (getIntent() != null && getIntent().hasExtra("classId")) {
            title = getIntent().getStringExtra("title");
            classId = getIntent().getStringExtra("classId");
        }
        if (adapter == null) {
            adapter = new IntegrityListAdapter(context);
        }
        setHeadText(title+"");
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);

        listView.addOnItemTouchListener(new RecyclerItemClickListener(context, this.listView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // Any exception while reading or opening the item is caught and printed, so a
                    // failing tap does nothing visible.
                    Article2ListJson json = (Article2ListJson) adapter.getItem(position);
                    if (json != null) {
                        // Passes the article id, the article's own classId, its url and its title
                        // to the detail screen.
                        NewsDetails2Activity.toActivity(context, json.id + "", json.classId, json.url + "", json.getTitle() + "");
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
        // Starting the refresh through the layout calls onBGARefreshLayoutBeginRefreshing via the
        // delegate set in setView, which loads page 1.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String getArticle2List = CUrl.getArticle2List;
        Map<String, String> map = new HashMap<>();
        map.put("classId", classId + "");
        map.put("currentPage", currentPage + "");
        if (isFirstLoad) {
            // Only requests made before the first success show the overlay. Later requests rely on
            // the layout's refresh and load-more indicators.
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, getArticle2List, new BaseParser<Article2ListJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<Article2ListJson> datas) {
                helper.restore();
                isFirstLoad = false;
                // Both indicators are ended whichever one started the request.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh response replaces the whole list with the returned page.
                if (flag == 0) {
                    adapter.clear();
                    adapter.addAll(datas);
                } else {
                    // An empty page during load-more marks the end of the list. The empty batch is
                    // still passed to addAll.
                    if (datas.size() <= 0) {
                        isHasMore = false;
                    }
                    adapter.addAll(datas);
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.restore();
                // Error code 3 with rows already shown marks that no pages remain. With an empty
                // list, only the overlay is restored.
                if (obj != null && obj.getCode().longValue() == 3L) {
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
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page is advanced before the request, so the first load-more after a refresh asks for
        // page 2.
        currentPage++;
        flag = 1;
        initListData();
        // Returns isHasMore as it stands right after initListData is called.
        return isHasMore;
    }
}
