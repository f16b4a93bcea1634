/*
 * Shows a group meeting's summary text and its attached images in a vertical list; tapping an
 * image opens a photo viewer over all of the images. The meeting detail comes in through
 * setDefaultData, which can happen before the views exist. In that case it is only stored, and
 * initView applies it once the adapter is built. Each load clears the list, shows a loading state
 * and posts the meeting id to the summary endpoint, then fills the title and images or shows the
 * error text. After the first load, a self-repeating 10-second timer reloads while no summary has
 * arrived yet, and onDestroy cancels it.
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

import com.elretec.zhdj.adapter.GroupMeetingSummaryImageListAdapter;
import com.elretec.zhdj.entity.AccessoryJson;
import com.elretec.zhdj.entity.GroupMeetingDetailJosn;
import com.elretec.zhdj.entity.GroupMeetingSummaryJson;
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

/**
 * Use the {@link GroupMeetingSummaryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GroupMeetingSummaryFragment extends CBaseFragment {
    /**
     * Besides showing images, this is the "views are built" signal: setDefaultData returns early
     * while it is still null.
     */
    GroupMeetingSummaryImageListAdapter adapter;
    @ViewInject(com.zxg.common.R.id.stickyNavLayout_scorllView)
    RecyclerView listView;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.content_lay)
    View content_lay;


    public GroupMeetingSummaryFragment() {

    }

    /**
     * Latest meeting passed to setDefaultData; initView and the refresh timer read its id to load
     * again.
     */
    private GroupMeetingDetailJosn groupMeetingDetail;

    public static GroupMeetingSummaryFragment newInstance() {
        GroupMeetingSummaryFragment fragment = new GroupMeetingSummaryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.groupmeeting_detail_summary_fragment, container, false);
        Bundle bundle = getArguments();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void initData() {
    }

    @Override
    protected void initView() {
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Every tap collects the original-image URL of each item, in list order, and opens the
        // dialog positioned at the tapped item's URL.
        adapter = new GroupMeetingSummaryImageListAdapter(context, new GroupMeetingSummaryImageListAdapter.OnCalbackListener() {
            @Override
            public void onClick(AccessoryJson current, List<AccessoryJson> datas) {
                List<String> list = new ArrayList<String>();
                for (AccessoryJson canpath : datas
                        ) {
                    list.add(canpath.getProtogeneUrl());
                }
                new SeePhotoDialog(context, list, current.getProtogeneUrl()).show();
            }
        });
        listView.setAdapter(adapter);


        // Must run before setDefaultData below, because loadData immediately uses
        // helper.showLoading.
        initLoadViewHelper(content_lay);
        // Kept blank until a successful load puts the summary content here.
        title.setText("");
        if (groupMeetingDetail != null) {
            setDefaultData(groupMeetingDetail);
        }
    }

    /**
     * Needs a non-null meeting. Before initView has run it is only kept, and initView loads it.
     */
    public void setDefaultData(GroupMeetingDetailJosn groupMeetingDetail) {
        this.groupMeetingDetail = groupMeetingDetail;
        // 详情可能在本页建好之前就到了：那时只记下，建好时（initView）再填
        if (adapter == null) {
            return;
        }
        // The numeric id is turned into the request string, e.g. 42 becomes "42".
        loadData(groupMeetingDetail.id + "");
        intRefreshTimer();
    }

    public void loadData(String groupMeetingId) {
        // Cleared first so a reload by the timer does not append the same images a second time.
        adapter.clear();
        Map<String, String> map = new HashMap<>();
        map.put("groupMeetingId", groupMeetingId);

        map.put("currentPage", "1");
        // Asks for page 1 with a page size of 2147483647, so every image comes back in one
        // response.
        map.put("pageSize", Integer.MAX_VALUE + "");
        helper.showLoading("正在加载数据");
        HttpUtil.post(map, CUrl.getGroupMeetingSummary, new BaseParser<GroupMeetingSummaryJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, GroupMeetingSummaryJson data) {
                helper.restore();
                if (data.images != null) {
                    adapter.addAll(data.images);
                }
                title.setText(data.content + "");
                // Stops further timer reloads; the timer itself keeps rescheduling.
                isSummary = true;
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.showEmpty(Comment, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
            }
        });
    }

    /**
     * False until a load succeeds; the timer only reloads while it stays false.
     */
    Boolean isSummary = false;

    Handler mTimerHandler = new Handler();
    private Runnable mTimerRunnable;

    /**
     * The first check runs 10000 ms after this call. Each run reschedules itself, and reloads only
     * if no summary has loaded, the page is visible to the user and the list is scrolled to its
     * top.
     */
    private void intRefreshTimer() {
        mTimerRunnable = new Runnable() {
            @Override
            public void run() {
                if (!isSummary && (isUserVisibleHint && BGARefreshScrollingUtil.isRecyclerViewToTop(listView)
                ) && groupMeetingDetail != null) {
                    loadData(groupMeetingDetail.id + "");
                }
                mTimerHandler.postDelayed(mTimerRunnable, 10000);
            }
        };
        mTimerHandler.postDelayed(mTimerRunnable, 10000);
    }


    @Override
    public void onDestroy() {
        // Drops the pending timer run so no reload fires against a destroyed fragment.
        mTimerHandler.removeCallbacks(mTimerRunnable);
        super.onDestroy();
    }

    @Override
    public void onVisableChange(boolean visable) {

    }

}
