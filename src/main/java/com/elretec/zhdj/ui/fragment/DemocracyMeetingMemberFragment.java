/*
 * Shows the people taking part in a democracy meeting as a four-column grid. It reuses the member
 * adapter of the group-meeting page. setDefaultData stores the detail and fills the grid only once
 * initView has created the adapter. initView replays any stored detail after that.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elretec.zhdj.adapter.GroupMeetingMemberListAdapter;
import com.elretec.zhdj.entity.DemocracyMeetingDetailJosn;
import com.elretec.zhdj.entity.ExportUserBase;
import com.elretec.zhdj.entity.UserBaseJson;
import com.elretec.zhdj.ui.CBaseFragment;
import org.xutils.view.annotation.ViewInject;
import com.zxg.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 民主评议会详情的“参与人员”页，与组织生活会的人员页相同
 */
public class DemocracyMeetingMemberFragment extends CBaseFragment {

    /**
     * Null until initView, which is how setDefaultData tells that the page is not built yet.
     */
    GroupMeetingMemberListAdapter adapter;
    @ViewInject(R.id.stickyNavLayout_scorllView)
    RecyclerView listView;

    public static DemocracyMeetingMemberFragment newInstance() {
        DemocracyMeetingMemberFragment fragment = new DemocracyMeetingMemberFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.elretec.zhdj_sjkg.R.layout.groupmeeting_detail_member_fragment, container, false);
    }

    @Override
    protected void initView() {
        // Four members per row, scrolling vertically.
        listView.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        adapter = new GroupMeetingMemberListAdapter(context);
        listView.setAdapter(adapter);
        // Called after the adapter is attached, so the base setup runs against a RecyclerView that
        // already has its adapter.
        super.initView();
        // Applies a detail that arrived before the view existed.
        if (democracyMeetingDetail != null) {
            setDefaultData(democracyMeetingDetail);
        }
    }

    private DemocracyMeetingDetailJosn democracyMeetingDetail;

    /**
     * ExportUserBase declares its own id and trueName (hiding those of UserBaseJson), so each member
     * is copied into a UserBaseJson for the list.
     */
    public void setDefaultData(DemocracyMeetingDetailJosn data) {
        democracyMeetingDetail = data;
        // 详情可能在本页建好之前就到了：那时只记下，建好时（initView）再填
        if (adapter == null) {
            return;
        }
        // Clearing first means a detail with null members leaves an empty grid, not the previous
        // meeting's people.
        adapter.clear();
        if (data.members != null) {
            List<UserBaseJson> users = new ArrayList<>();
            for (ExportUserBase member : data.members) {
                // Only id and trueName are copied; every other UserBaseJson field keeps its
                // default value.
                UserBaseJson user = new UserBaseJson();
                user.id = member.id;
                user.trueName = member.trueName;
                users.add(user);
            }
            adapter.addAll(users);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }
}
