/*
 * Answer-sheet dialog like the recorded-exam one, but every piece of data comes from the
 * ExamTestNotRecordActivity passed to the constructor rather than from stored tables. show()
 * reloads the current question and calls setData, which refills the six-column grid and the
 * position and score text. A grid tap tells the activity to change question and redraws. Collect
 * hands the current question to the activity and closes the dialog. Passing model 1 hides the
 * collect area.
 */
package com.elretec.zhdj.ui.dialog;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj.adapter.TestExamNavigationAdapter;
import com.elretec.zhdj.table.TestExamQuestionsJson;
import com.elretec.zhdj.ui.activity.ExamTestNotRecordActivity;
import com.elretec.zhdj_sjkg.R;

import core.activity.BaseDialog;

public class TestNotRecordExamNavigationDialog extends BaseDialog {

    /**
     * The owning activity and the only data source; getData and the collect button call it without
     * a null check, so it must be non-null.
     */
    ExamTestNotRecordActivity context;

    RecyclerView listView;
    TextView error_count, correct_count;
    TextView info_tv;
    String category_id;
    String bank_id;
    View collect_lay;
    TestExamNavigationAdapter adapter;
    View close_lay;
    TestExamQuestionsJson currentQuestion;
    ImageView collect_img;

    // 为1时隐藏收藏
    private int model = 0;
    /**
     * model 1 hides the collect area; any other value leaves it shown.
     */
    public TestNotRecordExamNavigationDialog(ExamTestNotRecordActivity activity,int model) {
        super(activity, 1, 0.5);
        context = activity;
        this.model=model;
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


                if (context != null) {
                    context.changeQuestions(data);
                    currentQuestion = data;
                    setData(data);
                }


            }
        });
        listView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        listView.setAdapter(adapter);

        collect_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes right after collecting, so no icon state is redrawn here;
                // currentQuestion may be null if getData found none.
                context.doCollect(currentQuestion);
                TestNotRecordExamNavigationDialog.this.dismiss();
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
        super.show();
        getData();
    }

    private void getData() {
        // Clearing before the lookup means a missing current question leaves an empty grid rather
        // than the previous list.
        adapter.clear();
        currentQuestion = context.getCurrentQuestion();
        if (currentQuestion == null) {
            showToastMsg("数据出错");
        } else {
            setData(currentQuestion);
        }
    }

    private void setData(TestExamQuestionsJson data) {
        adapter.clear();
        adapter.addAll(context.getAllquestions());

        // INVISIBLE keeps the collect area's space in the layout, so the rest of the sheet does
        // not shift when it is hidden.
        if(model==1){
            //隐藏了收藏
            collect_lay.setVisibility(View.INVISIBLE);
        }else{
            collect_img.setVisibility(View.VISIBLE);
        }
        // E.g. current number 5 with 30 questions in total gives "5/30".
        info_tv.setText(String.format("%s/%s", data.number, context.getTotalCount()));
        correct_count.setText(context.getCorrectCount() + "");
        error_count.setText(context.getErrorCount() + "");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.test_not_record_examnavigation_dialog;
    }
}
