/*
 * Runs a practice pass over a list of previously answered exam questions, one fragment per
 * question, without recording the answers. setView reads the launch extras, initData hands the
 * questions to setData, which builds a parallel list of fragments and shows the one at curser.
 * Navigation, the navigation dialog and the fragments work through curser and the public getters.
 * The question list and the fragment list must stay index-aligned, because a fragment's question
 * is found by its position. Collecting a question removes it from both lists, and the activity
 * finishes with RESULT_OK once none remain.
 */
package com.elretec.zhdj.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj.table.TestExamQuestionsJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.TestNotRecordExamNavigationDialog;
import com.elretec.zhdj.ui.fragment.TestErrorRecordQuestionFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 模拟考试 -- 答题
 * 未记录答题
 */
public class ExamTestNotRecordActivity extends CBaseActivity {

    List<TestExamQuestionsJson> question = new ArrayList<>();

    @ViewInject(R.id.bottom_bar)
    View bottom_bar;

    @ViewInject(R.id.correct_count)
    TextView correct_count;

    @ViewInject(R.id.error_count)
    TextView error_count;

    @ViewInject(R.id.info_tv)
    TextView info_tv;

    @ViewInject(R.id.delete_img)
    ImageView delete_img;

    @ViewInject(R.id.delete_lay)
    View delete_lay;

    private FragmentManager mFragmentManager;
    private boolean isFirstLoad = true;

    /**
     * One fragment per entry of lastQuestions, at the same index; getMyQuestionsJson and doCollect
     * rely on this alignment.
     */
    List<TestErrorRecordQuestionFragment> fragments = new ArrayList<>();


    @ViewInject(R.id.fragment_container)
    FrameLayout fragment_container;

    /**
     * Index of the shown question, shared by the fragment list and lastQuestions.
     */
    int curser = 0;
    private String title;
    private List<TestExamQuestionsJson> lastQuestions;
    private String style;

    /**
     * @param context
     * @param lastQuestions 上次做题的记录
     * @param model         0:错题--可以收藏，1:我的收藏--不可以收藏
     * @param title
     * @param style
     */
    public static void toActivity(Activity context,
                                  List<TestExamQuestionsJson> lastQuestions,
                                  int model,
                                  String title,
                                  String style) {
        // The caller receives the result under request code 290. No "lastIndex" extra is put here,
        // so launches through this method start at index 0.
        Intent intent = new Intent(context, ExamTestNotRecordActivity.class);
        intent.putExtra("lastQuestions", (Serializable) lastQuestions);
        intent.putExtra("model", model);
        intent.putExtra("title", title);
        intent.putExtra("style", style);
        context.startActivityForResult(intent, 290);
    }

    private int model = 0;

    @Override
    protected int getContentView() {
        // The style is stored in the field as well as choosing the layout, because setData later
        // passes it to every question fragment.
        style = CommonUtil.null2String(style = CommonUtil.null2String(getIntent().getStringExtra("style")));
        if (style.equals("红色")) {
            return R.layout.exam_test_notrecord_activity_style_red;
        }
        return R.layout.exam_test_notrecord_activity;
    }

