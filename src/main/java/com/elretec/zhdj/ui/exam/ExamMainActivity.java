/*
 * Acts as the exam home screen, titled "题库试卷", and only navigates. Each of three tap targets opens
 * a list screen: test_exam opens the question bank list, exam opens the paper list, and
 * error_preview opens the error question list.
 */
package com.elretec.zhdj.ui.exam;

import android.view.View;

import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.activity.ErrorQuestionListActivity;
import com.elretec.zhdj.ui.activity.ExamPaperListActivity;
import com.elretec.zhdj.ui.activity.ExamQuestionBankListActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 试卷首页
 *
 */
public class ExamMainActivity extends CBaseActivity {

    @ViewInject(R.id.test_exam)
    View test_exam;

    @Override
    protected void setView() {
        setHeadText("题库试卷");
    }

    /**
     * Ids not listed in the switch fall through with no action.
     */
    @Event({R.id.exam, R.id.test_exam, R.id.error_preview})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.test_exam:
                ExamQuestionBankListActivity.toActivity(context);
                break;
            case R.id.exam:
                ExamPaperListActivity.toActivity(context);
                break;
            case R.id.error_preview:
                ErrorQuestionListActivity.toActivity(context);
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.exam_mainactivity_lay;
    }

    /**
     * Left empty, so the screen loads no data of its own.
     */
    @Override
    public void initData() {

    }
}
