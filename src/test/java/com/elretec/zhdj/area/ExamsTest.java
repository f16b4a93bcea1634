/*
 * Holds the screen helpers the exam tests share, plus tests of the online question bank: in-order
 * practice, collecting, resuming, collected review and wrong-answer review. open builds a bare
 * host, lets the app's own launcher start from it, and builds the launched screen. answer finds
 * the question fragment, checks options by their letter tags and presses the main button through
 * tap, which waits out the click debounce. Answers, wrong questions, collections and resume points
 * persist through ExamTools across screens, so later steps of a test read what earlier ones
 * stored.
 */
package com.elretec.zhdj.area;

import static com.elretec.zhdj.AppTestRunner.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.adapter.ExamQuestionCategoryListAdapter;
import com.elretec.zhdj.tools.ExamTools;
import com.elretec.zhdj.ui.CAppContext;
import com.elretec.zhdj.ui.activity.CollectTestExamListActivity;
import com.elretec.zhdj.ui.activity.ErrorTestExamRecordMainActivity;
import com.elretec.zhdj.ui.activity.ExamTestActivity;
import com.elretec.zhdj.ui.activity.ExamTestMainActivity;
import com.elretec.zhdj.ui.activity.ExamTestNotRecordActivity;
import com.elretec.zhdj.ui.exam.ExamTypeSelectActivity;
import com.elretec.zhdj_sjkg.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Its static helpers are also imported by ExamsSurveysTest, so changing their behaviour affects
 * both classes.
 */
@RunWith(AppTestRunner.class)
public class ExamsTest {

    /** Starts the screen from the Intent the app's own toActivity made. */
    static <T extends Activity> T open(Class<T> type, java.util.function.Consumer<Activity> toActivity) {
        // The host is a plain, fully set-up Activity; toActivity must call startActivity on it,
        // and started then builds the activity Robolectric recorded.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        toActivity.accept(host);
        return started(host, type);
    }

    static RecyclerView list(Activity a) {
        // Many screens name their main list listView; findViewById gives null if the screen has
        // none, and the caller then fails on first use.
        return (RecyclerView) a.findViewById(R.id.listView);
    }

