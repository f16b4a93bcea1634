/*
 * Drives the score, points-goods, integrity-education, pair-up, pioneer-project and activity-day
 * screens under Robolectric, one test per job, each starting signed in. A test opens a screen in
 * one of two ways: directly with start, or by calling the screen's toActivity on a host and then
 * started. It then waits with the imported idle helpers until the server's replies have filled the
 * views, and only then asserts texts, list rows, dialogs and toasts. List contents are read as
 * entity objects through rows from OrganisationScoresTest, and some steps reuse the tap and dialog
 * helpers from CommunityPostsTest.
 */
package com.elretec.zhdj.area;

import static com.elretec.zhdj.AppTestRunner.idleUntil;
import static com.elretec.zhdj.AppTestRunner.host;
import static com.elretec.zhdj.area.OrganisationScoresTest.idleFor;
import static com.elretec.zhdj.area.OrganisationScoresTest.next;
import static com.elretec.zhdj.area.OrganisationScoresTest.row;
import static com.elretec.zhdj.area.OrganisationScoresTest.rows;
import static com.elretec.zhdj.AppTestRunner.started;
import static com.elretec.zhdj.area.OrganisationScoresTest.text;
import static com.elretec.zhdj.area.OrganisationScoresTest.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;

import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.entity.Article2ListJson;
import com.elretec.zhdj.entity.ArticleCommentListJson;
import com.elretec.zhdj.entity.ExchangeGoodRecordJson;
import com.elretec.zhdj.entity.GoodPairListJson;
import com.elretec.zhdj.entity.IntegralGoodJson;
import com.elretec.zhdj.entity.PartyActivitiesdayListJson;
import com.elretec.zhdj.entity.PartyActivitiesdayPeriodsJson;
import com.elretec.zhdj.entity.PartyScoreRecordJson;
import com.elretec.zhdj.entity.PioneerProjectListJson;
import com.elretec.zhdj.entity.ScoreRankJson;
import com.elretec.zhdj.ui.activity.ArticleCommentListActivity2;
import com.elretec.zhdj.ui.activity.ExchangeGoodRecordListActivity;
import com.elretec.zhdj.ui.activity.GoodPairListListActivity;
import com.elretec.zhdj.ui.activity.IntegralGoodListActivity;
import com.elretec.zhdj.ui.activity.IntegrityActivity;
import com.elretec.zhdj.ui.activity.IntegrityListActivity;
import com.elretec.zhdj.ui.activity.MyPartScoreActivity;
import com.elretec.zhdj.ui.activity.NewsDetails2Activity;
import com.elretec.zhdj.ui.activity.OtherPartScoreActivity;
import com.elretec.zhdj.ui.activity.PartyActivitiesdayListActivity;
import com.elretec.zhdj.ui.activity.PartyActivitiesdaySearchListActivity;
import com.elretec.zhdj.ui.activity.PartyActivitiesdayYearListActivity;
import com.elretec.zhdj.ui.activity.PartyScoreRankActivity;
import com.elretec.zhdj.ui.activity.PioneerProjectListActivity;
import com.elretec.zhdj.ui.activity.PioneerProjectSearchListActivity;
import com.elretec.zhdj.ui.dialog.WebUrlDialog;
import com.elretec.zhdj.ui.exam.ExamMainActivity;
import com.elretec.zhdj_sjkg.R;

