/*
 * Runs a practice session over a list of questions. A session is either resumed from questions
 * passed in the intent or built from up to 15 random questions fetched from the server and
 * recorded through ExamTools. The list holds one question per index, and the fragments list holds
 * one ExamTestQuestionFragment at the same index. curser is the shared index into both. Every
 * navigation call (onPrv, onNext, changeQuestions) moves curser, swaps in the fragment at that
 * index and refreshes the bottom bar. The bar shows the collect icon, the position and the correct
 * and error counts.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretec.zhdj.table.TestExamQuestionsJson;
import com.elretec.zhdj.tools.ExamTools;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.dialog.TestExamNavigationDialog;
import com.elretec.zhdj.ui.fragment.ExamTestQuestionFragment;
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

//练习模式

public class ExamTestActivity extends CBaseActivity {
    @ViewInject(R.id.fragment_container)
    FrameLayout fragment_container;
    private String bankId, categoryId;
    private String categoryName;

    private String style;

    @ViewInject(R.id.error_count)
    TextView error_count;
    @ViewInject(R.id.correct_count)
    TextView correct_count;

    @ViewInject(R.id.collect_lay)
    View collect_lay;
    @ViewInject(R.id.collect_img)
    ImageView collect_img;

    @ViewInject(R.id.bottom_bar)
    View bottom_bar;

    @ViewInject(R.id.info_tv)
    TextView info_tv;


    /**
     * Stays false while a session is shown, so back asks for confirmation; it is set true only
     * when there are no questions to show, so back just closes.
     */
    Boolean canFinlsh = false;
    List<TestExamQuestionsJson> question = new ArrayList<>();
    private boolean isFirstLoad = true;
    /**
     * Indexed in step with list; setData builds both together, and getMyQuestionsJson and
     * changeQuestions depend on that pairing.
     */
    List<ExamTestQuestionFragment> fragments = new ArrayList<>();
    private List<TestExamQuestionsJson> lastQuestions;
    private int type = 0;
    private FragmentManager mFragmentManager;

    /**
     * Receives the new collected state after the server confirms a collect request, so a caller
     * can update its own view.
     */
    public interface ToogleCollectListener {
        void toogleCollect(Boolean data);
    }

    public static void toActivity(Context context, String bankId, String categoryId, String categoryName, int type, List<TestExamQuestionsJson> lastQuestions, int curnumber, final String style) {
        Intent intent = new Intent(context, ExamTestActivity.class);
        intent.putExtra("bankId", bankId);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("categoryName", categoryName);
        intent.putExtra("type", type);
        intent.putExtra("lastIndex", curnumber);
        intent.putExtra("lastQuestions", (Serializable) lastQuestions);
        intent.putExtra("style", style);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so that getContentView, which picks the layout from
        // style, already sees the value if it is called while the base class is being created.
        style = CommonUtil.null2String(getIntent().getStringExtra("style"));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        if (CommonUtil.null2String(style).equals("红色")) {
            return R.layout.exam_test_activity_style_red;
        } else {
            return R.layout.exam_test_activity;
        }
    }

    @Override
    protected void setView() {
        bankId = getIntent().getStringExtra("bankId");
        categoryId = getIntent().getStringExtra("categoryId");
        categoryName = getIntent().getStringExtra("categoryName");
        type = getIntent().getIntExtra("type", 0);
        // Defaults to 1 when no index is passed. setData keeps it only if it is inside the list;
        // with a single question it falls back to 0.
        curser = getIntent().getIntExtra("lastIndex", 1);
        lastQuestions = (List<TestExamQuestionsJson>) getIntent().getSerializableExtra("lastQuestions");
        initLoadViewHelper(fragment_container);
        setHeadText("练习模式");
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
                new TestExamNavigationDialog(context, bankId, categoryId).show();
            }
        });

        collect_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The question is fetched from ExamTools rather than from list. doCollect
                // therefore copies the result onto the matching entry in list afterwards.
                TestExamQuestionsJson currentQuestion = ExamTools.getCurrentTestQuestion(bankId, categoryId);
                doCollect(currentQuestion, null);
            }
        });

    }

    /**
     * Posts the question id to the collect endpoint. On success it stores the returned flag on the
     * question and saves it through ExamTools. It then copies the flag to every list entry with
     * the same id, notifies the listener and redraws the bar. A null question gives a toast and no
     * request.
     */
    public void doCollect(final TestExamQuestionsJson currentQuestion, final ToogleCollectListener listener) {
        if (currentQuestion == null) {
            showToastMsg("收藏出错");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("questionId", "" + currentQuestion.id);
        showProgressDialog("正在收藏", false);
        HttpUtil.post(params, CUrl.collectBankQuestion, new BaseParser<String>() {
            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                closeProgressDialog();
                showToastMsg("" + Comment);
            }

            @Override
            public void pareserAll(CoreDomain obj, String collected) {
                closeProgressDialog();
                showToastMsg(obj.getMessage());
                // The response body is read as a boolean, so the server decides whether this call
                // collected or uncollected the question.
                currentQuestion.collected = CommonUtil.null2Boolean(collected);
                ExamTools.saveUpdate(currentQuestion);
                for (TestExamQuestionsJson item : list) {
                    if (item.id == currentQuestion.id) {
                        item.collected = CommonUtil.null2Boolean(collected);
                    }
                }
                if (listener != null) {
                    listener.toogleCollect(currentQuestion.collected);
                }
                refreshBottomBar();
            }
        });
    }

    public void hideBackButton() {
        //不允许隐藏返回键
    }


    void showFragment(int pos) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.c_slide_right_in, R.anim.c_slide_left_out,
                R.anim.c_slide_left_in, R.anim.c_slide_right_out);
        // replace removes whatever fragment is shown and tags the new one with its index, for
        // example "4" for the fifth question. No back stack entry is made, so back goes to
        // onBackPressed and not to the previous question.
        ft.replace(R.id.fragment_container, fragments.get(pos), "" + pos);
        ft.commit();
        refreshBottomBar();
    }

    @Override
    public void initData() {
        // A non-empty resumed list skips the network entirely, and its numbers and records are
        // kept as passed in.
        if (lastQuestions != null && lastQuestions.size() > 0) {
            setData(lastQuestions);
            return;
        }
        String getRandomQuestionList = CUrl.getRandomQuestionList;
        Map<String, String> params = new HashMap<>();
        params.put("size", "15");
        params.put("type", "" + type);
        params.put("bankId", "" + bankId);
        params.put("categoryId", "" + categoryId);
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        HttpUtil.post(params, getRandomQuestionList, new BaseParser<TestExamQuestionsJson>() {
            @Override
            public void pareserAll(CoreDomain obj, List<TestExamQuestionsJson> data) {
                helper.restore();
                for (int i = 0; i < data.size(); i++) {
                    TestExamQuestionsJson item = data.get(i);
                    // number is 1-based and follows server order, so the first of 15 questions
                    // shows as "1/15" in info_tv.
                    item.number = (i + 1);
                }
                ExamTools.makeRecord(bankId, categoryId, data);
                setData(data);
            }

            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                helper.showEmpty(Comment, null);
                bottom_bar.setVisibility(View.INVISIBLE);
                // With nothing loaded there is no session to abandon, so back closes without the
                // confirmation dialog.
                canFinlsh = true;
            }
        });
    }

    public int curser = 0;
    private List<TestExamQuestionsJson> list = new ArrayList<>();

    /**
     * Rebuilds the session from data. It clears userAnswer on every question, resumed ones
     * included, and creates one fragment per question. It then adds only the fragment at curser.
     * The first fragment uses add because the container is still empty; later switches use replace
     * in showFragment.
     */
    protected void setData(List<TestExamQuestionsJson> data) {
        fragments.clear();
        list = data;
        for (int i = 0; i < data.size(); i++) {
            data.get(i).userAnswer = "";
            ExamTestQuestionFragment examQuestionItemFragment = ExamTestQuestionFragment.newInstance(style);
            fragments.add(examQuestionItemFragment);
        }
        // This return keeps refreshBottomBar from being called, because it reads list.get(curser)
        // and needs at least one question.
        if (data.isEmpty()) {
            helper.showEmpty("暂无题目", null);
            bottom_bar.setVisibility(View.INVISIBLE);
            canFinlsh = true;
            return;
        }
        if (curser < 0 || curser >= data.size()) {
            curser = 0;
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.add(R.id.fragment_container, fragments.get(curser), "" + curser);
        ft.commit();
        refreshBottomBar();
    }

    /**
     * Matches by reference against the fragments list and returns the question at the same index.
     * It returns null for a fragment that this session did not create.
     */
    public TestExamQuestionsJson getMyQuestionsJson(ExamTestQuestionFragment fragment) {
        TestExamQuestionsJson questionsJson = null;
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) == fragment) {
                questionsJson = list.get(i);
            }
        }
        return questionsJson;
    }

    /**
     * Finds the question by equals. If several match, the last one wins; if none match, curser
     * stays where it is and the current fragment is shown again.
     */
    public void changeQuestions(TestExamQuestionsJson data) {
        for (int i = 0; i < fragments.size(); i++) {
            TestExamQuestionsJson fragmentData = list.get(i);
            if (fragmentData.equals(data)) {
                curser = i;
            }
        }
        showFragment(curser);
    }

    public void refreshBottomBar() {
        TestExamQuestionsJson currentQuestion = list.get(curser);
        Boolean collected = currentQuestion.collected;
        if (CommonUtil.null2String(style).equals("红色")) {
            if (collected) {
                collect_img.setImageResource(R.drawable.test_exam_cllect_white_collected);
            } else {
                collect_img.setImageResource(R.drawable.test_exam_cllect_white_default);
            }
        } else {
            if (collected) {
                collect_img.setImageResource(R.drawable.test_exam_cllect_red);
            } else {
                collect_img.setImageResource(R.drawable.test_exam_cllect_gray);
            }
        }
        // Shows the question's own number over the total, for example "3/15".
        info_tv.setText(String.format("%s/%s", currentQuestion.number, fragments.size()));
        correct_count.setText("" + ExamTools.getCorrectCount(bankId, categoryId));
        error_count.setText("" + ExamTools.getErrorCount(bankId, categoryId));
    }

    @Override
    public void onBackPressed() {
        if (canFinlsh) {
            finish();
        } else {
            // Asks before leaving a loaded session; choosing "否" only dismisses the dialog and the
            // activity stays open.
            new AlertDialog.Builder(this).setMessage("是否结束本次练习?").setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).show();
        }
    }

    @Event(value = {R.id.head_goback})
    private void onAppBarClick(View view) {
        switch (view.getId()) {
            case R.id.head_goback:
                onBackPressed();
                break;
        }
    }

    public void onPrv() {
        // Moves back one step only when curser is above 0. With curser at 0 nothing happens, so
        // the first question is never left by going backward.
        if (curser < fragments.size() && curser > 0) {
            showFragment(--curser);
        }
    }

    public void onNext() {
        // Moves forward only while a later question exists. With 15 questions and curser 14, the
        // call does nothing.
        if (curser < fragments.size() - 1 && curser >= 0) {
            showFragment(++curser);
        }
    }

    /**
     * True when curser is on the last index, for example 14 of 15. For an empty list curser is 0
     * and size minus one is -1, so this returns false.
     */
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
}
