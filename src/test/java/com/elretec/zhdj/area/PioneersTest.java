/*
 * Robolectric tests that drive the pioneer screens and check them against state read back through
 * the shared NewsLearningTest helpers. Every test starts signed in. Tests that depend on follow
 * status first set it with follow(), which clicks the real detail page, so results do not depend
 * on what earlier runs left behind. Each step clicks a view, then polls with waitFor until loaded
 * data or the stored record changes. nextStarted confirms which activity a click opened.
 */
package com.elretec.zhdj.area;

import static com.elretec.zhdj.area.NewsLearningTest.app;
import static com.elretec.zhdj.area.NewsLearningTest.fragmentOf;
import static com.elretec.zhdj.area.NewsLearningTest.idle;
import static com.elretec.zhdj.area.NewsLearningTest.layOut;
import static com.elretec.zhdj.area.NewsLearningTest.list;
import static com.elretec.zhdj.area.NewsLearningTest.nextStarted;
import static com.elretec.zhdj.area.NewsLearningTest.pageLoaded;
import static com.elretec.zhdj.area.NewsLearningTest.record;
import static com.elretec.zhdj.area.NewsLearningTest.sendComment;
import static com.elretec.zhdj.area.NewsLearningTest.textOf;
import static com.elretec.zhdj.area.NewsLearningTest.textsOf;
import static com.elretec.zhdj.area.NewsLearningTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.adapter.LearningNewsCommentListAdapter;
import com.elretec.zhdj.adapter.PioneerListAdapter;
import com.elretec.zhdj.adapter.PioneerNewsListAdapter;
import com.elretec.zhdj.entity.EXPPioneerList;
import com.elretec.zhdj.entity.EXPPioneerNews;
import com.elretec.zhdj.ui.activity.LearningNewsCommentListActivity;
import com.elretec.zhdj.ui.activity.MainSjkgActivity;
import com.elretec.zhdj.ui.activity.PioneerDetailActivity;
import com.elretec.zhdj.ui.activity.PioneerListActivity;
import com.elretec.zhdj.ui.activity.PioneerNewsDetailsActivity;
import com.elretec.zhdj.ui.fragment.IndexFragmentSjkg;
import com.elretec.zhdj.ui.fragment.PioneerAttentionFragment;
import com.elretec.zhdj.ui.fragment.TabNewsFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Area 3.4 pioneer: followed pioneers, the full list, a pioneer's page, pioneer news. */
@RunWith(AppTestRunner.class)
public class PioneersTest {

    @Before
    public void signedIn() throws Exception {
        // Runs before every test; the signed-out test logs out itself and signs back in when it
        // ends.
        AppTestRunner.signIn();
    }

