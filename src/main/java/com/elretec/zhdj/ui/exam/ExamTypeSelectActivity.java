/*
 * Lets the user choose how to practise one question category: random, all in order, or resume from
 * the last saved record. toActivity passes the bank id, category id and category name as intent
 * extras, and setView reads them back. onResume reloads the last saved test, so the resume label
 * refreshes after returning from a test. Each choice opens ExamTestActivity with the same ids and
 * name and the style from the current exam config.
 */
package com.elretec.zhdj.ui.exam;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elretec.zhdj.table.ExamTest;
import com.elretec.zhdj.table.TestExamQuestionsJson;
import com.elretec.zhdj.tools.ExamConfigTools;
import com.elretec.zhdj.tools.ExamTools;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.activity.ExamTestActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 做题类型选择
 *
 */
public class ExamTypeSelectActivity extends CBaseActivity {

    @ViewInject(R.id.test_exam)
    View test_exam;
    @ViewInject(R.id.btn_flow)
    Button btn_flow;

    @ViewInject(R.id.lastRecord)
    View lastRecord;
    @ViewInject(R.id.lastRecord_tv)
    TextView lastRecord_tv;


    /**
     * These defaults are replaced in setView; getStringExtra yields null for a missing extra.
     */
    private String bankId = "";
    private String categoryName = "";
    private String categoryId = "";
    private ExamTest lastTest = null;

    public static void toActivity(Context context, String bankId, String categoryId, String categoryName) {
        Intent itt = new Intent(context, ExamTypeSelectActivity.class);
        itt.putExtra("bankId", bankId);
        itt.putExtra("categoryId", categoryId);
        itt.putExtra("categoryName", categoryName);
        context.startActivity(itt);
    }


    @Override
    protected void setView() {
        bankId = getIntent().getStringExtra("bankId");
        categoryId = getIntent().getStringExtra("categoryId");
        categoryName = getIntent().getStringExtra("categoryName");
        // The category name may contain HTML markup; fromHtml renders it and toString keeps only
        // the plain text for the header.
        setHeadText(Html.fromHtml(categoryName).toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so progress saved while testing shows up when the user comes back.
        lastTest = ExamTools.getLastTest(bankId, categoryId);
        // With no saved test, the label keeps whatever text it already had.
        if (lastTest != null) {
            lastRecord_tv.setText("第" + lastTest.getNumber() + "题");
        }
    }

    @Event({R.id.random_lay, R.id.all_lay, R.id.btn_flow})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.random_lay:
                // Differs from the all_lay branch only in the fifth argument, 1 instead of 0;
                // neither passes a question list, and both start at index 0.
                ExamTestActivity.toActivity(context, bankId, categoryId, categoryName, 1, null, 0, ExamConfigTools.getExamConfig().style);
                break;
            case R.id.all_lay:
                ExamTestActivity.toActivity(context, bankId, categoryId, categoryName, 0, null, 0, ExamConfigTools.getExamConfig().style);

                break;
            case R.id.btn_flow:
                // Tapping resume with no saved test does nothing.
                if (lastTest != null) {
                    try {
                        List<TestExamQuestionsJson> list = lastTest.getLast();
                        // The label shows getNumber(), and one less is passed as the start
                        // position: a record shown as 第5题 passes 4, along with the saved question
                        // list.
                        ExamTestActivity.toActivity(context, bankId, categoryId, categoryName, 0, list, lastTest.getNumber() - 1, ExamConfigTools.getExamConfig().style);
                    } catch (DbException e) {
                        // If the saved questions cannot be read, the error is only printed and no
                        // screen opens.
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.exam_type_select_lay;
    }

    @Override
    public void initData() {

    }
}
