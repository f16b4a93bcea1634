/*
 * Shows one democracy meeting's summary: a text title and a vertical list of images, fetched from
 * the server by meeting id. setDefaultData stores the meeting detail. Once initView has built the
 * adapter, it loads the summary and starts a 10-second Handler loop. A detail that arrives earlier
 * is held until initView, which then runs setDefaultData itself. loadData fills the list and title
 * and sets isSummary, and after that the loop's ticks no longer reload. onDestroy removes the
 * pending tick.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshScrollingUtil;

import com.elretec.zhdj.adapter.DemocracyMeetingSummaryImageListAdapter;
import com.elretec.zhdj.entity.AccessoryJson;
import com.elretec.zhdj.entity.DemocracyMeetingDetailJosn;
import com.elretec.zhdj.entity.DemocracyMeetingSummaryJson;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.dialog.SeePhotoDialog;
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

public class DemocracyMeetingSummaryFragment extends CBaseFragment {


    /**
     * Attaches an empty Bundle, so getArguments() on an instance made here is not null.
     */
    public static DemocracyMeetingSummaryFragment newInstance() {
        DemocracyMeetingSummaryFragment fragment = new DemocracyMeetingSummaryFragment();
        Bundle arg = new Bundle();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.groupmeeting_detail_summary_fragment, container, false);
        getArguments();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }

    /**
     * Passed to initLoadViewHelper, so the loading and empty states from helper are drawn over
     * this view.
     */
    @ViewInject(R.id.content_lay)
    View content_lay;


    @ViewInject(R.id.stickyNavLayout_scorllView)
    RecyclerView listView;

    @ViewInject(R.id.title)
    TextView title;


    DemocracyMeetingSummaryImageListAdapter adapter;


    DemocracyMeetingDetailJosn democracyMeetingDetail;
    /**
     * Stays false until a load succeeds; while it is false, each timer tick may reload.
     */
    Boolean isSummary = false;

    @Override
    protected void initView() {

        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Tapping an image opens SeePhotoDialog with the original URLs of every item the adapter
        // reports, starting at the tapped image.
        adapter = new DemocracyMeetingSummaryImageListAdapter(context, new DemocracyMeetingSummaryImageListAdapter.OnCalbackListener() {
            @Override
            public void onClick(AccessoryJson data, List<AccessoryJson> datas) {
                List<String> urls = new ArrayList<String>();
                for (AccessoryJson json : datas) {
                    urls.add(json.getProtogeneUrl());
                }
                SeePhotoDialog dialog = new SeePhotoDialog(context, urls, data.getProtogeneUrl());
                dialog.show();

            }
        });

        listView.setAdapter(adapter);

        initLoadViewHelper(content_lay);

        // The title stays blank until a load succeeds and sets it from the response.
        title.setText("");
        // Runs a detail that reached setDefaultData before this view existed, because that call
        // returned early while adapter was null.
        if (democracyMeetingDetail != null) {
            setDefaultData(democracyMeetingDetail);
        }

    }

    @Override
    public void initData() {


    }

    /**
     * Keeps the detail so later timer ticks can reload by its id. Loads the summary once right
     * away (or, before initView has run, once initView runs), then starts the refresh loop.
     */
    public void setDefaultData(DemocracyMeetingDetailJosn data) {

        democracyMeetingDetail = data;
        // 详情可能在本页建好之前就到了：那时只记下，建好时（initView）再填
        if (adapter == null) {
            return;
        }
        loadData("" + data.id);

        intRefreshTimer();

    }


    /**
     * Clears the adapter first, so each reload replaces the images instead of adding to them. It
     * asks for page 1 with pageSize 2147483647 (Integer.MAX_VALUE), so the server returns every
     * image in one page.
     */
    public void loadData(String id) {
        adapter.clear();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("democracyMeetingId", id);
        maps.put("currentPage", "1");
        maps.put("pageSize", "2147483647");
        helper.showLoading("正在加载数据");


        HttpUtil.post(maps, CUrl.getDemocracyMeetingSummary, new BaseParser<DemocracyMeetingSummaryJson>() {
            @Override
            public void pareserError(CoreDomain bug, String Comment) {

                helper.showEmpty(Comment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });

            }

            @Override
            public void pareserAll(CoreDomain bug, DemocracyMeetingSummaryJson data) {

                helper.restore();

                // If the response has no image list, the adapter stays empty from the clear()
                // above.
                if (data.images != null) {
                    adapter.addAll(data.images);
                }

                // Appending "" turns a null content into the text "null" and never passes null to
                // setText.
                title.setText(data.content + "");

                // From here on, the timer keeps ticking but no longer reloads.
                isSummary = true;

            }

        });
    }


    /**
     * Created with no Looper argument, so it posts to the thread that constructs the fragment.
     */
    Handler mTimerHandler = new Handler();
    /**
     * Kept in a field so the task can repost itself and onDestroy can cancel whichever post is
     * pending.
     */
    private Runnable mTimerRunnable;

    //    刷新数据
    private void intRefreshTimer() {

        // A tick reloads only if the summary has not loaded yet, the page is visible, the list is
        // scrolled to the top, and a detail is stored.
        final Runnable task = new Runnable() {
            @Override
            public void run() {

                if (!isSummary) {
                    if (isUserVisibleHint) {
                        if (BGARefreshScrollingUtil.isRecyclerViewToTop(listView)) {
                            if (democracyMeetingDetail != null) {
                                loadData("" + democracyMeetingDetail.id);
                            }
                        }
                    }
                }


                // Reposts on every tick, even when no reload happened, so the loop runs until
                // onDestroy removes it.
                mTimerHandler.postDelayed(mTimerRunnable, 10000);

            }
        };

        mTimerRunnable = task;
        mTimerHandler.postDelayed(task, 10000);

    }

    @Override
    public void onDestroy() {
        // Cancels the pending tick, so loadData is not called on this fragment's views after it is
        // destroyed.
        mTimerHandler.removeCallbacks(mTimerRunnable);
        super.onDestroy();
    }

}
