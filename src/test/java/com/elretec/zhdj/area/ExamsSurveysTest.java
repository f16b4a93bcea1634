/*
 * Robolectric tests for questionnaires, timed exam papers, the older question-bank practice with
 * wrong-question redo, the common-question dialog, and rule cases for signed-out submit, empty
 * answers and running out of time. Screens are opened through ExamsTest.open with a lambda that
 * launches them from a host, and the current question is reached through question(...), which
 * returns the shown question fragment's view. answer(...) answers that question, after which the
 * tests see the next one or the submit confirmation. Results such as scores and counts come from
 * the server responses the runner serves. Two local helpers cover lists that react only to touch
 * events (touchRow) and lists held in the newest fragment (bankList and lastFragment).
 */
package com.elretec.zhdj.area;

import static com.elretec.zhdj.area.ExamsTest.answer;
import static com.elretec.zhdj.area.ExamsTest.list;
import static com.elretec.zhdj.area.ExamsTest.open;
import static com.elretec.zhdj.area.ExamsTest.question;
import static com.elretec.zhdj.area.ExamsTest.root;
import static com.elretec.zhdj.area.ExamsTest.row;
import static com.elretec.zhdj.AppTestRunner.started;
import static com.elretec.zhdj.area.ExamsTest.tap;
import static com.elretec.zhdj.area.ExamsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.adapter.ErrorQuestionsListAdapter;
import com.elretec.zhdj.table.ExamQuestionsJson;
import com.elretec.zhdj.tools.ExamTools;
import com.elretec.zhdj.ui.activity.ErrorQuestionListActivity;
import com.elretec.zhdj.ui.activity.ErrorQuestionSeeActivity;
import com.elretec.zhdj.ui.activity.ExamActivity;
import com.elretec.zhdj.ui.activity.ExamQuestionBankListActivity;
import com.elretec.zhdj.ui.activity.ExamTestActivity;
import com.elretec.zhdj.ui.dialog.CommonQuestionDialog;
import com.elretec.zhdj.ui.exam.ExamMainActivity;
import com.elretec.zhdj.ui.exam.ExamTypeSelectActivity;
import com.elretec.zhdj.ui.fragment.AskExamQuestionFragment;
import com.elretec.zhdj.ui.fragment.ExamQuestionCategoryListFragment;
import com.elretec.zhdj.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import com.elretec.zhdj.ui.activity.ExamPaperListActivity;
import com.elretec.zhdj.ui.activity.PublicAskExamActivity;
import com.elretec.zhdj.ui.activity.PublicExamListActivity;
import com.elretec.zhdj.ui.fragment.CommonQuestionFragment;
import com.elretec.zhdj_sjkg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ExamsSurveysTest {

    /** Touches a row of a list that takes taps through RecyclerItemClickListener. */
    static void touchRow(RecyclerView rv, int position) {
        // Layout is forced so view holders exist; a position outside the 3000-pixel-high area has
        // no holder and fails with NullPointerException.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        View child = rv.findViewHolderForAdapterPosition(position).itemView;
        // The touch point sits just inside the row's left edge at its vertical middle, for example
        // y = (100 + 200) / 2 = 150 for a row spanning 100 to 200.
        float x = child.getLeft() + 5;
        float y = (child.getTop() + child.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        // RecyclerItemClickListener reacts to touch gestures, not performClick, so a DOWN then an
        // UP 20 ms later is sent through the list to count as a tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handling that the gesture posted, so the started activity or fragment
        // change is visible to the caller.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casting the latest dialog means the caller must have just opened a support AlertDialog, or
     * this throws.
     */
    static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void job6_answerAQuestionnaireWithCommonQuestionsAndSubmit() throws Exception {
        AppTestRunner.signIn();
        // The list is opened through its own toActivity starter, and its rows arrive
        // asynchronously.
        PublicExamListActivity naires = open(PublicExamListActivity.class, PublicExamListActivity::toActivity);
        AppTestRunner.idleUntil(() -> list(naires).getAdapter().getItemCount() > 0);
        View row = row(list(naires), "党员学习情况调查");
        // The row shows the questionnaire's start and end time joined into one label.
        assertEquals("时间：2026-12-01 09:00:00 - 2026-12-31 18:00:00", text(row, R.id.pubTime));
        row.performClick();
        PublicAskExamActivity ask = started(naires, PublicAskExamActivity.class);
        assertEquals("党员学习情况调查", text(root(ask), R.id.head_title));
        // The first question fragment is added after the paper loads.
        AppTestRunner.idleUntil(() -> question(ask) != null);

        // the common questions come first, all on one page; each must be answered
        assertTrue(ask.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CommonQuestionFragment);
        // The progress counts the common-question page as step 1 of 4.
        assertEquals("1/4题目", text(root(ask), R.id.point_tv));
        ViewGroup items = (ViewGroup) question(ask).findViewById(R.id.item_lay);
        assertEquals(3, items.getChildCount());
        // Next with nothing chosen is refused with the not-finished toast.
        tap(question(ask).findViewById(R.id.btn_next));
        assertEquals("您未填写完成", ShadowToast.getTextOfLatestToast());
        // Picks the first option of each common question so the page is complete.
        for (int i = 0; i < items.getChildCount(); i++) {
            ((RadioButton) ((RadioGroup) items.getChildAt(i).findViewById(R.id.single_contain)).getChildAt(0)).performClick();
        }
        tap(question(ask).findViewById(R.id.btn_next));
        assertEquals("1.您每周学习党的理论的时间", text(question(ask), R.id.title));
        assertEquals("(单选题)", text(question(ask), R.id.type_tv));
        assertEquals("2/4题目", text(root(ask), R.id.point_tv));

        // A single-choice answer moves on; the second question takes two options.
        answer(ask, "B");
        assertEquals("2.您常用的学习方式", text(question(ask), R.id.title));
        answer(ask, "A", "C");
        assertEquals("3.您对支部学习的建议", text(question(ask), R.id.title));
        assertEquals("(简答题)", text(question(ask), R.id.type_tv));
        // On the last question the next button becomes the submit button.
        assertEquals("提交问卷", text(question(ask), R.id.btn_next));

        // the free-text question needs an answer too
        tap(question(ask).findViewById(R.id.btn_next));
        assertEquals("请回答", ShadowToast.getTextOfLatestToast());
        ((EditText) question(ask).findViewById(R.id.useranswer_edit)).setText("多组织专题学习");
        tap(question(ask).findViewById(R.id.btn_next));
        // Submit asks for confirmation first; the activity finishes once the server accepts it.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestRunner.idleUntil(ask::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job7_takeATimedExamPaperAndSubmit() throws Exception {
        AppTestRunner.signIn();
        ExamPaperListActivity papers = open(ExamPaperListActivity.class, ExamPaperListActivity::toActivity);
        AppTestRunner.idleUntil(() -> list(papers).getAdapter().getItemCount() > 0);
        assertEquals("时间：2026-12-01 09:00:00 - 2026-12-31 18:00:00", text(row(list(papers), "党章知识测试"), R.id.pubTime));
        // This list takes taps only through its touch listener, so performClick would do nothing.
        touchRow(list(papers), 0);
        ExamActivity exam = started(papers, ExamActivity.class);
        // The row passes the paper id and its time limit in seconds to the exam screen.
        assertEquals("44", exam.getIntent().getStringExtra("paperId"));
        assertEquals(1800, exam.getIntent().getIntExtra("timeSeconds", 0));
        AppTestRunner.idleUntil(() -> question(exam) != null);
        // During the exam the header shows the countdown instead of the paper title.
        assertTrue(text(root(exam), R.id.head_title).startsWith("倒计时"));
        assertEquals("1.党的最高理想和最终目标是", text(question(exam), R.id.title));
        assertEquals("1/3", text(root(exam), R.id.info_tv));

        answer(exam, "A");
        assertEquals("2.党员的义务包括", text(question(exam), R.id.title));
        answer(exam, "A", "B");
        assertEquals("3.中国共产党成立于", text(question(exam), R.id.title));
        assertEquals("提交试卷", text(question(exam), R.id.btn_next));

        // the grid shows every question and jumps to one
        exam.findViewById(R.id.bottom_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog grid = ShadowDialog.getLatestDialog();
        assertEquals("3/3", text(grid.getWindow().getDecorView(), R.id.info_tv));
        RecyclerView cells = (RecyclerView) grid.findViewById(R.id.listView);
        assertEquals(3, cells.getAdapter().getItemCount());
        // The grid's list is laid out by hand so its view holders can be clicked.
        cells.measure(0, 0);
        cells.layout(0, 0, 1000, 500);
        cells.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.党的最高理想和最终目标是", text(question(exam), R.id.title));
        assertEquals("1/3", text(root(exam), R.id.info_tv));
        // Clicking the cell of the question already shown keeps the position at 1/3.
        cells.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/3", text(root(exam), R.id.info_tv));
        // Jumping to cell 3 and closing the grid leaves the last question current.
        cells.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        grid.dismiss();

        // Answering the last question opens the submit confirmation instead of moving on.
        answer(exam, "B");
        assertEquals("是否确定提交试卷?", text(latestAlert().getWindow().getDecorView(), android.R.id.message));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestRunner.idleUntil(() -> question(exam).findViewById(R.id.scord) != null);
        // The result page reports two correct answers and a score of 70, as the server returns
        // them for this paper.
        assertEquals("恭喜，您已经答对2题，得分", text(question(exam), R.id.title));
        assertEquals("70", text(question(exam), R.id.scord));
        // The bottom bar is hidden once results are shown.
        assertEquals(View.GONE, exam.findViewById(R.id.bottom_bar).getVisibility());
    }

    @Test
    public void job8_olderExamHomeBankCategoryPracticeAndWrongQuestionRedo() throws Exception {
        AppTestRunner.signIn();
        // This older home screen has no starter helper, so a plain intent launches it.
        ExamMainActivity home = open(ExamMainActivity.class, host -> host.startActivity(new Intent(host, ExamMainActivity.class)));
        assertEquals("题库试卷", text(root(home), R.id.head_title));
        tap(home.findViewById(R.id.test_exam));
        ExamQuestionBankListActivity banks = started(home, ExamQuestionBankListActivity.class);
        AppTestRunner.idleUntil(() -> bankList(banks).getAdapter().getItemCount() > 0);
        assertEquals("党员应知应会题库", text(row(bankList(banks), "党员应知应会题库"), R.id.title));
        // Tapping a bank replaces the bank list with that bank's category list in a new fragment.
        touchRow(bankList(banks), 0);
        assertTrue(lastFragment(banks) instanceof ExamQuestionCategoryListFragment);
        AppTestRunner.idleUntil(() -> bankList(banks).getAdapter().getItemCount() > 0);
        // The category row launches the mode screen, carrying bankId 47 and categoryId 58.
        row(bankList(banks), "廉政知识").performClick();
        Intent select = shadowOf(banks).getNextStartedActivity();
        assertEquals("47", select.getStringExtra("bankId"));
        assertEquals("58", select.getStringExtra("categoryId"));

        // practise the category with a wrong answer: the old wrong-question list shows it
        ExamTypeSelectActivity mode = Robolectric.buildActivity(ExamTypeSelectActivity.class, select).setup().get();
        tap(mode.findViewById(R.id.all_lay));
        ExamTestActivity test = started(mode, ExamTestActivity.class);
        AppTestRunner.idleUntil(() -> question(test) != null);
        // A wrong answer shows the error heading and records the question as wrong.
        answer(test, "B");
        assertEquals("错误", text(question(test), R.id.error_title));

        tap(home.findViewById(R.id.error_preview));
        ErrorQuestionListActivity errors = started(home, ErrorQuestionListActivity.class);
        // Finds the adapter position of question id 239; the last match wins, and at stays -1 if
        // it is absent.
        int at = -1;
        for (int i = 0; i < list(errors).getAdapter().getItemCount(); i++) {
            if (((ErrorQuestionsListAdapter) list(errors).getAdapter()).getItem(i).id == 239) {
                at = i;
            }
        }
        // The wrong-question list row title ends with the question text followed by a separator.
        assertTrue(text(row(list(errors), "党员领导干部应当廉洁自律"), R.id.title).endsWith("、党员领导干部应当廉洁自律、"));
        touchRow(list(errors), at);
        ErrorQuestionSeeActivity redo = started(errors, ErrorQuestionSeeActivity.class);
        assertEquals("错题回顾", text(root(redo), R.id.head_title));
        RadioGroup choices = (RadioGroup) redo.findViewById(R.id.single_contain);
        assertEquals("秉公用权", ((RadioButton) choices.getChildAt(0)).getText().toString());
        choices.getChildAt(0).performClick();
        tap(redo.findViewById(R.id.btn_next));
        assertEquals("答案正确", text(root(redo), R.id.error_title));
        // A correct redo removes the question from the stored wrong list for category 58, leaving
        // it empty.
        assertTrue(ExamTools.getErrorList("58").isEmpty());
        // The second next press, after the result, closes the redo screen.
        tap(redo.findViewById(R.id.btn_next));
        assertTrue(redo.isFinishing());
    }

    static RecyclerView bankList(FragmentActivity a) {
        // The list lives in the newest fragment, so the same lookup serves both the bank and the
        // category stage.
        return (RecyclerView) lastFragment(a).getView().findViewById(R.id.list);
    }

    static Fragment lastFragment(FragmentActivity a) {
        // Takes the last of the manager's fragments; an empty list would throw
        // IndexOutOfBoundsException.
        java.util.List<Fragment> all = a.getSupportFragmentManager().getFragments();
        return all.get(all.size() - 1);
    }

    @Test
    public void job9_commonQuestionDialogMustBeAnsweredBeforeTheQuestionnaires() throws Exception {
        // A plain Activity hosts the dialog, so any started activity can only come from the
        // dialog.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonQuestionDialog dialog = new CommonQuestionDialog(host);
        dialog.show();
        ViewGroup items = (ViewGroup) dialog.findViewById(R.id.item_lay);
        // The questions are added asynchronously; child 0 is the start button and the rest are
        // questions.
        AppTestRunner.idleUntil(() -> items.getChildCount() > 0);
        assertEquals(4, items.getChildCount());
        assertEquals("您的政治面貌", text(items.getChildAt(1), R.id.title));
        Button start = (Button) items.getChildAt(0);
        assertEquals("开始进行问卷", start.getText().toString());

        // unanswered: the dialog says so and stays, and the list does not open
        start.performClick();
        assertEquals("您未填写完成", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(host).getNextStartedActivity());

        // Starts at 1 to skip the button; each answered question hides itself.
        for (int i = 1; i < items.getChildCount(); i++) {
            RadioGroup group = (RadioGroup) items.getChildAt(i).findViewById(R.id.single_contain);
            group.getChildAt(1).performClick();
            assertEquals(View.GONE, items.getChildAt(i).getVisibility());
        }
        // Once every question is answered, start closes the dialog and opens the questionnaire
        // list.
        start.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(PublicExamListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job9_oldSurveyQuestionFragmentTakesAnAnswer() throws Exception {
        PublicAskExamActivity ask = open(PublicAskExamActivity.class, host -> PublicAskExamActivity.toActivity(host, "139", "党员学习情况调查"));
        AppTestRunner.idleUntil(() -> question(ask) != null);
        final List<ExamQuestionsJson> paper = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("id", "44");
        // Fetches paper 44's questions directly, outside any screen, to get a multiple-choice
        // question for the older fragment.
        HttpUtil.post(params, CUrl.getExamPaperQuestionList, new BaseParser<ExamQuestionsJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<ExamQuestionsJson> list) {
                paper.addAll(list);
            }
        });
        AppTestRunner.idleUntil(() -> !paper.isEmpty());
        // The second question is renumbered 1 so its title shows the 1. prefix.
        ExamQuestionsJson q = paper.get(1);
        q.number = 1;
        // commitNow swaps the fragment synchronously, so its views exist for the checks that
        // follow.
        ask.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, AskExamQuestionFragment.newInstance(q, 1)).commitNow();
        assertEquals("1.党员的义务包括", text(question(ask), R.id.title));
        assertEquals("(多选题)", text(question(ask), R.id.type_tv));

        // An empty multiple-choice answer is refused.
        tap(question(ask).findViewById(R.id.btn_next));
        assertEquals("请回答", ShadowToast.getTextOfLatestToast());
        ViewGroup options = (ViewGroup) question(ask).findViewById(R.id.muti_contain);
        options.getChildAt(0).performClick();
        options.getChildAt(1).performClick();
        tap(question(ask).findViewById(R.id.btn_next));
        // Picking the first two options stores the answer as their letters joined by a comma.
        assertEquals("A,B", q.userAnswer);
    }

    @Test
    public void rules_examSubmitRefusedSignedOutShowsTheMessageAndCanBeSentAgain() throws Exception {
        ExamsTest.signOut();
        // Opened signed out with a 600-second limit, so no time-up submit can interfere.
        ExamActivity exam = open(ExamActivity.class, host -> ExamActivity.toActivity(host, "46", "廉政知识考试", 600, null));
        AppTestRunner.idleUntil(() -> question(exam) != null);
        assertEquals("提交试卷", text(question(exam), R.id.btn_next));
        answer(exam, "A");
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refused submit shows the sign-in toast, no score appears, and the bottom bar stays
        // for another try.
        AppTestRunner.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(question(exam).findViewById(R.id.scord));
        assertEquals(View.VISIBLE, exam.findViewById(R.id.bottom_bar).getVisibility());

        AppTestRunner.signIn();
        // subbmit_lay submits again without re-answering, and this time the result page appears.
        exam.findViewById(R.id.subbmit_lay).performClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestRunner.idleUntil(() -> question(exam).findViewById(R.id.scord) != null);
        assertEquals("恭喜，您已经答对1题，得分", text(question(exam), R.id.title));
        assertEquals("30", text(question(exam), R.id.scord));
    }

    @Test
    public void rules_questionnaireQuestionLeftEmptyAsksForAnAnswerAndSendsNothing() throws Exception {
        AppTestRunner.signIn();
        PublicAskExamActivity ask = open(PublicAskExamActivity.class, host -> PublicAskExamActivity.toActivity(host, "140", "支部活动满意度调查"));
        AppTestRunner.idleUntil(() -> question(ask) != null);
        ViewGroup items = (ViewGroup) question(ask).findViewById(R.id.item_lay);
        for (int i = 0; i < items.getChildCount(); i++) {
            ((RadioButton) ((RadioGroup) items.getChildAt(i).findViewById(R.id.single_contain)).getChildAt(1)).performClick();
        }
        tap(question(ask).findViewById(R.id.btn_next));
        assertEquals("1.您对支部活动的总体评价", text(question(ask), R.id.title));
        Dialog before = ShadowDialog.getLatestDialog();

        tap(question(ask).findViewById(R.id.btn_next));
        assertEquals("请回答", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
        assertFalse(ask.isFinishing());

        answer(ask, "A");
        assertEquals("是否确定提交问卷?", text(latestAlert().getWindow().getDecorView(), android.R.id.message));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestRunner.idleUntil(ask::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rules_whenTheTimeIsUpThePaperIsSubmittedUnasked() throws Exception {
        AppTestRunner.signIn();
        // A 5-second limit makes the countdown run out quickly.
        ExamActivity exam = open(ExamActivity.class, host -> ExamActivity.toActivity(host, "46", "廉政知识考试", 5, null));
        AppTestRunner.idleUntil(() -> question(exam) != null);
        assertTrue(text(root(exam), R.id.head_title).startsWith("倒计时"));
        // Advancing the looper clock by 6 seconds passes the limit and triggers the automatic
        // submit.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        // The toast reports the automatic submit along with how many questions were left
        // unanswered.
        assertEquals("时间结束,自动进行试卷提交\n还有1题目未答", ShadowToast.getTextOfLatestToast());
        AppTestRunner.idleUntil(() -> question(exam).findViewById(R.id.scord) != null);
        assertEquals("恭喜，您已经答对0题，得分", text(question(exam), R.id.title));
        assertEquals("0", text(question(exam), R.id.scord));
    }
}
