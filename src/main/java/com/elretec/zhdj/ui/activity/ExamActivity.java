/*
 * Runs a timed exam. setView wires the countdown and the buttons, initData fetches the paper's
 * questions, and setData makes one fragment per question and shows them one at a time in
 * fragment_container. Navigation keeps curser, the 0-based index of the shown question, in step
 * with the fragment back stack, whose entries are tagged with their index. Answers are read from
 * each question's userAnswer at submission, which happens either when the user confirms or
 * automatically when the timer ends. A successful submit swaps in a result fragment, stops the
 * timer and sets canFinlsh, so back then just closes the screen.
 */
package com.elretec.zhdj.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elretec.zhdj.entity.SubmmitExaminationPaperJosn;
import com.elretec.zhdj.entity.vo.SubmmitPaper;
import com.elretec.zhdj.table.ExamQuestionsJson;
import com.elretec.zhdj.ui.CBaseActivity;
import com.elretec.zhdj.ui.CBaseFragment;
import com.elretec.zhdj.ui.dialog.ExamNavigationDialog;
import com.elretec.zhdj.ui.fragment.ExamQuestionFragment;
import com.elretec.zhdj.ui.fragment.SubmmitPaperFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import org.xutils.view.annotation.ViewInject;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamActivity extends CBaseActivity {

    /**
     * timeSeconds is the exam length in seconds. style picks the layout and is passed on to each
     * question fragment.
     */
    public static void toActivity(Context context, String paperId, String paperName, int timeSeconds, String style) {
        Intent intent = new Intent(context, ExamActivity.class);
        intent.putExtra("paperId", paperId);
        intent.putExtra("paperName", paperName);
        intent.putExtra("timeSeconds", timeSeconds);
        intent.putExtra("style", style);
        context.startActivity(intent);
    }

    /**
     * Holds the loaded questions. getAnswers and getUnExamQuestionCount read userAnswer from these
     * objects, and getAllquestions hands out this same list.
     */
    List<ExamQuestionsJson> question = new ArrayList<>();

    @Override
    protected int getContentView() {
        // Only the exact value 红色 selects the red layout, and any other value falls back to the
        // default layout.
        if (CommonUtil.null2String(style).equals("红色")) {
            return R.layout.exam_activity_red;
        } else {
            return R.layout.exam_activity_default;
        }
    }

    private String style;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // style is read before super.onCreate so that it is already set if the base class asks
        // getContentView for the layout during onCreate.
        style = getIntent().getStringExtra("style");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setView() {
        initLoadViewHelper(fragment_container);

        paperId = getIntent().getStringExtra("paperId");
        paperName = getIntent().getStringExtra("paperName");
        timeSeconds = getIntent().getIntExtra("timeSeconds", 0);
        style = getIntent().getStringExtra("style");
        setHeadText(paperName);

        //倒计时
        examTimer = new CountDownTimer(timeSeconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                int timeSeconds = (int) (millisUntilFinished / 1000);
                head_title.setText(String.format("倒计时%s", formatSeconds(timeSeconds)));
            }

            @Override
            public void onFinish() {
                autoSubmmit();
            }
        };

        //fragment
        mFragmentManager = getSupportFragmentManager();

        // While the exam is still open, the header back button asks for confirmation before
        // leaving. After a submission, an empty paper or a failed load, it closes at once.
        head_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canFinlsh) {
                    finish();
                } else {
                    new AlertDialog.Builder(context).setMessage("是否中断本次考试?").setPositiveButton("是", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        });
        subbmit_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submmit();
            }
        });
        // The bottom bar opens a navigation dialog that is given this activity.
        bottom_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamNavigationDialog dialog = new ExamNavigationDialog(ExamActivity.this);
                dialog.show();
            }
        });
    }

    @ViewInject(R.id.subbmit_lay)
    View subbmit_lay;

    CountDownTimer examTimer;
    private String paperId;
    private String paperName;
    private int timeSeconds;

    @ViewInject(R.id.fragment_container)
    FrameLayout fragment_container;

    private FragmentManager mFragmentManager;

    /**
     * Builds a colon-separated string with no zero padding, and values of 60 or less come back as
     * the plain number, so 45 gives 45. For example, 3725 gives sec 5, m 62 and h 1, so 1:2:5.
     * Above 24 hours the days go in front: 90061 gives m 1501, h 25 and day 1, so 1天1:1:1.
     */
    public static String formatSeconds(long second) {
        String formatString = second + "";
        long sec = second % 60;
        if (second > 60) {
            long m = second / 60;
            formatString = m + ":" + sec;
            if (m > 60) {
                long h = m / 60;
                long day = m / 1440;
                formatString = h + ":" + m % 60 + ":" + sec;
                if (h > 24) {
                    formatString = day + "天" + h % 24 + ":" + m % 60 + ":" + sec;
                }
            }
        }
        return formatString;
    }

    private boolean isFirstLoad = true;

    @Override
    public void initData() {
        String url = CUrl.getExamPaperQuestionList;
        Map<String, String> params = new HashMap<>();
        params.put("id", paperId + "");
        if (isFirstLoad) {
            helper.showLoading("正在加载数据");
        }
        // On failure the error message is shown in the empty view, the bottom bar is hidden and
        // canFinlsh is set, so back leaves without the interrupt prompt. The timer was never
        // started.
        HttpUtil.post(params, url, new BaseParser<ExamQuestionsJson>() {
            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                //查询失败,跳空白页
                helper.showEmpty(obj.getMessage(), null);

                bottom_bar.setVisibility(View.INVISIBLE);
                canFinlsh = true;
            }

            @Override
            public void pareserAll(CoreDomain obj, List<ExamQuestionsJson> list) {
                helper.restore();
                // The countdown starts only once the questions arrive, so loading time does not
                // count against the exam.
                examTimer.start();

                setData(list);
            }
        });
    }

    /**
     * Becomes true once the exam can no longer be interrupted: after submission, an empty paper or
     * a failed load.
     */
    Boolean canFinlsh = false;

    /**
     * Before submission, back on the first question opens the submit dialog. On any other question
     * it pops the top fragment and sets the cursor to the question now shown.
     */
    @Override
    public void onBackPressed() {
        if (canFinlsh) {
            finish();
        } else {
            if (curser == 0) {
                submmit();
            } else {
                super.onBackPressed();
                mFragmentManager.executePendingTransactions();
                curser = Integer.parseInt(mFragmentManager.findFragmentById(R.id.fragment_container).getTag());
            }
        }
    }

    /**
     * Only asks; nothing is sent unless the user confirms. The title is set to 考试结束 before the
     * dialog, whatever the user answers.
     */
    public void submmit() {
        head_title.setText("考试结束");

        //需要进行下提交
        int failCount = getUnExamQuestionCount();
        // The prompt gives how many questions still have no answer, for example 还有3题目未答 when three
        // are blank.
        String msg = "";
        if (failCount > 0) {
            msg = "是否确定提交试卷?\n还有" + failCount + "题目未答";
        } else {
            msg = "是否确定提交试卷?";
        }
        new AlertDialog.Builder(context).setMessage(msg).setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                doSubmmit();
            }
        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    List<CBaseFragment> fragments = new ArrayList<>();

    @ViewInject(R.id.bottom_bar)
    View bottom_bar;

    /**
     * Called from the timer's onFinish, and it submits without a confirmation dialog.
     */
    public void autoSubmmit() {
        showToastMsg("时间结束,自动进行试卷提交\n还有" + getUnExamQuestionCount() + "题目未答");
        head_title.setText("考试结束");
        //需要进行下提交
        doSubmmit();
    }

    /**
     * On error a toast shows the reason and the exam stays open with the timer still running, so
     * the user can submit again. On success the result fragment replaces the question, and the
     * timer is stopped.
     */
    private void doSubmmit() {
        String param = CUrl.submmitExamPaper;
        Map<String, String> params = new HashMap<>();
        params.put("id", paperId + "");
        params.put("answers", getAnswers() + "");

        showProgressDialog("正在提交试卷，请稍等", true);
        HttpUtil.post(params, param, new BaseParser<SubmmitExaminationPaperJosn>() {
            @Override
            public void pareserError(CoreDomain obj, String Comment) {
                showToastMsg(Comment);
                closeProgressDialog();
            }

            @Override
            public void pareserAll(CoreDomain obj, SubmmitExaminationPaperJosn list) {
                closeProgressDialog();
                showResult(list);
                canFinlsh = true;
                examTimer.cancel();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick and onFinish from touching views or submitting after the
        // screen is gone.
        examTimer.cancel();
        super.onDestroy();
    }

    /**
     * Serializes the questions, in list order, into a JSON array with fastjson. Each entry holds
     * the question id as a string and the answer passed through null2String.
     */
    private String getAnswers() {
        List<SubmmitPaper> list = new ArrayList<>();
        for (ExamQuestionsJson q : question) {
            SubmmitPaper s = new SubmmitPaper();
            s.setAnswer(CommonUtil.null2String(q.userAnswer));
            s.setId(q.id + "");
            list.add(s);
        }
        return JSON.toJSONString(list);
    }

    /**
     * Counts the questions whose userAnswer is null or empty according to
     * CommonUtil.isNullOrEmpty.
     */
    private int getUnExamQuestionCount() {
        List<SubmmitPaper> list = new ArrayList<>();
        int count = 0;
        for (ExamQuestionsJson q : question) {
            if (CommonUtil.isNullOrEmpty(q.userAnswer)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Numbers the questions from 1 and builds one fragment per question, so fragments and question
     * share the same indices.
     */
    protected void setData(List<ExamQuestionsJson> data) {
        question = data;
        fragments.clear();
        for (int i = 0; i < data.size(); i++) {
            ExamQuestionsJson exam = data.get(i);
            exam.number = i + 1;
            CBaseFragment fragment = ExamQuestionFragment.newInstance(exam, i + 1, style);
            fragments.add(fragment);
        }
        // The empty check comes before the first fragment and refreshBottomBar, because both index
        // the list at curser and would fail on an empty list.
        if (data.isEmpty()) {
            helper.showEmpty("暂无题目", null);
            bottom_bar.setVisibility(View.INVISIBLE);
            canFinlsh = true;
            examTimer.cancel();
            return;
        }
        // The first fragment is added without a back stack entry, so it stays as the root that
        // showFragment(0) pops back to. Its tag is its index, which onBackPressed parses back into
        // curser.
        mFragmentManager.beginTransaction().add(R.id.fragment_container, fragments.get(curser), curser + "")
                .commit();


        refreshBottomBar();
    }

    //当前选中序号
    int curser = 0;

    void showFragment(int pos) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(com.zxg.common.R.anim.c_slide_right_in, com.zxg.common.R.anim.c_slide_left_out, com.zxg.common.R.anim.c_slide_left_in, com.zxg.common.R.anim.c_slide_right_out);
        // Position 0 is the root, so the back stack is popped back to it. Later positions
        // replace the current fragment and push, so back returns to the previous question.
        if (pos == 0) {
            mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            fragmentTransaction.replace(R.id.fragment_container, fragments.get(pos), pos + "");
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();

        bottom_bar.setVisibility(View.VISIBLE);
        refreshBottomBar();
    }

    /**
     * The result fragment is not put on the back stack, and the caller sets canFinlsh, so back
     * then finishes the activity instead of returning to a question.
     */
    void showResult(SubmmitExaminationPaperJosn result) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(com.zxg.common.R.anim.c_slide_right_in, com.zxg.common.R.anim.c_slide_left_out, com.zxg.common.R.anim.c_slide_left_in, com.zxg.common.R.anim.c_slide_right_out);
        fragmentTransaction.replace(R.id.fragment_container, SubmmitPaperFragment.newInstance(result));
        fragmentTransaction.commit();

        //底部导航隐藏
        bottom_bar.setVisibility(View.GONE);
    }


    /**
     * Finds q's index by equals. If several questions match, the last one wins; if none match,
     * curser keeps its value and the current position is shown again.
     */
    public void changeQuestions(ExamQuestionsJson q) {
        for (int i = 0; i < fragments.size(); i++) {
            if (question.get(i).equals(q)) {
                curser = i;
            }
        }
        showFragment(curser);
    }

    @ViewInject(R.id.info_tv)
    TextView info_tv;


    /**
     * Shows the position as number/total, so the third of ten questions shows 3/10. curser must be
     * a valid index here.
     */
    public void refreshBottomBar(){
        ExamQuestionsJson q = question.get(curser);
        info_tv.setText(String.format("%s/%s",q.number,fragments.size()));
    }


    public int getTotalCount() {
        return question.size();
    }

    public ExamQuestionsJson getCurrentQuestion() {
        return question.get(curser);
    }

    public List<ExamQuestionsJson> getAllquestions() {
        return question;
    }

    public void onPrv() {
        // Does nothing on the first question. Otherwise it goes through onBackPressed, which
        // pops the fragment and updates curser.
        if (curser > fragments.size() - 1 || curser <= 0) {
        } else {
            onBackPressed();
        }

        refreshBottomBar();
    }

    /**
     * Moves forward only when a next question exists, and on the last question curser stays as it
     * is.
     */
    public void onNext() {
        if (curser >= fragments.size() - 1 || curser < 0) {
        } else {
            curser += 1;
            showFragment(curser);
        }

        refreshBottomBar();
    }

    /**
     * True only when the shown question is the last one. With no questions, curser 0 never equals
     * -1, so it returns false.
     */
    public Boolean isLast() {
        if (curser == fragments.size() - 1) {
            return true;
        } else {
            return false;
        }
    }
}
