/*
 * Shows a searchable, paged list of party meetings from the server, filtered by keyword, meeting
 * type and a start/end time range. The search box and the header button both reset paging, clear
 * the list and start the pull-to-refresh, and its delegate callback then loads page 1. Load-more
 * moves to the next page instead. currentPage, flag, isHasMore and isFirstLoad are shared between
 * these callbacks and the HTTP response handlers. The handlers replace the list on a fresh load
 * (flag 0) and append on load-more (flag 1). The two drop-down filter popups dim the window while
 * open and reload the list when a choice is committed.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.PartyMeetingListAdapter;
import com.elretec.zhdj.entity.PartyMeetingLsitJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.fragment.PartyMeetingListFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.FilterMeetingTypeDownPopWindow;
import com.elretec.zhdj.view.FilterTimeDownPopWindow;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.adapter.ArrayWapperRecycleAdapter;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.view.SearchEdt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 党会筛选列表搜索列表
 */
public class PartyMeetingSearchListActivity extends CBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.head_goback)
    private ImageView head_goback;
    @ViewInject(R.id.head_operate)
    private ImageView head_operate;
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    @ViewInject(R.id.head_title)
    private TextView head_title;
    @ViewInject(R.id.parentGroup)
    ViewGroup parentGroup;
    FilterMeetingTypeDownPopWindow fmPopWindow;
    FilterTimeDownPopWindow ftPopWindow;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;
    private ArrayWapperRecycleAdapter adapter;
    private int currentPage=1;//从第一页开始查
    /**
     * 0 means the next response replaces the list and 1 means it is appended as another page;
     * pareserError also rolls currentPage back only when this is 1.
     */
    private int flag=0;//flag 0清楚数据
    /**
     * Returned from onBGARefreshLayoutBeginLoadingMore; it turns false once a page comes back
     * empty and is set true again on each refresh.
     */
    private boolean isHasMore=true;
    /**
     * While true, initListData shows the full-area loading view instead of a progress dialog; it
     * is cleared after the first successful response.
     */
    private boolean isFirstLoad=true;
    private InputMethodManager inputMethodManager;
    private String query="";
    /**关键字*/
    private String keyWord="";
    /**
     * 最终会议类型
     */
    private String meetingType="";
    @ViewInject(R.id.mEtSearch)
    SearchEdt mEtSearch;

    /**
     * type and ogid become request parameters in initListData, where ogid is sent only when it is
     * non-null.
     */
    public static void toActivity(Context context,int type,String ogid){
        Intent intent=new Intent(context, PartyMeetingSearchListActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("ogid",ogid);

        context.startActivity(intent);
    }
    //-----------
    private int type;
    private String ogid;
    /**
     * 结束时间
     */
    private String eTime="";
    /**
     * 开始时间
     */
    private String sTime="";
    @Override
    protected void setView() {
        Bundle bundle=getIntent().getExtras();
        // The value is cast to Integer and unboxed, so the intent must carry the int extra that
        // toActivity puts there.
        type=(Integer)bundle.get("type");
        ogid=(String)bundle.get("ogid");

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mEtSearch.setHint("输入关键字");
        head_operate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                // The keyword is read from the box here, while the search listener below receives
                // it as an argument; otherwise both paths do the same reset.
                keyWord=mEtSearch.getText();
                //1.设置页码为第一页
                currentPage=1;
                //2.flag 如果为0则要清空数据
                flag=0;
                //4.是否是第一次加载，用来显示加载对话框
                isFirstLoad=true;
                //5.清除原来的数据
                adapter.clear();
                // The reload runs 200 ms later; initData(keyWord) only starts the refresh
                // animation, and the request itself comes from onBGARefreshLayoutBeginRefreshing.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        initData(keyWord);
                    }

                }, 200);
            }
        });

        mEtSearch.setSearchListener(new SearchEdt.SearchListener() {
            @Override
            public void onSearch(String query) {

                keyWord=query;
                hideSoftInput();
                //1.设置页码为第一页
                currentPage=1;
                //2.flag 如果为0则要清空数据
                flag=0;
                //4.是否是第一次加载，用来显示加载对话框
                isFirstLoad=true;
                //5.清除原来的数据
                adapter.clear();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        initData(keyWord);

                    }

                }, 200);
            }
        });

        // Tapping a row opens PartyMeetingUserActivity with the tapped item in the data extra.
        adapter=new PartyMeetingListAdapter(context, new PartyMeetingListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(PartyMeetingLsitJson data) {
                Intent intent=new Intent(context, PartyMeetingUserActivity.class);
                intent.putExtra("data",data);
                startActivity(intent);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false));
        listView.setAdapter(adapter);

        initRefreshLayout(refreshLayout);
        // Routes the refresh and load-more gestures to the two delegate callbacks of this class.
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
        hideSoftInput();

        fmPopWindow=new FilterMeetingTypeDownPopWindow(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, new FilterMeetingTypeDownPopWindow.OnSortLinstener() {
            @Override
            public void onCommit(String selected) {
                //提交筛选后的--
                orgtype_tv.setText(selected);
                // Maps the shown label to the code sent as meetingType: 支部大会 to 1, 党小组会 to 2, 支委会
                // to 3 and 党课 to 4; any other label leaves the previous value unchanged.
                switch (selected){
                    case "支部大会":
                        meetingType="1";
                        break;
                    case "党小组会":
                        meetingType="2";
                        break;
                    case "支委会":
                        meetingType="3";
                        break;
                    case "党课":
                        meetingType="4";
                        break;
                }
                currentPage=1;
                flag=0;
                // Reloads page 1 and shows the progress dialog unless isFirstLoad is still true;
                // isHasMore is not reset on this path.
                initListData(true);

            }
        });

        ftPopWindow=new FilterTimeDownPopWindow(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, new FilterTimeDownPopWindow.OnSortLinstener() {
            @Override
            public void onCommit(String startTime, String endTime) {
                // The chosen times are stored as given and sent unchanged as sTime and eTime on
                // every later request.
                sTime=startTime;
                eTime=endTime;
                currentPage=1;
                flag=0;
                initListData(true);
            }
        });

        // Dismissing either popup restores full window opacity after onClick dimmed it to 0.7.
        fmPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        ftPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }
    @Override
    public void initData() {
       // Starting the refresh animation makes the layout call onBGARefreshLayoutBeginRefreshing,
       // which performs the actual load.
       refreshLayout.beginRefreshing();
    }

    public void initData(String keyWord){
        this.keyWord=keyWord;
        refreshLayout.beginRefreshing();
    }
    /**
     * 收起软键盘
     */
    protected void hideSoftInput() {
        inputMethodManager.hideSoftInputFromWindow(mEtSearch.getEt_search().getWindowToken(), 0);
    }
    @Override
    protected int getContentView() {
        return R.layout.partymeeting_searchlist_activity;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * Builds the request from the current paging and filter fields; filters that were never set go
     * out as empty strings.
     */
    public void initListData(Boolean showProgress){
        //接口参数
        String getPartyMeetingList= CUrl.getPartyMeetingList;
        //传递给JSON
        Map<String,String> map=new HashMap<>();
        map.put("currentPage",""+currentPage);
        map.put("type",""+type);
        map.put("sTime",""+sTime);
        map.put("eTime",""+eTime);
        map.put("meetingType",""+meetingType);
        if(ogid!=null)
        map.put("ogid",""+ogid);
        map.put("keyWord",""+keyWord);

        // At most one indicator is shown: the loading view on the first load, otherwise the dialog
        // only when showProgress is true.
        if(isFirstLoad){
            helper.showLoading("正在加载数据");
        }
        else if(showProgress)
        {
            showProgressDialog("正在加载",false);
        }

        HttpUtil.post(map, getPartyMeetingList, new BaseParser<PartyMeetingLsitJson>() {
            @Override
            public void pareserAll(CoreDomain domain, List<PartyMeetingLsitJson> list) {
                // On success both the refresh and load-more indicators stop. An empty page turns
                // off further load-more; for example, a load-more for page 3 that returns no rows
                // leaves the list as it is and sets isHasMore to false.
                helper.restore();
                closeProgressDialog();
                isFirstLoad=false;
                refreshLayout.endRefreshing();//停止刷新
                refreshLayout.endLoadingMore();//停止加载更多
                if (flag == 0) {
                    //清空数据
                    adapter.clear();
                }
                if (list.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(list);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                if (flag == 1) {
                    // A failed load-more undoes its page step, so the next attempt asks for the
                    // same page again; for example, if page 2 fails, currentPage goes back to 1
                    // and the next load-more requests 2 again.
                    currentPage--;
                }
                helper.restore();
                closeProgressDialog();
                // With code -3 a fresh load empties the list either way, and if rows were already
                // shown beforehand, load-more is also switched off.
                if (obj != null && obj.getCode() == -3) {
                    if (adapter.getItemCount() > 0) {
                        isHasMore = false;
                        if (flag == 0) {
                            adapter.clear();
                        }
                        helper.restore();
                    } else {
                        if (flag == 0) {
                            adapter.clear();
                        }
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
        // A refresh always restarts at page 1, replaces the list and turns load-more back on,
        // without a progress dialog.
        currentPage=1;
        flag=0;
        isHasMore = true;
        initListData(false);
    }

    /**
     * Builds a PartyMeetingListFragment with type stored as a string argument; none of this
     * activity's state is used.
     */
    public static PartyMeetingListFragment getInstance(String type){
        PartyMeetingListFragment fragment=new PartyMeetingListFragment();
        Bundle bundle=new Bundle();
        bundle.putString("type",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Requests the next page in append mode and returns isHasMore as it stands when the
        // request is issued.
        currentPage++;
        flag=1;
        initListData(false);
        return isHasMore;
    }
    @ViewInject(R.id.orgtype_tv)
    TextView orgtype_tv;
    @Event({R.id.head_goback,R.id.select_orgtype,R.id.select_time})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_goback:
                finish();
                break;
            case R.id.select_orgtype:
                if(fmPopWindow.isShowing()) {
                    fmPopWindow.dismiss();
                } else {
                    backgroundAlpha(0.7f);
                    fmPopWindow.showAsDropDown(view);
                }
                break;
            case R.id.select_time:
                if(ftPopWindow.isShowing()) {
                    ftPopWindow.dismiss();
                } else {
                    backgroundAlpha(0.7f);
                    ftPopWindow.showAsDropDown(view);
                }
                break;
        }
    }
}
