/*
 * Shows a paged list of activities whose endpoint URL and type filter come from the fragment
 * arguments, so one class can serve several lists. Pull-to-refresh and load-more both call
 * initListData, and the shared flag marks a refresh (0) or an append (1). Tapping an item opens
 * either the admin detail screen or the regular one, depending on the isAdmin argument, and passes
 * the item id as a string.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.OfferLoveListAdapter;
import com.elretec.zhdj.entity.OfferLoveActivitiesLsitJson;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.OfferLoveActivitiesAdminDetailActivity;
import com.elretec.zhdj.ui.activity.OfferLoveActivitiesDetailActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;

public class OfferLoveLsitFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String TAG = "OfferLoveLsitFragment";
    private OfferLoveListAdapter adapter;

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    private int currentPage = 1;
    private int flag = 0;
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;
    private String type;
    private String url;
    private boolean isAdmin;

    /**
     * Stores type, url and isAdmin in the arguments bundle, where onCreateView reads them back.
     */
    public static OfferLoveLsitFragment getInstance(String type, String url,boolean isAdmin) {
        OfferLoveLsitFragment orgInfoUploadListFragment = new OfferLoveLsitFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("url", url);
        bundle.putBoolean("isAdmin", isAdmin);
        orgInfoUploadListFragment.setArguments(bundle);
        return orgInfoUploadListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isAdmin defaults to false when absent. Without arguments, type stays null and is sent as
        // the text "null" by the concatenation in initListData.
        if (getArguments() != null) {

            type = getArguments().getString("type");
            url = getArguments().getString("url");
            isAdmin = getArguments().getBoolean("isAdmin",false);

        }
        View fragment = inflater.inflate(R.layout.partymeeting_list_fragment, container, false);
        return fragment;
    }


    @Override
    protected void initView() {

        adapter = new OfferLoveListAdapter(context, new OfferLoveListAdapter.OnCallbackListener() {


            @Override
            public void onItemClick(final OfferLoveActivitiesLsitJson data) {

                // The item id goes to the regular detail screen for non-admins and to the admin
                // one otherwise.
                if(!isAdmin){

                    OfferLoveActivitiesDetailActivity.toActivity(context,data.id+"");
                }else{

                    OfferLoveActivitiesAdminDetailActivity.toActivity(context,data.id+"");
                }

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
        refreshLayout.beginRefreshing();
    }


    /**
     * 获取列表数据
     */
    protected void initListData() {

        HashMap<String, String> map = new HashMap<>();
        map.put("currentPage", currentPage + "");
        map.put("type", type + "");
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        // On a refresh the list is cleared before the request is sent, so old items disappear at
        // once and stay gone if the request fails.
        if (flag == 0) adapter.clear();
        HttpUtil.post(map, url, new BaseParser<OfferLoveActivitiesLsitJson>() {
            @Override
            public void pareserAll(CoreDomain data, List<OfferLoveActivitiesLsitJson> all) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Nothing in this class sets isHasMore back to true, so once any page comes back
                // empty, load-more keeps returning false for the life of the fragment.
                if (all.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(all);
            }

            @Override
            public void pareserError(CoreDomain data, String Comment) {
                // Example: if loading page 4 fails, currentPage goes back to 3, so the next
                // load-more asks for page 4 again.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                if (data != null) {
                    // Code 3 leads to restore in both branches; its only other effect is to stop
                    // paging when items are already listed.
                    if (data.getCode() == 3) {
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
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // The page advances before the request, and the pareserError rollback undoes that if the
        // load fails.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }

    @Override
    public void onVisableChange(boolean visable) {

    }
}
