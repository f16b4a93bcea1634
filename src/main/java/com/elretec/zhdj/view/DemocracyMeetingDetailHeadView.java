/*
 * Fills a meeting-detail header with the title, host, start time, address and status of a
 * DemocracyMeetingDetailJosn. The constructor inflates and injects the labels, and setDefaultData
 * has to come after it.
 */
package com.elretec.zhdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretec.zhdj.entity.DemocracyMeetingDetailJosn;
import com.elretec.zhdj.ui.activity.GroupMeetingListActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import core.util.CommonUtil;

/**
 * 描述：会议详情的header的简介
 **/
public class DemocracyMeetingDetailHeadView extends LinearLayout {
    @ViewInject(R.id.address)
    TextView address;
    @ViewInject(R.id.status)
    TextView status;
    @ViewInject(R.id.creator)
    TextView creator;
    @ViewInject(R.id.startTime)
    TextView startTime;
    @ViewInject(R.id.title)
    TextView title;

    public DemocracyMeetingDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.groupmeeting_detail_head, this);
        // Injection is skipped in layout previews, so the labels stay null there.
        if (!isInEditMode()) {
            x.view().inject(this);
        }
    }

    private boolean isAttachedToWindow;

    /**
     * data must not be null. Null text fields show as the word null because each is concatenated
     * into a string, and status goes through null2Int before being turned into a label.
     */
    public void setDefaultData(DemocracyMeetingDetailJosn data) {
        title.setText("" + data.title);
        creator.setText("主持人：" + data.userName);
        startTime.setText("时间：" + data.startTime);
        address.setText("地址：" + data.address);
        status.setText(GroupMeetingListActivity.getMeetingStatus(CommonUtil.null2Int(data.status)));
    }
}
