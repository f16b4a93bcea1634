/*
 * Lists the exam question banks and passes the tapped bank's id to the host activity. initView
 * sets up the adapter, a FullyLinearLayoutManager and a touch listener on the list. initData posts
 * a request with no parameters while a progress dialog shows, then replaces the adapter's rows
 * with the result. Taps are forwarded only when onActivityCreated found an
 * ExamQuestionBankListActivity as the context.
 */
package com.elretec.zhdj.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elretec.zhdj.adapter.ExamQuestionBankListAdapter;
import com.elretec.zhdj.entity.ExamBankJson;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.activity.ExamQuestionBankListActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.listener.RecyclerItemClickListener;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.FullyLinearLayoutManager;
import core.util.HttpUtil;

import java.util.HashMap;
import java.util.List;

public class ExamQuestionBankListFragment extends CBaseFragment {

    public static ExamQuestionBankListFragment newInstance() {
        ExamQuestionBankListFragment fragment = new ExamQuestionBankListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Uses the select_organization_dialog layout, which must contain the R.id.list
        // RecyclerView injected below.
        View view = inflater.inflate(R.layout.select_organization_dialog, container, false);

        return view;
    }


    /**
     * Stays null under any other host activity, and then taps on rows do nothing.
     */
    ExamQuestionBankListActivity activity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (context instanceof ExamQuestionBankListActivity) {
            activity = (ExamQuestionBankListActivity) context;
        }
    }

    ExamQuestionBankListAdapter adapter;

    @Override
    public void onVisableChange(boolean isVisibleToUser) {
    }

    LinearLayoutManager layoutManager;

    @ViewInject(R.id.list)
    private RecyclerView list;

    @Override
    protected void initView() {
        super.initView();

        adapter = new ExamQuestionBankListAdapter(getContext());
        layoutManager = new FullyLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        list.addOnItemTouchListener(new RecyclerItemClickListener(context, list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Any exception from looking up the row or from the host call is printed, and the
                // tap is dropped.
                try {

                    ExamBankJson data = adapter.getItem(position);

                    if (activity != null) {
                        // The numeric id is sent as a string, because "" + id builds text such as
                        // "12".
                        activity.toExamQuestionCategory("" + data.id);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));


    }

    @Override
    public void initData() {

        // An empty map, so the request carries no filter parameters.
        HashMap<String, String> maps = new HashMap<String, String>();
        showProgressDialog("正在获取数据", true);
        HttpUtil.post(maps, CUrl.getExamBankList,
                new BaseParser<ExamBankJson>() {
                    @Override
                    public void pareserError(CoreDomain bug, String Comment) {
                        // The dialog is closed on both the error path and the success path, so it
                        // never stays open after a reply.
                        closeProgressDialog();
                        showToastMsg(Comment);
                    }


                    @Override
                    public void pareserAll(CoreDomain bug, List<ExamBankJson> datas) {
                        closeProgressDialog();

                        super.pareserAll(bug, datas);
                        // Clearing before addAll makes a repeated initData replace the list
                        // instead of doubling it.
                        adapter.clear();
                        adapter.addAll(datas);

                    }

                });
    }


}
