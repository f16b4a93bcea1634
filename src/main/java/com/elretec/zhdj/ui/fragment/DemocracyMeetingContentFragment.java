package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elretec.zhdj.entity.DemocracyMeetingDetailJosn;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

/**
 * 民主评议会详情的“内容”页：会议描述
 */
public class DemocracyMeetingContentFragment extends CBaseFragment {

    @ViewInject(R.id.content)
    TextView content;

    public static DemocracyMeetingContentFragment newInstance() {
        DemocracyMeetingContentFragment fragment = new DemocracyMeetingContentFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.meeting_detail_content_fragment, container, false);
    }

    public void setDefaultData(DemocracyMeetingDetailJosn data) {
        content.setText(data.description == null ? "" : data.description);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }
}
