/*
 * Lists the study materials of one meeting, named by the meetingId argument, in a pull-to-refresh
 * list that loads further pages on demand. Each reply holds articles plus a set of links. The
 * links are turned into article entries of type "1" and added after the articles. Tapping a
 * type-"1" entry opens its URL in a dialog, and any other entry opens the article detail screen.
 * The refresh-layout callbacks set currentPage and flag before initListData runs, and the reply
 * handler reads flag to decide whether to replace or append.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PartyStudyMaterialsListAdapter;
import com.elretec.zhdj.entity.ArticleCollectJson;
import com.elretec.zhdj.entity.PartyStudyMaterials;
import com.elretec.zhdj.entity.UrlBean;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.LearningNewsDetailsActivity;
import com.elretec.zhdj.ui.dialog.WebUrlDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.listener.RecyclerItemClickListener;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

public class PartyStudyArticleListFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private PartyStudyMaterialsListAdapter adapter;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    /**
     * Page sent to the server: reset to 1 on refresh, raised on load-more, and rolled back when a
     * load-more fails.
     */
    private int currentPage = 1;
    /**
     * 0 means the reply replaces the list (refresh), 1 means it is appended (load-more).
     */
    private int flag = 0;
    /**
     * Starts false and is only ever set to false here, when a code-3 error arrives while rows are
     * shown; load-more hands it back to the refresh layout.
     */
    private boolean isHasMore = false;
    /**
     * Stays true until the first successful reply, so only the first fetch shows the loading view.
     */
    private boolean isFirstLoad = true;
    /**
     * Meeting whose materials are listed; it is sent as the "id" request parameter.
     */
    private String meetingId;

    /**
     * Stores meetingId in the arguments bundle, which initView reads back without a null check, so
     * the fragment needs arguments like these.
     */
    public static PartyStudyArticleListFragment newInstance(String meetingId) {
        PartyStudyArticleListFragment fragment = new PartyStudyArticleListFragment();
        Bundle args = new Bundle();
        args.putString("meetingId", meetingId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.partystudyarticle_list_fragment, container, false);
    }

    @Override
    protected void initView() {
        meetingId = getArguments().getString("meetingId");

        adapter = new PartyStudyMaterialsListAdapter(context);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
        //item点击
        listView.addOnItemTouchListener(new RecyclerItemClickListener(context, listView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                try {
                    // The tap position is used directly as the adapter index. Any exception here,
                    // such as an entry whose type is null, is caught and printed, so that tap does
                    // nothing.
                    ArticleCollectJson item = (ArticleCollectJson) adapter.getItem(position);
                    // Link entries open in the web dialog with their title and URL. Other entries
                    // open the detail screen, and their values are turned into strings by
                    // concatenation, so a null becomes "null".
                    if (item.type.equals("1")) {
                        new WebUrlDialog(context, item.title, item.url).show();
                    } else {
                        LearningNewsDetailsActivity.toActivity(context, "" + item.articleId, "" + item.url, "" + item.title);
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
        // Posts the page and the meeting id; the reply is a single PartyStudyMaterials object
        // holding both articles and links.
        String baseUrl = CUrl.getPartyStudyMaterials;
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", "" + currentPage);
        map.put("id", meetingId);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, baseUrl, new BaseParser<PartyStudyMaterials>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, PartyStudyMaterials list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Only a refresh clears the list; a load-more keeps the existing rows and appends
                // this page's articles and links.
                if (flag == 0) {
                    adapter.clear();
                }
                // If reading the articles or the links throws, the rows added so far stay and the
                // rest of this page is skipped.
                try {
                    adapter.addAll(list.getArticles());
                    // Links are shown as articles of type "1"
                    for (UrlBean urlBean : list.getUrlsJson()) {
                        // Each link becomes an entry with its description as title, type "1", and
                        // its URL and publish time. For example, a page with 3 articles and 2
                        // links adds 5 rows, with the links last.
                        ArticleCollectJson d = new ArticleCollectJson();
                        d.title = urlBean.getDesc();
                        d.type = "1";
                        d.url = urlBean.getUrl();
                        d.pubTime = urlBean.getPubTime();
                        adapter.add(d);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // A failed load-more lowers the page again, so the next attempt repeats the same
                // page number.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                // Code 3 with rows already listed marks the list as finished; with no rows, only
                // the loading view is restored.
                if (obj != null && obj.getCode().longValue() == 3L) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        helper.restore();
                    } else {
                        helper.restore();
                    }
                }
                // Both indicators are stopped on every error, whichever mode the request was in.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }
        });

    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        // A refresh restarts from page 1 in replace mode.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // The next page is requested in append mode; the returned isHasMore is read before that
        // page's reply arrives.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
