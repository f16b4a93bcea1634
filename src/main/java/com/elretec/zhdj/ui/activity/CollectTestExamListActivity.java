/*
 * Lists the categories of the user's collected questions from the server. Tapping a category
 * fetches its questions, numbers them from 1 and opens ExamTestNotRecordActivity with them. A
 * result carrying the REFRESH request code and RESULT_OK runs initData again, which clears the
 * list and reloads it.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elretec.zhdj.adapter.ExamQuestionCategoryListAdapter;
import com.elretec.zhdj.entity.ExamQuestionCategoryJson;
import com.elretec.zhdj.table.TestExamQuestionsJson;
import com.elretec.zhdj.tools.ExamConfigTools;
import com.elretec.zhdj.ui.CBaseActivity;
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

public class CollectTestExamListActivity extends CBaseActivity  {

    public static void toActivity(Context context) {
        Intent intent = new Intent(context, CollectTestExamListActivity.class);
        context.startActivity(intent);
    }


    /**
     * Request code 290; onActivityResult reloads only for this code combined with RESULT_OK.
     */
    public static final int REFRESH = 290;
    @ViewInject(R.id.listView)
    private RecyclerView listView;

    ExamQuestionCategoryListAdapter adapter;
    LinearLayoutManager layoutManager;

    @Override
    protected void setView() {
        setHeadText("我的收藏");

        adapter = new ExamQuestionCategoryListAdapter(context, new ExamQuestionCategoryListAdapter.OnCallbackListener() {
            @Override
            public void onItemClick(ExamQuestionCategoryJson data) {
                getQuestionsData(data);
            }
        });
        layoutManager = new FullyLinearLayoutManager(context, FullyLinearLayoutManager.VERTICAL, false);
        // The cast holds because the instance created just above is a FullyLinearLayoutManager.
        listView.setLayoutManager((FullyLinearLayoutManager) layoutManager);
        listView.setAdapter(adapter);
        initLoadViewHelper(listView);
    }

    /**
     * The loading view is shown only while this flag is true.
     */
    private boolean isFirstLoad = true;

    @Override
    protected int getContentView() {
        return R.layout.collect_test_examrecord_main_activity;
    }

    @Override
    public void initData() {
        String url = CUrl.getCollectQuestionCategory;
        // The category request is posted with an empty parameter map.
        HashMap<String, String> map = new HashMap<>();
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(map, url, new BaseParser<ExamQuestionCategoryJson>() {
            @Override
            public void pareserAll(CoreDomain obj,
                                   List<ExamQuestionCategoryJson> mlist) {
                helper.restore();
                // 取消收藏回来后重取：换掉旧的分类，不接在后面
                adapter.clear();
                adapter.addAll(mlist);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                // On failure the list area shows the error text as its empty state.
                helper.showEmpty(Comment, null);
            }
        });
    }

    public void getQuestionsData(final ExamQuestionCategoryJson data) {
        String url = CUrl.getCollectQuestions;
        Map map = new HashMap();
        // The category id is sent as a string under the "categoryId" key.
        map.put("categoryId", data.id + "");
        showProgressDialog("正在获取题目", false);
        HttpUtil.post(map, url, new BaseParser<TestExamQuestionsJson>() {
            @Override
            public void pareserAll(CoreDomain obj, List<TestExamQuestionsJson> mlist) {
                closeProgressDialog();
                // Gives each question its 1-based position, so three questions become 1, 2 and 3.
                for (int i = 0; i < mlist.size(); i++) {
                    TestExamQuestionsJson testExamQuestion = mlist.get(i);
                    testExamQuestion.number = i + 1;
                }
                // An empty result only shows a toast and does not open the exam screen.
                if (mlist.size() <= 0) {
                    showToastMsg("暂无题目");
                    return;
                }
                // Opens at index 0 with the page title and the style from the current exam
                // configuration.
                ExamTestNotRecordActivity.toActivity(context, mlist, 0, "我的收藏", ExamConfigTools.getExamConfig().style);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                closeProgressDialog();
                showToastMsg(Comment);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REFRESH && resultCode == RESULT_OK) {
            initData();
        }
    }

}
