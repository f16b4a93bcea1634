/*
 * Shows the description of a group-meeting detail in one TextView. The detail can arrive before or
 * after the view exists, so setDefaultData always stores it and sets the text only when content is
 * bound. initView replays any stored detail. newInstance passes an empty argument bundle.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.GroupMeetingDetailJosn;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

/**
 * 组织生活会详情的“内容”页：会议描述
 */
public class GroupMeetingContentFragment extends CBaseFragment {

    @ViewInject(R.id.content)
    TextView content;

    public static GroupMeetingContentFragment newInstance() {
        GroupMeetingContentFragment fragment = new GroupMeetingContentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meeting_detail_content_fragment, container, false);
    }

    /**
     * Last detail handed in; kept so initView can apply it when the detail came first.
     */
    private GroupMeetingDetailJosn data;

    @Override
    protected void initView() {
        // With no detail yet, the text stays as the layout defines it.
        if (data != null) {
            setDefaultData(data);
        }
    }

    /**
     * 详情可能在本页建好之前就到了：那时只记下，建好时（initView）再填。
     */
    public void setDefaultData(GroupMeetingDetailJosn data) {
        this.data = data;
        if (content != null) {
            // A null description becomes an empty string, so text from an earlier detail is always
            // cleared.
            content.setText(data.description == null ? "" : data.description);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }
}
