/*
 * Fills the title, time, address, host and status labels of the meeting detail header from a
 * GroupMeetingDetailJosn.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.zhdj.entity.GroupMeetingDetailJosn;
import com.elretec.zhdj.ui.activity.GroupMeetingListActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.util.CommonUtil;

/**
 * 会议详情页面 详情展示
 */

public class GroupMeetingDetailHeadView extends LinearLayout {

    @ViewInject(R.id.title)
    TextView title;

    @ViewInject(R.id.startTime)
    TextView startTime;

    @ViewInject(R.id.address)
    TextView address;

    @ViewInject(R.id.creator)
    TextView creator;

    @ViewInject(R.id.status)
    TextView status;

    private boolean isAttachedToWindow;
    public GroupMeetingDetailHeadView(Context context,AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.groupmeeting_detail_head, this);
        // Injection is skipped in the layout editor, so the labels stay null there and
        // setDefaultData only works at run time.
        if (!isInEditMode()){
            x.view().inject(this);
        }
    }


    /**
     * Each value is appended to "", so a null field shows as the text null instead of throwing.
     * The numeric status goes through CommonUtil.null2Int and then
     * GroupMeetingListActivity.getMeetingStatus to become display text.
     */
    public void setDefaultData(GroupMeetingDetailJosn data) {
        title.setText(data.title + "");
        creator.setText(String.format("主持人：%s", data.userName + ""));
        startTime.setText(String.format("时间：%s", data.startTime + ""));
        address.setText(String.format("地址：%s", data.address + ""));
        status.setText(GroupMeetingListActivity.getMeetingStatus(CommonUtil.null2Int(data.status)));
    }
}
