/*
 * Shows the online question-bank home. initData requests the category list for bank 1 and fills
 * the adapter. Tapping a category opens the type-selection screen for that bank and category. Two
 * shortcut views open the collected-questions list and the wrong-answer review.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elretec.zhdj.adapter.ExamQuestionCategoryListAdapter;
import com.elretec.zhdj.entity.ExamQuestionCategoryJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.exam.ExamTypeSelectActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.FullyLinearLayoutManager;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamTestMainActivity extends CBaseActivity {
    @ViewInject(R.id.listView)
    private RecyclerView listView;
    ExamQuestionCategoryListAdapter adapter;
    LinearLayoutManager layoutManager;

    @ViewInject(R.id.my_collect)
    View my_collect;

    @ViewInject(R.id.error_review)
    View error_review;

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, ExamTestMainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.exam_test_main_activity;
    }

    @Override
    protected void setView() {
        setHeadText("在线题库");

        adapter = new ExamQuestionCategoryListAdapter(context, new ExamQuestionCategoryListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(ExamQuestionCategoryJson rowItem) {
                // The ids are turned into strings because the next screen takes bank and category
                // ids as strings.
                ExamTypeSelectActivity.toActivity(context, rowItem.bank_id + "", rowItem.id + "", rowItem.categoryName);
            }
        });
        layoutManager = new FullyLinearLayoutManager(context, FullyLinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);

        my_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //练习模式-我的收藏
                CollectTestExamListActivity.toActivity(context);
            }
        });

        error_review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //错题复习
                ErrorTestExamRecordMainActivity.toActivity(context);
            }
        });
    }

    @Override
    public void initData() {
        //在线题库题库
        Map<String, String> params = new HashMap<>();
        // The bank id is fixed at 1, so this screen always lists the categories of that bank.
        params.put("examBankId", "" + 1);
        showProgressDialog("正在获取数据", true);
        HttpUtil.post(params, CUrl.getExamQuestionCategoryList, new BaseParser<ExamQuestionCategoryJson>() {
            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                closeProgressDialog();
                showToastMsg(Comment);
            }

            @Override
            public void pareserAll(CoreDomain obj, List<ExamQuestionCategoryJson> data) {
                closeProgressDialog();
                // Clearing before addAll replaces the list rather than appending to it, so calling
                // initData again does not leave duplicate rows.
                super.pareserAll(obj, data);
                adapter.clear();
                adapter.addAll(data);
            }
        });
    }
}
