/*
 * Bottom-anchored answer-sheet dialog for one exam bank and category, backed by ExamTools. Each
 * show() reloads the current question and calls setData, which refills a six-column grid with
 * every question of the category. setData also redraws the collect icon, the "number/total"
 * position and the correct and error counts. Grid taps and the collect area act only while an
 * ExamTestActivity is found running through AppContext. A tap switches that activity's question
 * and redraws; collect delegates to doCollect and recolors the icon from its callback.
 */
package com.elretec.zhdj.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj.adapter.TestExamNavigationAdapter;
import com.elretec.zhdj.table.TestExamQuestionsJson;
import com.elretec.zhdj.tools.ExamTools;
import com.elretec.zhdj.ui.activity.ExamTestActivity;
import com.elretec.zhdj_sjkg.R;

import core.AppContext;
import core.activity.BaseDialog;
import core.util.CommonUtil;

public class TestExamNavigationDialog extends BaseDialog {

    RecyclerView listView;
    TextView error_count, correct_count;
    TextView info_tv;
    String category_id;
    String bank_id;
    View collect_lay;
    TestExamNavigationAdapter adapter;
    View close_lay;
    /**
     * Shared by getData, grid taps and the collect button; it stays null when getData finds no
     * current question, and collect then passes null on.
     */
    private TestExamQuestionsJson currentQuestion;
    ImageView collect_img;

    public TestExamNavigationDialog(Context activity, String bank_id, String category_id) {
        super(activity, 1, 0.5);
        this.category_id = category_id;
        this.bank_id = bank_id;


    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setGravity(Gravity.BOTTOM);
        listView = (RecyclerView) findViewById(R.id.listView);
        info_tv = (TextView) findViewById(R.id.info_tv);
        error_count = (TextView) findViewById(R.id.error_count);
        correct_count = (TextView) findViewById(R.id.correct_count);
        collect_lay = findViewById(R.id.collect_lay);
        close_lay = findViewById(R.id.close_lay);
        collect_img = (ImageView) findViewById(R.id.collect_img);
        adapter = new TestExamNavigationAdapter(getContext(), new TestExamNavigationAdapter.OnClickListener() {
            @Override
            public void onClick(TestExamQuestionsJson data) {


                // If the exam activity is no longer running, grid taps are silently ignored and
                // nothing in the dialog changes.
                if (AppContext.getInstance().getRuningActivity(ExamTestActivity.class) != null) {
                    AppContext.getInstance().getRuningActivity(ExamTestActivity.class).changeQuestions(data);
                    currentQuestion = data;
                    setData(data);
                }


            }
        });
        // Six questions per row.
        listView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        listView.setAdapter(adapter);

        collect_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppContext.getInstance().getRuningActivity(ExamTestActivity.class) != null) {
                    // The icon is not changed here directly; it follows the collected state that
                    // the activity reports back through toogleCollect.
                    AppContext.getInstance().getRuningActivity(ExamTestActivity.class).doCollect(currentQuestion, new ExamTestActivity.ToogleCollectListener() {
                        @Override
                        public void toogleCollect(Boolean collected) {
                            if (collected) {
                                collect_img.setImageResource(R.drawable.test_exam_cllect_red);
                            } else {
                                collect_img.setImageResource(R.drawable.test_exam_cllect_gray);
                            }
                        }
                    });
                }
            }
        });

        close_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // getData must follow super.show because the first show is what runs onCreate and creates
        // the adapter and views it writes to.
        super.show();
        getData();
    }

    private void getData() {
        currentQuestion = ExamTools.getCurrentTestQuestion(bank_id, category_id);
        // On a missing question only a toast is shown, and the grid and counters keep whatever
        // they showed last.
        if (currentQuestion == null) {
            showToastMsg("数据出错");
        } else {
            setData(currentQuestion);
        }
    }

    private void setData(TestExamQuestionsJson data) {
        adapter.clear();
        // The whole list is rebuilt on every call, so the grid reflects the latest answered and
        // unanswered state after each switch.
        adapter.addAll(ExamTools.getQuestionsByCategoryId(bank_id, category_id));

        // A null or false collected flag both give the gray icon.
        if (CommonUtil.null2Boolean(data.collected)) {
            collect_img.setImageResource(R.drawable.test_exam_cllect_red);
        } else {
            collect_img.setImageResource(R.drawable.test_exam_cllect_gray);
        }
        // E.g. question number 3 in a category of 20 gives "3/20".
        info_tv.setText(String.format("%s/%s", data.number, ExamTools.getTotalTestCount(bank_id, category_id)));
        correct_count.setText(ExamTools.getCorrectCount(bank_id, category_id) + "");
        error_count.setText(ExamTools.getErrorCount(bank_id, category_id) + "");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.testexamnavigation_dialog;
    }
}
