/*
 * Lists the question categories of one exam bank and opens question-type selection for the tapped
 * one. newInstance stores the bank id in the arguments, and initView copies it into examBankId
 * while it sets up the adapter and list. initData posts that id, so it depends on initView having
 * read the argument first; otherwise it sends the empty default. Results replace the adapter's
 * rows while a progress dialog shows.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elretec.zhdj.adapter.ExamQuestionCategoryListAdapter;
import com.elretec.zhdj.entity.ExamQuestionCategoryJson;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.ExamQuestionBankListActivity;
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

public class ExamQuestionCategoryListFragment extends CBaseFragment {

    /**
     * Starts as "" and is filled from the arguments in initView.
     */
    private String examBankId = "";


    public static ExamQuestionCategoryListFragment newInstance(String examBankId) {
        ExamQuestionCategoryListFragment fragment = new ExamQuestionCategoryListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("examBankId", examBankId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the select_organization_dialog layout, which must contain R.id.list.
        View view = inflater.inflate(R.layout.select_organization_dialog, container, false);

        return view;
    }


    ExamQuestionBankListActivity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (context instanceof ExamQuestionBankListActivity) {
            activity = (ExamQuestionBankListActivity) context;
        }
    }

    ExamQuestionCategoryListAdapter adapter;

    @Override
    public void onVisableChange(boolean isVisibleToUser) {
    }

    LinearLayoutManager layoutManager;

    @ViewInject(R.id.list)
    private RecyclerView list;

    @Override
    protected void initView() {
        super.initView();

        adapter = new ExamQuestionCategoryListAdapter(getContext(), new ExamQuestionCategoryListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(ExamQuestionCategoryJson data) {
                // Passes the category's own bank_id, not examBankId. Appending "" turns null
                // fields into the text "null".
                ExamTypeSelectActivity.toActivity(context, data.bank_id + "", data.id + "", data.categoryName + "");
            }
        });

        // getArguments() is non-null only when the fragment was built through newInstance.
        examBankId = getArguments().getString("examBankId");

        layoutManager = new FullyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);


    }

    @Override
    public void initData() {

        Map<String, String> maps = new HashMap<String, String>();
        maps.put("examBankId", examBankId);
        // The dialog is closed in both callbacks below.
        showProgressDialog("正在获取数据", true);
        HttpUtil.post(maps, CUrl.getExamQuestionCategoryList,
                new BaseParser<ExamQuestionCategoryJson>() {
                    @Override
                    public void pareserError(CoreDomain bug, String Comment) {
                        closeProgressDialog();
                        showToastMsg(Comment);
                    }


                    @Override
                    public void pareserAll(CoreDomain bug, List<ExamQuestionCategoryJson> datas) {
                        closeProgressDialog();

                        super.pareserAll(bug, datas);
                        // Clearing before addAll keeps a repeated load from duplicating
                        // categories.
                        adapter.clear();
                        adapter.addAll(datas);

                    }

                });
    }


}