    @Override
    protected void setView() {
        curser = getIntent().getIntExtra("lastIndex", 0);
        model = getIntent().getIntExtra("model", 0);
        lastQuestions = (List<TestExamQuestionsJson>) getIntent().getSerializableExtra("lastQuestions");
        title = getIntent().getStringExtra("title");

        initLoadViewHelper(fragment_container);
        setHeadText(title);
        mFragmentManager = getSupportFragmentManager();
        head_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bottom_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TestNotRecordExamNavigationDialog(ExamTestNotRecordActivity.this, model).show();
            }
        });
        // The collect button acts on the question currently shown, not on one picked from a list.
        delete_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestExamQuestionsJson json = lastQuestions.get(curser);
                doCollect(json);
            }
        });

    }

    void showFragment(int pos) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(
                com.zxg.common.R.anim.c_slide_right_in,
                com.zxg.common.R.anim.c_slide_left_out,
                com.zxg.common.R.anim.c_slide_left_in,
                com.zxg.common.R.anim.c_slide_right_out);

        // The position is used as the fragment tag, so each question has a distinct tag.
        transaction.replace(R.id.fragment_container, fragments.get(pos), "" + pos);

        transaction.commit();
        refreshBottomBar();

    }

    void removeFragment(int pos) {

        // Removing by object shifts every later fragment down one index, matching the removal
        // doCollect makes in lastQuestions at the same index.
        TestErrorRecordQuestionFragment fragment = fragments.get(pos);
        fragments.remove(fragment);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.setCustomAnimations(
                com.zxg.common.R.anim.c_slide_right_in,
                com.zxg.common.R.anim.c_slide_left_out,
                com.zxg.common.R.anim.c_slide_left_in,
                com.zxg.common.R.anim.c_slide_right_out);

        transaction.remove(fragment);

        transaction.commit();

    }

    @Override
    public void initData() {
        setData(lastQuestions);
    }

    /***
     * 初始化答题
     *
     * @param list
     */
    protected void setData(List<TestExamQuestionsJson> list) {
        fragments.clear();

        for (int i = 0; i < list.size(); i++) {

            // Clearing every stored answer means the correct and error counts start at zero for
            // this pass.
            list.get(i).userAnswer = "";

            TestErrorRecordQuestionFragment fragment = TestErrorRecordQuestionFragment.newInstance(style);
            fragments.add(fragment);

        }

        // Only the fragment at curser is attached now; the others are attached when showFragment
        // replaces the container.
        mFragmentManager.beginTransaction().add(R.id.fragment_container, fragments.get(curser), "" + curser).commit();
        refreshBottomBar();
    }

    /***
     * 获取fragment对应的试题
     *
     * @param fragment
     * @return
     */
    public TestExamQuestionsJson getMyQuestionsJson(TestErrorRecordQuestionFragment fragment) {
        TestExamQuestionsJson json = null;
        for (int i = 0; i < fragments.size(); i++) {
            // Fragments are matched by identity, and the question at the same index is returned;
            // null if the fragment is not in the list.
            if (fragments.get(i) == fragment) {
                json = lastQuestions.get(i);
            }
        }
        return json;
    }

    /***
     * 跳到某一条试题--对应fragment
     *
     * @param data
     */
    public void changeQuestions(TestExamQuestionsJson data) {
        for (int i = 0; i < fragments.size(); i++) {
            // Questions are matched with equals; if none matches, curser is unchanged and the
            // current question is shown again.
            if (lastQuestions.get(i).equals(data)) {
                curser = i;
            }
        }
        showFragment(curser);

    }

    /***
     * 刷新底部导航条的数据
     */
    public void refreshBottomBar() {
        TestExamQuestionsJson json = lastQuestions.get(curser);

        // Model 1 is the favourites list, where the collect button is hidden; INVISIBLE keeps its
        // space in the bar.
        if (model == 1) {
            delete_lay.setVisibility(View.INVISIBLE);
        } else {
            delete_lay.setVisibility(View.VISIBLE);
            Boolean collected = json.collected;
        }


        // Shows the question's own number over the number of fragments, e.g. number 3 with 10
        // fragments gives "3/10".
        info_tv.setText(String.format("%s/%s", json.number, fragments.size()));
        correct_count.setText("" + getCorrectCount());
        error_count.setText("" + getErrorCount());
    }

    public int getCorrectCount() {
        int total = 0;
        for (int i = 0; i < lastQuestions.size(); i++) {
            TestExamQuestionsJson json = lastQuestions.get(i);
            // An answer counts only when it is non-empty and equals consultAnswer, e.g. userAnswer
            // "A" with consultAnswer "A" adds one, while "" adds nothing.
            if (!CommonUtil.isNullOrEmpty(json.userAnswer) && json.userAnswer.equals(json.consultAnswer))
                total++;
        }
        return total;
    }

    public int getErrorCount() {
        int total = 0;
        for (int i = 0; i < lastQuestions.size(); i++) {
            TestExamQuestionsJson json = lastQuestions.get(i);
            // 未作答的试题不计入错题
            if (!CommonUtil.isNullOrEmpty(json.userAnswer) && !json.userAnswer.equals(json.consultAnswer))
                total++;
        }
        return total;
    }

    public int getTotalCount() {
        return lastQuestions.size();
    }


    public TestExamQuestionsJson getCurrentQuestion() {
        return lastQuestions.get(curser);
    }

    public List<TestExamQuestionsJson> getAllquestions() {
        return lastQuestions;
    }


    @Override
    public void onBackPressed() {

        // Leaving always asks for confirmation; finishing here sets no result.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage("是否结束本次练习?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ExamTestNotRecordActivity.this.finish();
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    @Event(R.id.head_goback)
    private void onAppBarClick(android.view.View view) {
        int viewId = view.getId();
        if (viewId == R.id.head_goback) onBackPressed();
    }


    public void onPrv() {

        // At the first question the call returns without refreshing.
        if (curser > 0) curser--;
        else return;
        showFragment(curser);
    }

    public void onNext() {

        // At the last question the call returns, so curser never passes the end of the fragment
        // list.
        if (curser >= fragments.size() - 1)
            return;
        if (curser >= 0) curser++;
        else return;
        showFragment(curser);
    }

    public Boolean isLast() {
        return curser == fragments.size() - 1;
    }


    public Boolean isFirst() {
        return curser == 0;
    }

    public void onLogin() {
        mFragmentManager.popBackStackImmediate();
    }

    public void submmit() {
        showToastMsg("自测结束");
        finish();
    }

    /***
     * 收藏当前试题，成功后从列表中移除
     */
    public void doCollect(final TestExamQuestionsJson currentQuestion) {

        if (currentQuestion == null) {
            showToastMsg("收藏出错");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("questionId", "" + currentQuestion.id);

            showProgressDialog("正在收藏", false);

            // Posts the question id to the collect endpoint; on error only a message is shown and
            // the question stays in the list.
            HttpUtil.post(map, CUrl.collectBankQuestion, new BaseParser<String>() {

                @Override
                public void pareserError(CoreDomain coreDomain, String message) {
                    closeProgressDialog();
                    showToastMsg("" + message);
                }

                @Override
                public void pareserAll(CoreDomain coreDomain, String data) {
                    closeProgressDialog();

                    // The stored flag is the parsed response body, not simply true.
                    currentQuestion.collected = CommonUtil.null2Boolean(data);
                    // The question and its fragment are removed at the same index so the two lists
                    // stay aligned.
                    lastQuestions.remove(curser);
                    removeFragment(curser);

                    if (lastQuestions.size() > 0) {

                        // After removal index 0 holds the following question, so it is shown;
                        // otherwise the previous one is shown, e.g. with 5 questions at index 2, 4
                        // remain and curser becomes 1.
                        if (curser == 0)
                            showFragment(curser);
                        else {
                            curser--;
                            showFragment(curser);
                        }
                        refreshBottomBar();
                    } else {
                        // Tells the caller every question was removed from this list.
                        setResult(RESULT_OK);
                        finish();
                    }


                }
            });

        }

    }

    public void hideBackButton() {
    }


}
