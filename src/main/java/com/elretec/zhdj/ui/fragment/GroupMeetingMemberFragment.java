/*
 * Shows the members of a group meeting in a four-column grid. Details from setDefaultData may
 * arrive before initView runs; they are kept, and the grid is filled once the adapter exists.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elretec.zhdj.adapter.GroupMeetingMemberListAdapter;
import com.elretec.zhdj.entity.GroupMeetingDetailJosn;
import com.elretec.zhdj.ui.CBaseFragment;
import org.xutils.view.annotation.ViewInject;
import com.zxg.common.R;

public class GroupMeetingMemberFragment extends CBaseFragment {

    GroupMeetingMemberListAdapter adapter;
    @ViewInject(R.id.stickyNavLayout_scorllView)
     RecyclerView listView;

    public static GroupMeetingMemberFragment newInstance() {
        GroupMeetingMemberFragment fragment = new GroupMeetingMemberFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.elretec.zhdj_sjkg.R.layout.groupmeeting_detail_member_fragment, container, false);
        getArguments();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Four columns, scrolling vertically.
        listView.setLayoutManager(new GridLayoutManager(context,4, GridLayoutManager.VERTICAL,false));
       adapter=new GroupMeetingMemberListAdapter(context);
        listView.setAdapter(adapter);
        super.initView();
        if (groupMeetingDetail != null) {
            setDefaultData(groupMeetingDetail);
        }
    }
    private GroupMeetingDetailJosn groupMeetingDetail;
    /**
     * Clears and then refills, so repeated calls replace the rows instead of adding to them. If
     * members is null, the grid is left empty.
     */
    public void setDefaultData(GroupMeetingDetailJosn data){
        groupMeetingDetail = data;
        // 详情可能在本页建好之前就到了：那时只记下，建好时（initView）再填
        if (adapter == null) {
            return;
        }
        adapter.clear();
        if(data.members!=null) {
            adapter.addAll(data.members);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }
}