import core.view.SearchEdt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Scores and integrity: ranking, my/other scores, points goods, integrity education, pair-up, pioneer project, activity day. */
@RunWith(AppTestRunner.class)
public class ScoresIntegrityTest {

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so each screen that needs a current user loads that user's data;
        // the tests below never sign out.
        AppTestRunner.signIn();
    }

    /**
     * Builds the screen with an explicit Intent that carries no extras and runs it through setup,
     * so the returned activity has been created, started and resumed, and any load it begins on
     * creation is already under way.
     */
    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new android.content.Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Keeps the records' descriptions in list order so assertions can check by text; an empty
     * record list gives an empty result.
     */
    static List<String> descriptions(List<PartyScoreRecordJson> records) {
        List<String> out = new ArrayList<>();
        for (PartyScoreRecordJson r : records) {
            out.add(r.description);
        }
        return out;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void job1_scoreRankingInTabsByType() throws Exception {
        PartyScoreRankActivity ranking = start(PartyScoreRankActivity.class);
        List<String> personal = new ArrayList<>();
        List<String> branches = new ArrayList<>();
        // Visits the first two pages in turn and sorts every row title by the shown tab's type
        // argument: type 2 goes to personal, anything else to branches.
        for (int page = 0; page < 2; page++) {
            // a tab loads when it is shown
            ranking.getmViewPager().setCurrentItem(page);
            // The fragment is looked up by the same index as the page, which relies on the manager
            // listing the tabs in the order they were shown.
            Fragment tab = ranking.getSupportFragmentManager().getFragments().get(page);
            List<ScoreRankJson> rows = rows((RecyclerView) tab.getView().findViewById(R.id.listView));
            for (ScoreRankJson r : rows) {
                ("2".equals(tab.getArguments().getString("type")) ? personal : branches).add(r.getTitle());
            }
        }
        // Each kind of name must appear only under its own tab, so a tab that shows the other
        // type's rows fails here.
        assertTrue(personal.contains("张三"));
        assertFalse(personal.contains("第1党支部"));
        assertTrue(branches.contains("第1党支部"));
        assertFalse(branches.contains("张三"));
    }

    @Test
    public void job2_myScoreSummaryAndRecords() throws Exception {
        MyPartScoreActivity mine = start(MyPartScoreActivity.class);
        // Waiting for the score first means the summary reply has arrived before the member count,
        // rank and rank change are read.
        idleUntil(() -> text(mine, R.id.partyScore).equals("95"));
        assertEquals("共3人", text(mine, R.id.totalMember));
        assertEquals("1", text(mine, R.id.rank));
        assertEquals("2", text(mine, R.id.rankUp));
        assertEquals("↑", text(mine, R.id.rankUp_type));
        List<String> records = descriptions(rows(mine, R.id.listView));
        // Only the signed-in member's records may appear: record 1 must show, and record 2, which
        // belongs to another member, must not.
        assertTrue(records.contains("partyScoreRecord description 1"));
        assertFalse(records.contains("partyScoreRecord description 2"));
    }

    @Test
    public void job3_anotherMembersScoreSummaryAndRecords() throws Exception {
        Activity host = host();
        // Opens the screen for member id 131 through the screen's own entry point; the score and
        // records checked below must be that member's, the mirror of job2.
        OtherPartScoreActivity.toActivity(host, "member trueName 2", "131");
        OtherPartScoreActivity other = started(host, OtherPartScoreActivity.class);
        idleUntil(() -> text(other, R.id.partyScore).equals("80"));
        assertEquals("1", text(other, R.id.rankUp));
        assertEquals("↓", text(other, R.id.rankUp_type));
        List<String> records = descriptions(rows(other, R.id.listView));
        assertTrue(records.contains("partyScoreRecord description 2"));
        assertFalse(records.contains("partyScoreRecord description 1"));
    }

    @Test
    public void job4_exchangeAPointsGoodAndSeeItInTheRecords() throws Exception {
        IntegralGoodListActivity goods = start(IntegralGoodListActivity.class);
        List<IntegralGoodJson> rows = rows(goods, R.id.listView);
        // Checks which good sits at index 1 before tapping its button, so the exchange and the
        // record checked later refer to the same good.
        assertEquals("integralGood name 2", rows.get(1).name);
        row((RecyclerView) goods.findViewById(R.id.listView), 1).findViewById(R.id.submmit_btn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The row's button opens a confirmation dialog, and the exchange is confirmed through that
        // dialog's positive button.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toastIs("兑换成功");

        goods.findViewById(R.id.parentGroup).performClick();
        ExchangeGoodRecordListActivity records = started(goods, ExchangeGoodRecordListActivity.class);
        List<ExchangeGoodRecordJson> exchanged = rows(records, R.id.listView);
        // The newest exchange must be first in the record list, carrying the good's name as its
        // description and 20 points as its score.
        assertEquals("integralGood name 2", exchanged.get(0).description);
        assertEquals(20, exchanged.get(0).score);
    }

    @Test
    public void job5_integrityMenuArticleLikeCommentAndComments() throws Exception {
        IntegrityActivity menu = start(IntegrityActivity.class);
        GridView grid = (GridView) menu.findViewById(R.id.menu);
        // Position 3 is tapped first and its exam screen taken with next, so when position 1 is
        // tapped the started screen read below is the list screen.
        grid.performItemClick(null, 3, 3);
        next(menu, ExamMainActivity.class);
        grid.performItemClick(null, 1, 1);
        IntegrityListActivity list = started(menu, IntegrityListActivity.class);
        List<Article2ListJson> articles = rows(list, R.id.listView);
        // The integrity list must hold exactly one article, the one with title 2.
        assertEquals(1, articles.size());
        assertEquals("article title 2", articles.get(0).getTitle());

        CommunityPostsTest.tapRow((RecyclerView) list.findViewById(R.id.listView), 0);
        NewsDetails2Activity detail = started(list, NewsDetails2Activity.class);
        // Reads the like count only once it has text, so the parse below always gets a number to
        // work on.
        idleUntil(() -> !text(detail, R.id.zan).isEmpty());
        int likes = Integer.parseInt(text(detail, R.id.zan));
        CommunityPostsTest.tap(detail.findViewById(R.id.zan_p));
        // A like adds exactly one, e.g. a count of 4 must become 5.
        idleUntil(() -> text(detail, R.id.zan).equals(String.valueOf(likes + 1)));
        // Clears earlier toasts so the check that follows only sees the toast raised by the
        // collect tap.
        org.robolectric.shadows.ShadowToast.reset();
        CommunityPostsTest.tap(detail.findViewById(R.id.collect_img));
        toastIs("操作成功");

        CommunityPostsTest.tap(detail.findViewById(R.id.comment_edit));
        CommunityPostsTest.writeInDialog("廉洁自律从我做起，警钟长鸣");
        toastIs("提交成功");

        // The new comment must be first in the comment list and carry the signed-in user's
        // nickname.
        CommunityPostsTest.tap(detail.findViewById(R.id.commment_p));
        ArticleCommentListActivity2 comments = started(detail, ArticleCommentListActivity2.class);
        List<ArticleCommentListJson> rows = rows(comments, R.id.listView);
        assertEquals("廉洁自律从我做起，警钟长鸣", rows.get(0).content);
        assertEquals("张三", rows.get(0).nickName);
    }

    @Test
    public void job5_aShortCommentShowsItsMessageAndSendsNothing() throws Exception {
        Activity host = host();
        // Opens an article detail directly with the values passed to its entry point, without
        // going through a list.
        NewsDetails2Activity.toActivity(host, "7", "16", "", "article title 3");
        NewsDetails2Activity detail = started(host, NewsDetails2Activity.class);
        idleUntil(() -> !text(detail, R.id.zan).isEmpty());
        CommunityPostsTest.tap(detail.findViewById(R.id.comment_edit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message)).setText("太短");
        dialog.findViewById(R.id.send_btn).performClick();
        assertEquals("字数不能少于10个字符", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ArticleCommentListActivity2.toActivity(host, "7", "16");
        ArticleCommentListActivity2 comments = started(host, ArticleCommentListActivity2.class);
        // Waits a fixed half second because an empty list gives no change to wait on; a zero count
        // afterwards shows the short comment was never stored.
        idleFor(500);
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.listView);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void job6_pairUpListOpensAnEntryInAWebDialog() throws Exception {
        GoodPairListListActivity pairs = start(GoodPairListListActivity.class);
        List<GoodPairListJson> rows = rows(pairs, R.id.listView);
        assertEquals("goodPair title 1", rows.get(0).title);
        CommunityPostsTest.tapRow((RecyclerView) pairs.findViewById(R.id.listView), 0);
        // A pair-up entry opens in a dialog on the same screen rather than in a new screen, so the
        // check reads the latest dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebUrlDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void job7_pioneerProjectListAndOrganisationSearch() throws Exception {
        PioneerProjectListActivity projects = start(PioneerProjectListActivity.class);
        // At least three projects must come back from the unfiltered list.
        assertTrue(OrganisationScoresTest.<PioneerProjectListJson>rows(projects, R.id.listView).size() >= 3);
        CommunityPostsTest.tapRow((RecyclerView) projects.findViewById(R.id.listView), 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebUrlDialog);

        Activity host = host();
        // The search screen is opened for organisation id 305 and must list only that
        // organisation's projects: title 3 but not title 2.
        PioneerProjectSearchListActivity.toActivity(host, "305");
        PioneerProjectSearchListActivity search = started(host, PioneerProjectSearchListActivity.class);
        List<String> titles = new ArrayList<>();
        for (PioneerProjectListJson p : OrganisationScoresTest.<PioneerProjectListJson>rows(search, R.id.listView)) {
            titles.add(p.title);
        }
        assertTrue(titles.contains("pioneerProject title 3"));
        assertFalse(titles.contains("pioneerProject title 2"));

        ((SearchEdt) search.findViewById(R.id.mEtSearch)).getEt_search().setText("title 1");
        search.findViewById(R.id.head_operate).performClick();
        // Gives the search request a head start, then waits for the list to shrink to the single
        // matching row.
        idleFor(300);
        idleUntil(() -> search.<RecyclerView>findViewById(R.id.listView).getAdapter().getItemCount() == 1);
        assertEquals("pioneerProject title 1", OrganisationScoresTest.<PioneerProjectListJson>rows(search, R.id.listView).get(0).title);
    }

    @Test
    public void job8_activityDayPeriodsRecommendedMonthListAndSearch() throws Exception {
        PartyActivitiesdayYearListActivity periods = start(PartyActivitiesdayYearListActivity.class);
        GridView periodGrid = (GridView) periods.findViewById(R.id.year_gridview);
        GridView recommended = (GridView) periods.findViewById(R.id.gridview);
        // Both grids fill from separate replies, so the wait holds until each has at least one
        // item.
        idleUntil(() -> periodGrid.getAdapter().getCount() > 0 && recommended.getAdapter().getCount() > 0);
        assertEquals(1, recommended.getAdapter().getCount());
        assertEquals("partyActivitiesday title 1", ((PartyActivitiesdayListJson) recommended.getAdapter().getItem(0)).title);
        assertEquals("12", ((PartyActivitiesdayPeriodsJson) periodGrid.getAdapter().getItem(0)).month);

        // Tapping the first period, month 12, opens that month's list, which must include title 2
        // but not title 3.
        periodGrid.performItemClick(null, 0, 0);
        PartyActivitiesdayListActivity month = started(periods, PartyActivitiesdayListActivity.class);
        List<String> titles = new ArrayList<>();
        for (PartyActivitiesdayListJson a : OrganisationScoresTest.<PartyActivitiesdayListJson>rows(month, R.id.listView)) {
            titles.add(a.title);
        }
        assertTrue(titles.contains("partyActivitiesday title 2"));
        assertFalse(titles.contains("partyActivitiesday title 3"));

        Activity host = host();
        // Searching directly with organisation 306 and month 12 must return exactly one activity,
        // title 2.
        PartyActivitiesdaySearchListActivity.toActivity(host, "306", "2026", "12");
        PartyActivitiesdaySearchListActivity search = started(host, PartyActivitiesdaySearchListActivity.class);
        List<PartyActivitiesdayListJson> found = rows(search, R.id.listView);
        assertEquals(1, found.size());
        assertEquals("partyActivitiesday title 2", found.get(0).title);
    }
}