    static String text(View root, int id) {
        // The view must be a TextView: anything else throws ClassCastException, and a missing id
        // throws NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void job1_questionBankHomeShowsCategoriesWithCountsAndItsEntries() throws Exception {
        // No sign-in is needed to browse the bank home.
        ExamTestMainActivity main = open(ExamTestMainActivity.class, ExamTestMainActivity::toActivity);
        assertEquals("在线题库", text(root(main), R.id.head_title));
        AppTestRunner.idleUntil(() -> list(main).getAdapter().getItemCount() > 0);
        View row = row(list(main), "党章党规");
        // qstcount shows the category's question count, 2 for this category.
        assertEquals("2", text(row, R.id.qstcount));

        row.performClick();
        // The row click only records the mode screen's Intent, so its extras can be checked
        // without starting it.
        Intent select = shadowOf(main).getNextStartedActivity();
        assertEquals(ExamTypeSelectActivity.class.getName(), select.getComponent().getClassName());
        assertEquals("1", select.getStringExtra("bankId"));
        assertEquals("56", select.getStringExtra("categoryId"));
        assertEquals("党章党规", select.getStringExtra("categoryName"));
        main.findViewById(R.id.my_collect).performClick();
        assertEquals(CollectTestExamListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.error_review).performClick();
        assertEquals(ErrorTestExamRecordMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    static View question(FragmentActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Returns null both before the fragment is added and before its view is created; callers
        // poll on this in idleUntil.
        return f == null ? null : f.getView();
    }

    /** Checks the options with these tags on the question on screen and presses its main button. */
    static void answer(FragmentActivity a, String... tags) throws InterruptedException {
        View q = question(a);
        ViewGroup group = (ViewGroup) q.findViewById(R.id.single_contain);
        // Single-choice and multi-choice options live in different containers; an empty single
        // container means the question is multi-choice.
        if (group.getChildCount() == 0) {
            group = (ViewGroup) q.findViewById(R.id.muti_contain);
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton b = (RadioButton) group.getChildAt(i);
            // An option's text starts with its letter tag followed by a space, so split(" ")[0]
            // turns "A text" into "A". Options whose tag is not listed are left untouched.
            if (java.util.Arrays.asList(tags).contains(b.getText().toString().split(" ")[0])) {
                b.performClick();
            }
        }
        tap(q.findViewById(R.id.btn_next));
    }

    /** Clicks a view bound through xUtils @Event, which drops a click within 300 ms of the one before. */
    static void tap(View v) throws InterruptedException {
        // 310 ms is just over the 300 ms window, so a tap straight after another is not dropped.
        Thread.sleep(310);
        v.performClick();
        // Running the main looper lets the click's queued work finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Lays a list out so its rows exist, and returns the row whose title is this text. */
    static View row(RecyclerView rv, String title) {
        rv.measure(0, 0);
        // A fixed 1000 by 3000 layout creates view holders for the rows that fit; rows past that
        // height have no holder and throw here.
        rv.layout(0, 0, 1000, 3000);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            // contains rather than equals lets a title with extra decoration, such as a count or
            // separators, still match.
            if (text(row, R.id.title).contains(title)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Opens practice of one category in order, through the mode screen as the bank home does. */
    static ExamTestActivity practise(String categoryId, String categoryName) throws Exception {
        // Bank id is always 1 here; only the category varies.
        ExamTypeSelectActivity select = open(ExamTypeSelectActivity.class,
                host -> ExamTypeSelectActivity.toActivity(host, "1", categoryId, categoryName));
        assertEquals(categoryName, text(root(select), R.id.head_title));
        // all_lay starts in-order practice from the first question.
        tap(select.findViewById(R.id.all_lay));
        ExamTestActivity test = started(select, ExamTestActivity.class);
        // Both the fragment and its view must exist before the test can read the question.
        AppTestRunner.idleUntil(() -> test.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null
                && question(test) != null);
        return test;
    }

    @Test
    public void job2_job3_practiseAnswersCollectsAndResumes() throws Exception {
        AppTestRunner.signIn();
        ExamTestActivity test = practise("56", "党章党规");
        assertEquals("1.党的最高理想和最终目标是", text(question(test), R.id.title));
        assertEquals("(单选题)", text(question(test), R.id.type_tv));
        assertEquals("1/3", text(root(test), R.id.info_tv));

        answer(test, "A");
        assertEquals("答案正确", text(question(test), R.id.error_title));
        // correct_count counts right answers in this run.
        assertEquals("1", text(root(test), R.id.correct_count));
        tap(question(test).findViewById(R.id.btn_next));
        assertEquals("2.党员的义务包括", text(question(test), R.id.title));
        assertEquals("2/3", text(root(test), R.id.info_tv));

        answer(test, "A");
        assertEquals("错误", text(question(test), R.id.error_title));
        // Answering A to a question whose answer is A,B counts as wrong, and the correct answer is
        // shown.
        assertEquals("正确答案A,B", text(question(test), R.id.error_msg));
        assertEquals("1", text(root(test), R.id.error_count));
        // The wrong answer is stored per category along with what the user chose.
        assertEquals("A", ExamTools.getErrorList("56").get(0).userAnswer);

        // collect the question on screen: the stand-in keeps it, the local copy shows it collected
        test.findViewById(R.id.collect_lay).performClick();
        AppTestRunner.idleUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // The collected question, id 236, is also recorded locally as the current question for
        // bank 1, category 56, and marked collected.
        assertEquals(236, ExamTools.getCurrentTestQuestion("1", "56").id);
        assertTrue(ExamTools.getCurrentTestQuestion("1", "56").collected);

        // the mode screen offers to resume at question 2, and resuming opens it there
        ExamTypeSelectActivity again = open(ExamTypeSelectActivity.class,
                host -> ExamTypeSelectActivity.toActivity(host, "1", "56", "党章党规"));
        // The mode screen reads the stored position and offers to resume at question 2.
        assertEquals("第2题", text(root(again), R.id.lastRecord_tv));
        tap(again.findViewById(R.id.random_lay));
        // random_lay starts practice with type 1; its Intent is only popped, not built.
        assertEquals(1, shadowOf(again).getNextStartedActivity().getIntExtra("type", 0));
        // btn_flow resumes in order at the stored question.
        tap(again.findViewById(R.id.btn_flow));
        ExamTestActivity resumed = started(again, ExamTestActivity.class);
        AppTestRunner.idleUntil(() -> question(resumed) != null);
        assertEquals("2.党员的义务包括", text(question(resumed), R.id.title));

        // the grid shows both questions and jumps back to question 1
        resumed.findViewById(R.id.bottom_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog grid = ShadowDialog.getLatestDialog();
        // The grid header shows 2/3 because the resumed screen stands at question 2.
        assertEquals("2/3", text(grid.getWindow().getDecorView(), R.id.info_tv));
        RecyclerView cells = (RecyclerView) grid.findViewById(R.id.listView);
        assertEquals(3, cells.getAdapter().getItemCount());
        cells.measure(0, 0);
        cells.layout(0, 0, 1000, 500);
        cells.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1.党的最高理想和最终目标是", text(question(resumed), R.id.title));
    }

    @Test
    public void job4_collectedQuestionsReviewedAndUncollected() throws Exception {
        AppTestRunner.signIn();
        ExamTestActivity test = practise("57", "党史知识");
        test.findViewById(R.id.collect_lay).performClick();
        AppTestRunner.idleUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        CollectTestExamListActivity collected = open(CollectTestExamListActivity.class, CollectTestExamListActivity::toActivity);
        AppTestRunner.idleUntil(() -> list(collected).getAdapter().getItemCount() > 0);
        View row = row(list(collected), "党史知识");
        // Only one question was collected in this category.
        assertEquals("1", text(row, R.id.qstcount));
        row.performClick();
        // The review screen starts only after the collected questions load, so the test waits for
        // the recorded Intent.
        AppTestRunner.idleUntil(() -> shadowOf(collected).peekNextStartedActivity() != null);
        ExamTestNotRecordActivity review = started(collected, ExamTestNotRecordActivity.class);
        assertEquals("我的收藏", text(root(review), R.id.head_title));
        assertEquals("1.中国共产党成立于", text(question(review), R.id.title));
        answer(review, "A");
        assertEquals("答案正确", text(question(review), R.id.error_title));

        // the collect button takes it out again: the list is empty, so the screen closes with OK
        review.findViewById(R.id.delete_lay).performClick();
        AppTestRunner.idleUntil(review::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());
        // back on the list the categories are fetched again, without the emptied one
        shadowOf(collected).receiveResult(review.getIntent(), Activity.RESULT_OK, null);
        AppTestRunner.idleUntil(() -> !categoryIds(list(collected)).contains("57"));
    }

    static java.util.List<String> categoryIds(RecyclerView rv) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            // Reads the category id of every adapter item; the adapter must be an
            // ExamQuestionCategoryListAdapter or the cast throws.
            ids.add(((ExamQuestionCategoryListAdapter) rv.getAdapter()).getItem(i).id);
        }
        return ids;
    }

    @Test
    public void job5_wrongAnswersReviewedByCategoryAndAll() throws Exception {
        AppTestRunner.signIn();
        ExamTestActivity test = practise("57", "党史知识");
        answer(test, "B");
        assertEquals("错误", text(question(test), R.id.error_title));

        ErrorTestExamRecordMainActivity errors = open(ErrorTestExamRecordMainActivity.class, ErrorTestExamRecordMainActivity::toActivity);
        // The error-count header shows the size of the whole wrong-answer store, across all
        // categories.
        assertEquals("" + ExamTools.getErrorList().size(), text(root(errors), R.id.error_count));
        View row = row(list(errors), "党史知识");
        assertEquals("1", text(row, R.id.qstcount));
        row.performClick();
        ExamTestNotRecordActivity review = started(errors, ExamTestNotRecordActivity.class);
        assertEquals("错题回顾", text(root(review), R.id.head_title));
        // When reviewing wrong answers, the uncollect button is hidden (INVISIBLE).
        assertEquals(View.INVISIBLE, review.findViewById(R.id.delete_lay).getVisibility());
        assertEquals("1.中国共产党成立于", text(question(review), R.id.title));

        review.findViewById(R.id.bottom_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog grid = ShadowDialog.getLatestDialog();
        assertEquals("1/1", text(grid.getWindow().getDecorView(), R.id.info_tv));
        // The grid's collect button is hidden in wrong-answer review too.
        assertEquals(View.INVISIBLE, grid.findViewById(R.id.collect_lay).getVisibility());
        grid.dismiss();

        // answered right now: it leaves the wrong-answer store
        answer(review, "A");
        assertEquals("答案正确", text(question(review), R.id.error_title));
        // A right answer on review removes the question from category 57's wrong-answer store.
        assertTrue(ExamTools.getErrorList("57").isEmpty());

        // "all" reviews every category's wrong answers, or says there are none
        tap(errors.findViewById(R.id.to_test));
        Intent all = shadowOf(errors).getNextStartedActivity();
        // The store may still hold other categories' wrong answers, so either outcome is accepted:
        // a toast when empty, otherwise the review screen starts.
        if (ExamTools.getErrorList().isEmpty()) {
            assertNull(all);
            assertEquals("暂无错题", ShadowToast.getTextOfLatestToast());
        } else {
            assertEquals(ExamTestNotRecordActivity.class.getName(), all.getComponent().getClassName());
        }
    }

    static void signOut() throws Exception {
        // Logs out through the app context, waits 300 ms, then runs the main looper's queued work
        // once, since the condition is already true.
        CAppContext.getInstance().loginOut();
        Thread.sleep(300);
        AppTestRunner.idleUntil(() -> true);
    }

    @Test
    public void rules_singleChoiceKeepsOneOptionAndAFinishedRunIsNotResumed() throws Exception {
        AppTestRunner.signIn();
        ExamTestActivity test = practise("57", "党史知识");
        ViewGroup options = (ViewGroup) question(test).findViewById(R.id.single_contain);
        options.getChildAt(0).performClick();
        // In the single-choice group, checking a second option unchecks the first.
        options.getChildAt(1).performClick();
        assertFalse(((RadioButton) options.getChildAt(0)).isChecked());
        tap(question(test).findViewById(R.id.btn_next));
        assertEquals("正确答案A", text(question(test), R.id.error_msg));
        // The stored wrong answer is B, the last option chosen.
        assertEquals("B", ExamTools.getErrorList("57").get(0).userAnswer);

        // the only question was reached, so the mode screen offers nothing to resume
        ExamTypeSelectActivity select = open(ExamTypeSelectActivity.class,
                host -> ExamTypeSelectActivity.toActivity(host, "1", "57", "党史知识"));
        // Category 57 has one question and it was reached, so no resume position is shown.
        assertEquals("", text(root(select), R.id.lastRecord_tv));
        tap(select.findViewById(R.id.btn_flow));
        // With nothing to resume, btn_flow starts no activity.
        assertNull(shadowOf(select).getNextStartedActivity());
    }

    @Test
    public void rules_collectingSignedOutShowsTheRefusal() throws Exception {
        signOut();
        ExamTestActivity test = practise("56", "党章党规");
        test.findViewById(R.id.collect_lay).performClick();
        // Signed out, the collect request is refused with a toast.
        AppTestRunner.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The refused collect leaves the local question not collected.
        assertFalse(ExamTools.getCurrentTestQuestion("1", "56").collected);
    }
}