    @Test
    public void job1_followedPioneersAndTheirNews() throws Exception {
        // Fixes follow state first: 217 followed and 218 not. The grid assertions below expect
        // "pioneer name 1" present and "pioneer name 2" absent, which relies on these two states.
        follow("217", true);
        follow("218", false);
        MainSjkgActivity main = Robolectric.buildActivity(MainSjkgActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Polls until the static fragment reference and its pager adapter both exist, since
        // reading the pager before its adapter is set would fail.
        waitFor(() -> TabNewsFragment.tabNewsFragment != null
                && TabNewsFragment.tabNewsFragment.getmViewPager().getAdapter() != null);
        ViewPager pages = TabNewsFragment.tabNewsFragment.getmViewPager();
        pages.setCurrentItem(2);
        // Takes the fragment at position 2 of the news pager; the instanceof check confirms that
        // tab is the followed-pioneers screen.
        Fragment attention = fragmentOf(pages, 2);
        assertTrue(attention instanceof PioneerAttentionFragment);
        GridView pioneers = attention.getView().findViewById(R.id.pioneer_gridview);
        GridView news = attention.getView().findViewById(R.id.news_gridview);
        // Only the news grid is awaited; the pioneer grid is read directly after this.
        waitFor(() -> news.getAdapter().getCount() > 0);

        List<String> names = new ArrayList<>();
        // Stops one short of the count because the last tile adds more pioneers rather than
        // showing a name; with a count of 3, only indexes 0 and 1 are read.
        for (int i = 0; i < pioneers.getAdapter().getCount() - 1; i++) {
            names.add(textOf(pioneers.getAdapter().getView(i, null, pioneers), R.id.name));
        }
        assertTrue(names.contains("pioneer name 1"));
        assertTrue(!names.contains("pioneer name 2"));
        // only the followed pioneers' news
        for (int i = 0; i < news.getAdapter().getCount(); i++) {
            assertEquals("pioneer name 1", textOf(news.getAdapter().getView(i, null, news), R.id.name));
        }
        // the last tile adds more through the full list
        pioneers.getAdapter().getView(pioneers.getAdapter().getCount() - 1, null, pioneers).performClick();
        // The add tile must open the full list, and the first news tile must open the news detail
        // screen.
        assertNotNull(nextStarted(main, PioneerListActivity.class));
        news.getAdapter().getView(0, null, news).performClick();
        assertNotNull(nextStarted(main, PioneerNewsDetailsActivity.class));
    }

    @Test
    public void job2_allPioneersPagedAndFollowFromTheList() throws Exception {
        PioneerListActivity page = Robolectric.buildActivity(PioneerListActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        PioneerListAdapter adapter = (PioneerListAdapter) list.getAdapter();
        // The adapter must hold exactly what page 1 of the list endpoint returns.
        assertEquals(list(CUrl.getDataPagePioneerList, "currentPage", "1").size(), adapter.getItemCount());
        int count = adapter.getItemCount();
        // Asks for another page, passing null for the layout; the count below must not change, so
        // the next page is expected to be empty.
        page.onBGARefreshLayoutBeginLoadingMore(null);
        // its empty page has arrived (a late one would clear the reload below)
        waitFor(() -> !PartyMeetingsTest.<Boolean>field(page, "isHasMore"));
        assertEquals(count, adapter.getItemCount());

        // Lays the list out so findViewHolderForAdapterPosition returns holders instead of null.
        layOut(list);
        EXPPioneerList third = adapter.getItem(2);
        // Remembers the current state, because the button toggles it and the waits below look for
        // the opposite value.
        boolean was = third.collected;
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_att).performClick();
        waitFor(() -> record(CUrl.getPioneerDetail, "pioneerId", third.id).getBooleanValue("collected") != was);
        // the list reloads after the toggle and shows the new state
        waitFor(() -> adapter.getItemCount() > 2 && adapter.getItem(2).collected != was);
        layOut(list);
        // If the pioneer was followed before, the button now offers "关注"; otherwise it shows
        // "已关注".
        assertEquals(was ? "关注" : "已关注", textOf(list.findViewHolderForAdapterPosition(2).itemView, R.id.btn_att));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Tapping the row must open the detail page with that pioneer's id as the "id" extra.
        assertEquals(third.id, nextStarted(page, PioneerDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void job3_pioneerPageFollowAndNewsTabs() throws Exception {
        // Unfollows 219 first so the button starts as "关注".
        follow("219", false);
        PioneerDetailActivity page = Robolectric.buildActivity(PioneerDetailActivity.class,
                new Intent(app(), PioneerDetailActivity.class).putExtra("id", "219")).setup().get();
        TextView name = page.findViewById(R.id.name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("pioneer name 3", name.getText().toString());
        // The news count label expects exactly one news item for this pioneer.
        assertEquals("1 资讯", ((TextView) page.findViewById(R.id.tv_count_news)).getText().toString());
        TextView collects = page.findViewById(R.id.tv_count_collect);
        // Keeps the follower count text so that a change can be detected after the detail reload.
        String before = collects.getText().toString();

        TextView follow = page.findViewById(R.id.collect_btn);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertTrue(record(CUrl.getPioneerDetail, "pioneerId", "219").getBooleanValue("collected"));
        // Reloads the detail data so the follower count reflects the new follow.
        page.intDetailData(null);
        waitFor(() -> !before.equals(collects.getText().toString()));

        ViewPager tabs = page.getmViewPager();
        assertEquals("动态", tabs.getAdapter().getPageTitle(0));
        tabs.setCurrentItem(0);
        Fragment first = fragmentOf(tabs, 0);
        RecyclerView list = first.getView().findViewById(com.zxg.common.R.id.stickyNavLayout_scorllView);
        // Marks the tab fragment as visible if it is not already, so it acts as the shown tab
        // before its list is awaited.
        if (!first.getUserVisibleHint()) first.setUserVisibleHint(true);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Every news item on this tab must belong to class "c219".
        for (EXPPioneerNews n : ((PioneerNewsListAdapter) list.getAdapter()).getmObjects()) {
            assertEquals("c219", n.pnr_class_id);
        }
        // Unfollows again so the pioneer ends in the state the test started from.
        follow.performClick();
        waitFor(() -> "关注".equals(follow.getText().toString()));
    }

    @Test
    public void job4_readPioneerNewsLikeCollectStudyAndComments() throws Exception {
        // A plain activity calls toActivity, and its started intent builds the real page. This way
        // the extras are exactly those toActivity sets.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PioneerNewsDetailsActivity.toActivity(from, "220", "", "pioneerNews title 1");
        PioneerNewsDetailsActivity page = Robolectric.buildActivity(PioneerNewsDetailsActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        TextView zan = page.findViewById(R.id.zan);
        waitFor(() -> zan.getText().length() > 0);
        // Records the like count shown; one tap must raise it by exactly one.
        int likes = Integer.parseInt(zan.getText().toString());
        page.findViewById(R.id.zan_p).performClick();
        waitFor(() -> zan.getText().toString().equals("" + (likes + 1)));

        // Reads the stored collected flag before tapping, since the tap toggles it.
        boolean collected = record(CUrl.getPioneerNewsDetail, "id", "220").getBooleanValue("collected");
        page.findViewById(R.id.collect_lay).performClick();
        waitFor(() -> record(CUrl.getPioneerNewsDetail, "id", "220").getBooleanValue("collected") != collected);

        // The study tap comes only after the page is marked loaded and the clock has idled.
        pageLoaded(page);
        idle(11000);
        page.findViewById(R.id.study_lay).performClick();
        TextView study = page.findViewById(R.id.study_tv);
        waitFor(() -> "已学".equals(study.getText().toString()));
        assertTrue(record(CUrl.getPioneerNewsDetail, "id", "220").getBooleanValue("isStudy"));

        // a comment written here shows in the screen's comment list
        page.findViewById(R.id.comment_edit).performClick();
        // Sends the comment text, then polls the comment endpoint for news 220 until it lists
        // something.
        sendComment("向先锋学习");
        waitFor(() -> !list(CUrl.getLearningNewsCommentList, "newsId", "220").isEmpty());
        page.findViewById(R.id.comment_lay).performClick();
        Intent open = nextStarted(page, LearningNewsCommentListActivity.class);
        // The comment list screen must be opened for news 220.
        assertEquals("220", open.getStringExtra("newsId"));
        LearningNewsCommentListActivity comments = Robolectric.buildActivity(LearningNewsCommentListActivity.class, open).setup().get();
        RecyclerView rows = comments.findViewById(R.id.listView);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        // The first row must carry the comment just written.
        assertEquals("向先锋学习", ((LearningNewsCommentListAdapter) rows.getAdapter()).getItem(0).content);
    }

    @Test
    public void job5_recommendedPioneersStripOnHome() throws Exception {
        MainSjkgActivity main = Robolectric.buildActivity(MainSjkgActivity.class).setup().get();
        // Polls until the home fragment's static reference and its recommended-pioneer strip both
        // exist.
        waitFor(() -> IndexFragmentSjkg.indexFragmentSjkg != null
                && IndexFragmentSjkg.indexFragmentSjkg.pioneerListItemView != null);
        View strip = IndexFragmentSjkg.indexFragmentSjkg.pioneerListItemView;
        RecyclerView list = strip.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // The strip must show exactly the first page of the recommend endpoint.
        assertEquals(list(CUrl.getRecommendPioneerList, "currentPage", "1").size(), list.getAdapter().getItemCount());
        strip.findViewById(R.id.more_tv).performClick();
        assertNotNull(nextStarted(main, PioneerListActivity.class));
    }

    @Test
    public void aFollowWhileSignedOutShowsTheRefusalAndChangesNothing() throws Exception {
        // Logs out by calling the logout endpoint with no parameters.
        NewsLearningTest.call(CUrl.loginout, new HashMap<String, String>());
        PioneerDetailActivity page = Robolectric.buildActivity(PioneerDetailActivity.class,
                new Intent(app(), PioneerDetailActivity.class).putExtra("id", "217")).setup().get();
        TextView follow = page.findViewById(R.id.collect_btn);
        waitFor(() -> ((TextView) page.findViewById(R.id.name)).getText().length() > 0);
        String was = follow.getText().toString();
        try {
            follow.performClick();
            // Refusal is shown as the latest toast, and the follow label must stay unchanged.
            waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(was, follow.getText().toString());
        } finally {
            // Signs back in even if an assertion fails, so later tests are not left signed out.
            AppTestRunner.signIn();
        }
    }

    /** Follows or unfollows a pioneer through its own page, as the user does. */
    static void follow(String id, boolean on) throws Exception {
        // Returns early when the stored state already matches, because a click would flip it to
        // the wrong value.
        if (record(CUrl.getPioneerDetail, "pioneerId", id).getBooleanValue("collected") == on) {
            return;
        }
        PioneerDetailActivity page = Robolectric.buildActivity(PioneerDetailActivity.class,
                new Intent(app(), PioneerDetailActivity.class).putExtra("id", id)).setup().get();
        TextView name = page.findViewById(R.id.name);
        // Waits for the name to appear so the page has loaded before the follow button is clicked.
        waitFor(() -> name.getText().length() > 0);
        page.findViewById(R.id.collect_btn).performClick();
        // Polls the stored record until it holds the wanted follow state.
        waitFor(() -> record(CUrl.getPioneerDetail, "pioneerId", id).getBooleanValue("collected") == on);
    }
}
