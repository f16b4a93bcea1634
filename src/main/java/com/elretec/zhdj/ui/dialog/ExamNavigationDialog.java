/*
 * A bottom answer sheet for ExamActivity: a six-column grid of all questions plus a label showing
 * the current question number over the total. Every show() and every tap on a grid cell reads the
 * question list from the activity again. A tap first calls changeQuestions on the activity and
 * then refreshes the grid and the label. The submit area hands off to the activity's submmit(),
 * and the close area dismisses the dialog.
 */
package com.elretec.zhdj.ui.dialog;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elretec.zhdj.adapter.ExamNavigationAdapter;
import com.elretec.zhdj.table.ExamQuestionsJson;
import com.elretec.zhdj.ui.activity.ExamActivity;
import com.elretec.zhdj_sjkg.R;

import core.activity.BaseDialog;

public class ExamNavigationDialog extends BaseDialog {


    RecyclerView listView;
    ExamNavigationAdapter adapter;
    TextView info_tv;
    View subbmit_lay;
    /**
     * This reference is the source of all data shown here and the target of every action, so the
     * constructor requires an ExamActivity rather than a plain Context.
     */
    ExamActivity context;
    View close_lay;
    ExamQuestionsJson currentQuestion;

    public ExamNavigationDialog(ExamActivity ctx) {
        super(ctx, 1.0, 0.5);
        context = ctx;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.examnavigation_dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up by hand after super.onCreate, because this dialog uses no injection
        // annotations.
        getWindow().setGravity(Gravity.BOTTOM);
        listView = (RecyclerView) findViewById(R.id.listView);
        info_tv = (TextView) findViewById(R.id.info_tv);
        subbmit_lay = findViewById(R.id.subbmit_lay);
        close_lay = findViewById(R.id.close_lay);

        adapter = new ExamNavigationAdapter(getContext(), new ExamNavigationAdapter.OnClickListener() {
            @Override
            public void onClick(ExamQuestionsJson q) {
                if (context != null) {
                    context.changeQuestions(q);
                    currentQuestion = q;
                    // The grid is rebuilt from the activity after changeQuestions, so it reflects
                    // the activity's state after the switch.
                    setData(currentQuestion);
                }
            }
        });
        listView.setLayoutManager(new GridLayoutManager(getContext(), 6));
        listView.setAdapter(adapter);
        subbmit_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.submmit();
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
        adapter.clear();
        currentQuestion = context.getCurrentQuestion();
        // With no current question, a toast is shown and the grid stays empty.
        if (currentQuestion == null) {
            showToastMsg("数据出错");
            return;
        }

        setData(currentQuestion);
    }

    private void setData(ExamQuestionsJson q) {
        adapter.clear();
        adapter.addAll(context.getAllquestions());
        // For question number 3 out of 20 questions, the label reads "3/20".
        info_tv.setText(String.format("%s/%s", q.number, context.getTotalCount()));
    }
}
