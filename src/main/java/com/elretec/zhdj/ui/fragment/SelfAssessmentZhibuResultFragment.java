/*
 * Shows a branch's democratic appraisal outcome taken from the assessment detail passed in the
 * arguments. initView hides the button, maps the numeric status to a label and shows the appraisal
 * content. initData loads nothing, so everything on screen comes from the argument object.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elretec.zhdj.entity.SelfAssessmentDetailJson;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.util.CommonUtil;

public class SelfAssessmentZhibuResultFragment extends CBaseFragment {
    private final static String TAG = SelfAssessmentZhibuResultFragment.class.getSimpleName();
    @ViewInject(R.id.democraticStatus)
    TextView democraticStatus;
    @ViewInject(R.id.democraticContent)
    TextView democraticContent;
    @ViewInject(R.id.shuji_btn)
    Button shuji_btn;
    /**
     * Stays null without arguments, and initView dereferences it, so instances should come from
     * getInstance.
     */
    SelfAssessmentDetailJson data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            data = (SelfAssessmentDetailJson) getArguments().getSerializable("data");
        }
        View rootView = inflater.inflate(R.layout.self_assessment_zhubu_result, container, false);
        return rootView;
    }

    public static SelfAssessmentZhibuResultFragment getInstance(SelfAssessmentDetailJson data) {
        SelfAssessmentZhibuResultFragment sf = new SelfAssessmentZhibuResultFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", data);
        sf.setArguments(args);
        return sf;
    }

    @Override
    protected void initView() {
        // The button is hidden before anything else is set up.
        shuji_btn.setVisibility(View.GONE);
        String str = "";
        // The status is converted with CommonUtil.null2Int. Codes 0 to 3 each get a label, and any
        // other value leaves str empty, so the status text is blank.
        switch (CommonUtil.null2Int(data.getDemocraticStatus())) {
            case 0:
                str = "未评议";
                break;
            case 1:
                str = "优秀";
                break;
            case 2:
                str = "合格";
                break;
            case 3:
                str = "不合格";
                break;
        }
        democraticStatus.setText(str);
        // Leading spaces indent the first line of the content text.
        democraticContent.setText("      " + data.getDemocraticContent());
        data.getIsShuji().booleanValue();
        shuji_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onVisableChange(boolean isVisibleToUser) {

    }
}
