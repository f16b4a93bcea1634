/*
 * Shows message categories with their unread counts. The list reloads on pull-to-refresh and every
 * 10 seconds from a Handler loop. After each load, the summed unread total goes to the main
 * activity's badge at index 3 and to the index page. Load-more is switched off, so only page 1 is
 * ever requested. pauseTimer and resuseTimer suppress the timed reloads without ending the loop,
 * while stopTimer removes the pending tick.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.elretec.zhdj.adapter.NotificationListAdapter;
import com.elretec.zhdj.entity.UserMessageTypeJson;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.MainSjkgActivity;
import com.elretec.zhdj.ui.activity.MyMessageListActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;

public class NotificationFragment extends CBaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    private NotificationListAdapter adapter;
    @ViewInject(R.id.listView)
    RecyclerView listView;
    @ViewInject(R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    private int currentPage = 1;
    private int flag = 0;
    private boolean isHasMore = true;
    private boolean isFirstLoad = true;
    /**
     * Recomputed from zero after each successful load as the sum of unReadMsg over the returned
     * categories.
     */
    private int totalMsg=0;

    /**
     * Set in initView to the most recently initialised instance so other classes can call it
     * without holding a reference; being static, it keeps that instance reachable until it is
     * replaced.
     */
    public static NotificationFragment notificationFragment;

    public static NotificationFragment getInstance() {

        NotificationFragment layerFragment = new NotificationFragment();

        return layerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragment = inflater.inflate(R.layout.notification_fragment, container, false);
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        notificationFragment=this;
        setHeadText("通知");
        // Hides the back arrow that the base header provides.
        head_goback.setVisibility(View.INVISIBLE);
        adapter = new NotificationListAdapter(context, new NotificationListAdapter.OnClickListener() {

            @Override
            public void onClick(final UserMessageTypeJson data) {

                MyMessageListActivity.toActivity(context, data.id + "", data.name);
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
        initRefreshLayout(refreshLayout);
        refreshLayout.setDelegate(this);
        initLoadViewHelper(refreshLayout);
        // Loads the list right away and starts the timer, whose first tick fires 10 seconds later.
        initListData();
        intRefreshTimer();
    }

    @Override
    public void initData() {
        refreshLayout.beginRefreshing();
    }

    public void initListData() {


        String url = CUrl.getUserMessageTypeList;
        HashMap<String, String> map = new HashMap<>();
        map.put("currentPage", currentPage + "");
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, url, new BaseParser<UserMessageTypeJson>() {
            @Override
            public void pareserAll(CoreDomain data, List<UserMessageTypeJson> all) {
                helper.restore();
                isFirstLoad = false;
                isDataLoad = true;
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (flag == 0) {
                    adapter.clear();
                }
                if (all.size() <= 0) {
                    isHasMore = false;
                }
                adapter.addAll(all);

                // Resetting first makes each success replace the total instead of adding to it;
                // for example, counts of 2 and 5 give a total of 7.
                totalMsg=0;

                for (UserMessageTypeJson userMessageTypeJson:all){
                    totalMsg+=CommonUtil.null2Int(userMessageTypeJson.unReadMsg);
                }

                // When MainSjkgActivity is not running the lookup returns null and the badge is
                // skipped. Otherwise badge 3 shows the total when it is positive and is hidden
                // when it is zero.
                MainSjkgActivity activity= appContext.getRuningActivity(MainSjkgActivity.class);

                if(activity!=null){
                    if(totalMsg>0){
                        activity.showCircle(3,totalMsg+"");
                    }else{
                        activity.hideCircle(3);
                    }
                }


                // The index page receives the total as text even when it is zero.
                if(IndexFragmentSjkg.indexFragmentSjkg!=null){

                    IndexFragmentSjkg.indexFragmentSjkg.showNotification(totalMsg+"");
                }
            }

            @Override
            public void pareserError(CoreDomain data, String Comment) {
                helper.restore();
                if (data != null) {
                    // Code -3 keeps any items already listed; with an empty list, the empty view
                    // shows the server's message instead.
                    if (data.getCode() == -3) {
                        if (adapter.getItemCount() > 0) {
                            isHasMore = false;
                            helper.restore();
                        } else {
                            helper.showEmpty(Comment);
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
        // Sends no request and returns false, so the layout never pages past the first load.
        return false;
    }

    @Override
    public void onVisableChange(boolean visable) {

    }


    /**
     * new Handler() binds to the looper of the thread that constructs the fragment, so each tick
     * runs on that thread.
     */
    Handler mTimerHandler = new Handler();
    private Runnable mTimerRunnable;
    Boolean timerPause = false;

    private void intRefreshTimer() {
        mTimerRunnable = new Runnable() {
            @Override
            public void run() {
                // A tick skips the reload before the first successful load and while paused, but
                // it always re-posts itself, so the loop keeps running every 10 seconds until
                // stopTimer.
                if (!isFirstLoad) {
                    if (!timerPause) {
                        initListData();
                    }
                }
                mTimerHandler.postDelayed(mTimerRunnable, 10000);
            }
        };
        mTimerHandler.postDelayed(mTimerRunnable, 10000);
    }

    /**
     * The runnable re-posts itself only when it runs, so removing the pending tick ends the loop.
     */
    public void stopTimer() {
        mTimerHandler.removeCallbacks(mTimerRunnable);
    }


    /**
     * Only sets the flag; ticks keep being scheduled but do not reload until resuseTimer clears
     * it.
     */
    public void pauseTimer() {
        timerPause = true;
    }

    public void resuseTimer() {
        timerPause = false;
    }

}
