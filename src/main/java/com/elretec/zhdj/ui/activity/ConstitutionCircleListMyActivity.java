/*
 * Lists the current user's own posts with the same refresh and load-more paging scheme as the main
 * list, but sends no periods filter, and lets each post be deleted. The adapter reports delete
 * taps through OnCommentListener.onDelete. deleteData posts the id and, on success, removes the
 * same object from the adapter locally without reloading. A header label opens the publish screen.
 * A separate static isRefresh flag triggers one reload when the screen resumes after the first
 * successful load.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.ConstitutionCircleMyListAdapter;
import com.elretec.zhdj.entity.ConstitutionCircleListJosn;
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

/**手抄党章 我的发布
 *
 */
public class ConstitutionCircleListMyActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate{
    private static final String TAG = "ConstitutionCircleListActivity";

    /**
     * Independent of the flag with the same name in the public list screen; each class checks and
     * clears only its own.
     */
    public static boolean isRefresh = false;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    private ConstitutionCircleMyListAdapter adapter;
    private int currentPage = 1;
    private int flag = 0;
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads at most once per request, and never before the first list response has arrived,
        // so onResume does not race the initial refresh.
        if(isRefresh&&!isFirstLoad){
            initData();
            isRefresh=false;
        }
    }



    @Override
    protected int getContentView() {
        return R.layout.common_list_activity;
    }

    protected void setView() {
        setHeadText("我的手抄党章");
        // The header label opens the writing screen. When the user comes back, this list reloads
        // only if isRefresh was set in the meantime.
        parentGroup.removeAllViews();
        TextView textView=new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        textView.setPadding(0,0,9,0);
        textView.setText("发布");
        parentGroup.addView(textView);
        parentGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, WriteConstitutionCircleActivity.class);
                startActivity(intent);
            }
        });

        // The only callback is delete; the request is sent straight away, with no confirmation
        // step in this class.
        adapter = new ConstitutionCircleMyListAdapter(context, new ConstitutionCircleMyListAdapter.OnCommentListener() {
            @Override
            public void onDelete(ConstitutionCircleListJosn data) {
                deleteData(data);
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
        listView.addOnItemTouchListener(new RecyclerItemClickListener(context, listView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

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

    /**
     * Unlike the public list, only currentPage is sent; the server decides whose posts are
     * returned.
     */
    protected void initListData() {
        String url = CUrl.listMyConstitutionCircle;
        Map<String ,String> map=new HashMap<String,String>();
        map.put("currentPage",""+currentPage);
        if(isFirstLoad)
            helper.showLoading("正在加载数据");
        HttpUtil.post(map,url, new BaseParser<ConstitutionCircleListJosn>() {
            @Override
            public void pareserAll(CoreDomain obj, List<ConstitutionCircleListJosn> list) {
                helper.restore();
                isFirstLoad = false;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // flag 0, set by a refresh, clears the adapter so page 1 replaces old content.
                // flag 1 appends, and an empty page sets isHasMore to false.
                if (flag == 0) {
                    adapter.clear();
                }
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // Rolls back the page increment of a failed load-more. For example, a failed page
                // 2 request returns currentPage to 1.
                if (flag == 1) {
                    currentPage--;
                }
                helper.restore();
                // A code 3 response while items are shown ends paging. Both spinners are stopped
                // afterwards on every error.
                if (obj != null && obj.getCode() == 3) {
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

    /**
     * Expects a non-null post because its id is read at once. A progress dialog stays up until
     * either callback closes it.
     */
    protected void deleteData(final ConstitutionCircleListJosn data) {
        String url = CUrl.deleteConstitutionCircle;
        Map<String,String> map=new HashMap<String,String>();
        map.put("id",""+data.id);
        showProgressDialog("正在删除",false);
        HttpUtil.post(map,url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain obj, String list) {
                closeProgressDialog();
                showToastMsg(obj.getMessage());
                // On success, the same object the adapter passed in is removed locally, so the
                // list updates without a refresh request.
                adapter.remove(data);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // Prefers the server message carried in obj and falls back to the error text only
                // when obj is null.
                closeProgressDialog();
                if(obj!=null){
                    showToastMsg(obj.getMessage());
                }else {
                    showToastMsg(Comment);
                }
            }

        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Refresh always restarts at page 1 in replace mode.
        currentPage = 1;
        flag = 0;
        initListData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Advances the page before requesting it; pareserError undoes this on failure. The return
        // value tells the refresh layout whether more data is expected.
        currentPage++;
        flag = 1;
        initListData();
        return isHasMore;
    }
}
