/*
 * Shows the wrong-answer review screen, with the total count of stored wrong answers and a list of
 * question categories, and either one can start a review. onResume reloads both from ExamTools
 * every time the screen comes back to the front, so they reflect changes made while it was away. A
 * category click and the to_test button build the same kind of question list, from one category or
 * from all wrong answers, and pass it to ExamTestNotRecordActivity.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elretec.zhdj.adapter.ExamQuestionCategoryListAdapter;
import com.elretec.zhdj.entity.ExamQuestionCategoryJson;
import com.elretec.zhdj.table.ErrorTestExamQuestionsJson;
import com.elretec.zhdj.table.TestExamQuestionsJson;
import com.elretec.zhdj.tools.ExamConfigTools;
import com.elretec.zhdj.tools.ExamTools;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.util.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class ErrorTestExamRecordMainActivity extends CBaseActivity {

    @ViewInject(R.id.listView)
    private RecyclerView listView;

    public static void toActivity(Context context) {
        context.startActivity(new Intent(context, ErrorTestExamRecordMainActivity.class));
    }

    ExamQuestionCategoryListAdapter adapter;
    LinearLayoutManager layoutManager;

    @Override
    protected void setView() {
        setHeadText("错题回顾");
        // Each click reads the wrong answers for the category's id as a string, converts each one
        // and numbers them from 1 in list order, so three stored items become questions 1, 2 and
        // 3.
        adapter = new ExamQuestionCategoryListAdapter(context, new ExamQuestionCategoryListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(ExamQuestionCategoryJson data) {
                List<ErrorTestExamQuestionsJson> list1 = ExamTools.getErrorList(data.id + "");
                List<TestExamQuestionsJson> list = new ArrayList<>();
                for (int i = 0; i < list1.size(); i++) {
                    TestExamQuestionsJson item = list1.get(i).toExamQuestionsJson();
                    item.number = i + 1;
                    list.add(item);
                }
                // An empty result shows a toast and stays on this screen instead of opening an
                // empty review.
                if (list.size() <= 0) {
                    showToastMsg("暂无错题");
                    return;
                }
                ExamTestNotRecordActivity.toActivity(context, list, 1, "错题回顾", ExamConfigTools.getExamConfig().style);
            }
        });
        layoutManager = new FullyLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);

        // Same flow as a category click, but it reads every stored wrong answer regardless of
        // category.
        to_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ErrorTestExamQuestionsJson> list1 = ExamTools.getErrorList();
                List<TestExamQuestionsJson> list = new ArrayList<>();
                for (int i = 0; i < list1.size(); i++) {
                    TestExamQuestionsJson item = list1.get(i).toExamQuestionsJson();
                    item.number = i + 1;
                    list.add(item);
                }
                if (list.size() <= 0) {
                    showToastMsg("暂无错题");
                    return;
                }
                ExamTestNotRecordActivity.toActivity(context, list, 1, "错题回顾", ExamConfigTools.getExamConfig().style);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both the count and the category list are rebuilt here rather than in initData, so they
        // are current after returning from a review. Clearing the adapter before addAll keeps
        // categories from being listed twice.
        List<ErrorTestExamQuestionsJson> list = ExamTools.getErrorList();
        error_count.setText("" + list.size());
        adapter.clear();
        adapter.addAll(ExamTools.getAllErrorQuestionCategoryList());
    }

    @Override
    public void initData() {

    }

    @Override
    protected int getContentView() {
        return R.layout.error_test_examrecord_main_activity;
    }

    @ViewInject(R.id.error_count)
    TextView error_count;
    @ViewInject(R.id.to_test)
    TextView to_test;
}
