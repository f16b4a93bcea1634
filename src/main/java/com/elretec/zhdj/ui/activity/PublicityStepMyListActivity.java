/*
 * Lists the follow-up steps for the id passed in the launch intent, fetched page by page from
 * CUrl.myPublicityStep, and lets a row be deleted after a confirmation dialog. A pull-down resets
 * currentPage to 1 and flag to 0 and replaces the rows, while load-more increments currentPage,
 * sets flag to 1 and appends. The static isRefresh flag lets other screens ask for a reload:
 * onResume acts on it once the first page has arrived and then clears it. A delete posts the step
 * id to CUrl.deletePublicityStep and removes the row only after the server answers with success.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PublicityStepListAdapter;
import com.elretec.zhdj.entity.PublicityStepJson;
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
 * 公开步骤
 */
public class PublicityStepMyListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String TAG = "PublicityStepListActivity";
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    /**
     * Read from the launch intent, so each instance keeps its own id.
     */
    private String id;

    /**
     * Static, so it is shared by every instance and can be set by another screen before this one
     * resumes; onResume clears it after using it.
     */
    public static boolean isRefresh;

    private PublicityStepListAdapter adapter;
    /**
     * Page number sent with each request; it is reset to 1 on refresh and increased by one for
     * each load-more.
     */
    private int currentPage = 1;
    /**
     * 0 means refresh, so the rows are replaced; 1 means load-more, so the rows are appended and
     * currentPage is rolled back on failure.
     */
    private int flag = 0;
    /**
     * Turned false by an empty page, or by a no-data error while rows exist; it is returned from
     * the load-more callback.
     */
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;

    public static void toActivity(Context context, String id){
        context.startActivity(new Intent(context, PublicityStepMyListActivity.class).putExtra("id", id));
    }

    @Override
    protected int getContentView() {
        return R.layout.common_list_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isFirstLoad stays true until a page has loaded, so no reload happens before then. In
        // that case isRefresh stays set until a later resume.
        if(isRefresh && !isFirstLoad){
            initData();
            isRefresh = false;
        }
    }

    @Override
    protected void setView() {
        // Read before any request, because initListData sends it; a missing extra leaves it null,
        // and id+"" later sends the text "null".
        id = getIntent().getStringExtra("id");
        setHeadText("我的跟进");
        refreshLayout.setBackgroundResource(R.color.background);
        // Only the "是" button of the confirmation calls deleteData; cancelling leaves the row in
        // place.
        adapter = new PublicityStepListAdapter(context, new PublicityStepListAdapter.OnCommentListener() {
            @Override
            public void onDelete(final PublicityStepJson data) {
                showConfirm("确认删除?", "是", "否", new ShowConfirmListener() {
                    @Override
                    public void ok() {
                        deleteData(data);
                    }

                    @Override
                    public void cancle() {

                    }
                });

            }
        },true);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
        listView.addOnItemTouchListener(new RecyclerItemClickListener(context, listView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position){
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public void initData() {
        // Goes through onBGARefreshLayoutBeginRefreshing, so currentPage and flag are reset before
        // the request is sent.
        refreshLayout.beginRefreshing();
    }

    protected void initListData() {
        String myPublicityStep = CUrl.myPublicityStep;
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id+"");
        params.put("currentPage", currentPage + "");
        if (isFirstLoad) {
            // The loading view covers the list only for the first load; later loads rely on the
            // refresh indicators.
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, myPublicityStep, new BaseParser<PublicityStepJson>(){

            @Override
            public void pareserAll(CoreDomain domain, List<PublicityStepJson> all) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // A refresh clears the adapter only when its response arrives, so the old rows
                // stay visible while the request is pending.
                if (flag == 0) {
                    adapter.clear();
                }
                // An empty page ends paging, but addAll still runs with the empty list.
                if (all.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(all);
            }

            @Override
            public void pareserError(CoreDomain domain, String comment) {
                helper.restore();
                if (domain != null) {
                    long code = domain.getCode();
                    // Code 3 means no data; with rows already shown it also stops load-more, and
                    // with none shown only the loading view is restored.
                    if (code == 3) { //没有数据
                        if (adapter.getItemCount() > 0) {
                            isHasMore = false;
                            helper.restore();
                        }else{
                            helper.restore();
                        }
                    }
                }
                // Undoes the increment from onBGARefreshLayoutBeginLoadingMore, so retrying asks
                // for the same page. For example, a failed page 2 sets currentPage back to 1.
                if (flag == 1) {
                    currentPage--;
                }
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
            }

        });
    }


    /**
     * Posts the step's id and shows a progress dialog until either callback closes it. On success
     * it shows the server message and removes that same object from the adapter. On failure the
     * row stays, and the server message is shown, or the error comment when no domain was parsed.
     */
    protected void deleteData(final PublicityStepJson data) {
        String deletePublicityStep = CUrl.deletePublicityStep;
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", data.id+"");
        showProgressDialog("正在删除",false);
        HttpUtil.post(params, deletePublicityStep, new BaseParser<String>(){

            @Override
            public void pareserAll(CoreDomain domain, String all) {
                closeProgressDialog();
                showToastMsg(domain.getMessage());
                // The row is removed only after the server confirms, so a failed delete never
                // hides a step that still exists.
                adapter.remove(data);
            }

            @Override
            public void pareserError(CoreDomain domain, String comment) {
                closeProgressDialog();
                if (domain != null) {
                    showToastMsg(domain.getMessage());
                } else {
                    showToastMsg(comment);
                }
            }

        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        currentPage = 1;
        flag = 0;
        initListData();
    }

    /**
     * currentPage and flag are changed before the request, so the parser callbacks see load-more
     * mode.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        currentPage++;
        flag = 1;
        initListData();
        // Reports whether more pages were expected before this request, because the new request
        // answers later.
        return isHasMore;
    }



}
