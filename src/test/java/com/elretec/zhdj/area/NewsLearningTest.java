/*
 * Drives the news-learning screens under Robolectric and checks them against what the backend
 * holds. Tests build real activities and fragments, click their views, and wait for asynchronous
 * loads either with waitFor (polling through AppTestRunner.passUntil) or with idle (advancing
 * main-looper time). Expected values come from call, record and list. These post the same
 * endpoints through HttpUtil and parse the data field with fastjson, so assertions compare the
 * screen with the server's current state rather than with fixed lists. Navigation is checked by
 * draining Robolectric's started-activity queue with nextStarted, and list rows are forced into
 * existence with layOut before they are looked up by adapter position.
 */
package com.elretec.zhdj.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.adapter.LearningNewsCommentListAdapter;
import com.elretec.zhdj.adapter.LearningNewsListAdapter;
import com.elretec.zhdj.adapter.NewsListAdapter;
import com.elretec.zhdj.entity.EXPLearningNews;
import com.elretec.zhdj.entity.EXPLearningNewsCommentList;
import com.elretec.zhdj.table.SearchRecord;
import com.elretec.zhdj.ui.CAppContext;
import com.elretec.zhdj.ui.activity.CSignInOrUpActivity;
import com.elretec.zhdj.ui.activity.LearningNewsCommentDetailActivity;
import com.elretec.zhdj.ui.activity.LearningNewsCommentListActivity;
import com.elretec.zhdj.ui.activity.LearningNewsDetailsActivity;
import com.elretec.zhdj.ui.activity.LearningNewsListActivity;
import com.elretec.zhdj.ui.activity.MainSjkgActivity;
import com.elretec.zhdj.ui.activity.MyCollectListActivity;
import com.elretec.zhdj.ui.activity.NewsSearchListActivity;
import com.elretec.zhdj.ui.activity.PioneerDetailActivity;
import com.elretec.zhdj.ui.fragment.NewsFragment;
import com.elretec.zhdj.ui.fragment.NewsTagFragment;
import com.elretec.zhdj.ui.fragment.PioneerAttentionFragment;
import com.elretec.zhdj.ui.fragment.RecommendNewsFragment;
import com.elretec.zhdj.ui.fragment.Tab1Fragment;
import com.elretec.zhdj.ui.fragment.TabNewsFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Area 3.3 news-learning: news tabs, reading, comments, search, collections. */
@RunWith(AppTestRunner.class)
public class NewsLearningTest {

    /** Seeded news 98 ("learningNews title 1", class 95 推荐) has comment 343 with reply 344. */
    static final String NEWS = "98";

    /**
     * Most actions on these screens send a signed-out reader to the sign-in screen, as the
     * signed-out test shows, so every test begins signed in.
     */
    @Before
    public void signedIn() throws Exception {
        AppTestRunner.signIn();
    }

    @Test
    public void job1_newsTabShowsOnePagePerClassAndPages() throws Exception {
        // setup() runs the activity through create, start and resume, so its pager and fragments
        // attach.
        MainSjkgActivity main = Robolectric.buildActivity(MainSjkgActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The news tab publishes itself through a static field. The wait also needs the inner
        // pager's adapter, because the class list arrives asynchronously after the fragment
        // exists.
        waitFor(() -> TabNewsFragment.tabNewsFragment != null
                && TabNewsFragment.tabNewsFragment.getmViewPager().getAdapter() != null);
        ViewPager pages = TabNewsFragment.tabNewsFragment.getmViewPager();
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals("推荐", pages.getAdapter().getPageTitle(0));
        assertEquals("关注", pages.getAdapter().getPageTitle(2));
        assertTrue(fragmentOf(pages, 0) instanceof RecommendNewsFragment);
        assertTrue(fragmentOf(pages, 1) instanceof NewsFragment);
        assertTrue(fragmentOf(pages, 2) instanceof PioneerAttentionFragment);

        // opens on the second class (要闻, id 96): its news only
        Fragment news = fragmentOf(pages, 1);
        // The list's id comes from the com.zxg.common library's R, not from the app's own R.
        RecyclerView list = news.getView().findViewById(com.zxg.common.R.id.stickyNavLayout_scorllView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        LearningNewsListAdapter adapter = (LearningNewsListAdapter) list.getAdapter();
        int first = adapter.getItemCount();
        // Compared as ordered id lists, so both order and content must match what the endpoint
        // returns for class 96.
        assertEquals(idsOf(list(CUrl.getLearningNewsList, "classId", "96")), idsOf(adapter.getmObjects()));
        // load more asks for page 2 and appends nothing (the class has fewer than a page)
        ((NewsFragment) news).onBGARefreshLayoutBeginLoadingMore(null);
        idle(300);
        assertEquals(first, adapter.getItemCount());
        // pull to refresh reloads page 1
        ((NewsFragment) news).onBGARefreshLayoutBeginRefreshing(null);
        idle(300);
        assertEquals(first, adapter.getItemCount());

        // the class's top news head the list as a banner; a tap on it or on an item opens the detail
        assertEquals(0, adapter.getItemViewType(0));
        // The adapter counts one row more than it has objects, that row being the banner; for
        // example, 6 news items give 7 rows.
        assertEquals(adapter.getmObjects().size() + 1, first);
        layOut(list);
        // tagged searches the banner row depth-first for the first view whose tag is an
        // EXPLearningNews, which is the item the banner makes clickable.
        View banner = tagged(list.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("102", ((EXPLearningNews) banner.getTag()).id);
        banner.performClick();
        // nextStarted discards earlier started intents until it reaches the detail screen, so each
        // navigation check consumes the queue up to its match.
        assertEquals("102", nextStarted(main, LearningNewsDetailsActivity.class).getStringExtra("id"));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Adapter position 1 holds the first news object, because position 0 is the banner.
        assertEquals(adapter.getmObjects().get(0).id, nextStarted(main, LearningNewsDetailsActivity.class).getStringExtra("id"));

        // the 推荐 page mixes in the recommended pioneers when they are loaded
        RecommendNewsFragment recommend = (RecommendNewsFragment) fragmentOf(pages, 0);
        pages.setCurrentItem(0);
        RecyclerView recList = recommend.getView().findViewById(com.zxg.common.R.id.stickyNavLayout_scorllView);
        // More than four rows are needed so that a fifth news row exists for the strip to take.
        waitFor(() -> recList.getAdapter().getItemCount() > 4);
        // Toggling the follow state of pioneer 218 on its detail screen changes the server's
        // pioneer data; the test then waits for the strip instead of assuming it is already there.
        PioneerDetailActivity pioneer = Robolectric.buildActivity(PioneerDetailActivity.class,
                new Intent(app(), PioneerDetailActivity.class).putExtra("id", "218")).setup().get();
        TextView follow = pioneer.findViewById(R.id.collect_btn);
        // Waits for the detail to load before clicking, so the click acts on the loaded follow
        // state; the later wait for changed text confirms the server answered.
        waitFor(() -> ((TextView) pioneer.findViewById(R.id.name)).getText().length() > 0);
        String was = follow.getText().toString();
        follow.performClick();
        waitFor(() -> !was.equals(follow.getText().toString()));
        // the fifth news row (after the banner of the class's top news) becomes the pioneer strip
        assertEquals(0, recList.getAdapter().getItemViewType(0));
        // View type 7 at position 5: the banner sits at 0, news rows at 1 to 4, and the strip at
        // 5.
        waitFor(() -> recList.getAdapter().getItemViewType(5) == 7);
        layOut(recList);
        assertTrue(textsOf(recList.findViewHolderForAdapterPosition(5).itemView).contains("pioneer name 1"));
        // it is a row of its own: every news item of the page still shows
        LearningNewsListAdapter recAdapter = (LearningNewsListAdapter) recList.getAdapter();
        // Two rows more than objects, the banner and the strip; for example, 10 news items give 12
        // rows, so no news item was replaced.
        assertEquals(recAdapter.getmObjects().size() + 2, recAdapter.getItemCount());
        layOut(recList);
        // Position 6 shows objects.get(4): the fifth news item is pushed one row down by the
        // strip, not dropped.
        assertTrue(textsOf(recList.findViewHolderForAdapterPosition(6).itemView).contains(recAdapter.getmObjects().get(4).title));
    }

    @Test
    public void job2_searchShowsHotTermsHistoryAndResults() throws Exception {
        // Clears local search history, so the later history check sees only the terms this test
        // enters.
        SearchRecord.deleteAll();
        // the search bar of the news tab opens the search
        MainSjkgActivity main = Robolectric.buildActivity(MainSjkgActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitFor(() -> TabNewsFragment.tabNewsFragment != null && TabNewsFragment.tabNewsFragment.getView() != null);
        TabNewsFragment.tabNewsFragment.getView().findViewById(R.id.search_lay).performClick();
        Intent open = nextStarted(main, NewsSearchListActivity.class);
        // The "learning_news" type extra is what openSearch also sends, so both routes open the
        // same search mode.
        assertEquals("learning_news", open.getStringExtra("type"));
        NewsSearchListActivity search = Robolectric.buildActivity(NewsSearchListActivity.class, open).setup().get();
        View hot = search.findViewById(R.id.hot_recyclerView);
        // Hot terms load asynchronously, and the wait is for child views because they are read
        // directly from the view group.
        waitFor(() -> ((android.view.ViewGroup) hot).getChildCount() > 0);
        assertTrue(textsOf(hot).contains("title 1"));

        // a hot term searches at once
        ((android.view.ViewGroup) hot).getChildAt(textsOf(hot).indexOf("title 1")).performClick();
        // The results list lives in a fragment inside fragment_container, so it is looked up
        // through that container.
        RecyclerView results = (RecyclerView) search.findViewById(R.id.fragment_container).findViewById(R.id.listView);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        NewsListAdapter adapter = (NewsListAdapter) results.getAdapter();
        assertEquals(idsOf(list(CUrl.getSearchLearningNewsList, "keyWord", "title 1")), idsOf(adapter.getmObjects()));

        // a typed term searches from the box
        ((EditText) search.findViewById(R.id.search_edit)).setText("title 2");
        search.findViewById(R.id.tv_search).performClick();
        // The adapter is reused from the first search, so its count is already above zero; the
        // wait instead watches for the first title to carry the new term.
        waitFor(() -> adapter.getItemCount() > 0 && adapter.getItem(0).title.contains("title 2"));

        // both terms are kept as local history and show on the search page next time
        search.onBackPressed();
        // The first back press only leaves the results for the search page; the activity stays
        // open.
        assertFalse(search.isFinishing());
        NewsSearchListActivity again = openSearch();
        GridView history = again.findViewById(R.id.his_gridview);
        List<String> terms = new ArrayList<>();
        for (int i = 0; i < history.getAdapter().getCount(); i++) {
            // Each cell is built through the adapter's getView rather than read from the
            // GridView's children, which need not exist without a layout pass.
            terms.addAll(textsOf(history.getAdapter().getView(i, null, history)));
        }
        assertTrue(terms.toString(), terms.contains("title 1") && terms.contains("title 2"));
        again.findViewById(R.id.tv_clear_his).performClick();
        // Clearing empties the adapter at once, hides the clear button and deletes the stored
        // SearchRecord rows.
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(View.GONE, again.findViewById(R.id.tv_clear_his).getVisibility());
        assertTrue(SearchRecord.getAll().isEmpty());
    }

    @Test
    public void aSearchThatMatchesNothingShowsAnEmptyList() throws Exception {
        NewsSearchListActivity search = openSearch();
        ((EditText) search.findViewById(R.id.search_edit)).setText("没有这样的新闻");
        search.findViewById(R.id.tv_search).performClick();
        // A fixed idle is used rather than waitFor, because the expected empty list would already
        // hold before the reply arrived.
        idle(500);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.fragment_container).findViewById(R.id.listView);
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void job3_readLikeCollectStudyCommentAndLikeAComment() throws Exception {
        LearningNewsDetailsActivity detail = openDetail(NEWS);
        TextView zan = detail.findViewById(R.id.zan);
        // The like count must be plain digits for parseInt; the wait then watches for any change,
        // and the assertion demands exactly one more.
        int likes = Integer.parseInt(zan.getText().toString());

        detail.findViewById(R.id.zan_p).performClick();
        waitFor(() -> !zan.getText().toString().equals("" + likes));
        assertEquals("" + (likes + 1), zan.getText().toString());

        // The server's collected flag is read first and then awaited to flip, so the step works
        // whichever state the news item starts in.
        boolean collected = record(CUrl.getLearningNewsDetail, "id", NEWS).getBooleanValue("collected");
        detail.findViewById(R.id.collect_lay).performClick();
        waitFor(() -> record(CUrl.getLearningNewsDetail, "id", NEWS).getBooleanValue("collected") != collected);

        // share opens the platform panel
        detail.findViewById(R.id.share_p).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // The share panel is dismissed so it does not stay open over the later comment dialog
        // steps.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // study: only after reading a while (the page loaded, then the 10 s countdown)
        TextView study = detail.findViewById(R.id.study_tv);
        detail.findViewById(R.id.study_lay).performClick();
        // A click before the page has loaded and the countdown has run is refused with a toast.
        assertEquals("请在看一段时间，才能点击学习哟", ShadowToast.getTextOfLatestToast());
        pageLoaded(detail);
        // 11000 ms of looper time covers the 10 s countdown started by pageLoaded, with a second
        // to spare.
        idle(11000);
        detail.findViewById(R.id.study_lay).performClick();
        waitFor(() -> "已学".equals(study.getText().toString()));
        assertTrue(record(CUrl.getLearningNewsDetail, "id", NEWS).getBooleanValue("isStudy"));

        // comment: the dialog, then the new comment heads the list and is stored
        detail.findViewById(R.id.comment_edit).performClick();
        // comment_edit opens the input dialog; sendComment fills and sends whatever dialog was
        // shown last.
        sendComment("读后感：很好");
        GridView grid = detail.findViewById(R.id.gridview);
        // Reads the first cell through the adapter, because the new comment is placed at position
        // 0.
        waitFor(() -> "读后感：很好".equals(textOf(grid.getAdapter().getView(0, null, grid), com.zxg.common.R.id.content)));
        JSONObject stored = list(CUrl.getLearningNewsCommentList, "newsId", NEWS).getJSONObject(0);
        assertEquals("读后感：很好", stored.getString("content"));
        // The stored comment carries the signed-in user's nick name, taken from the session and
        // not from the text sent.
        assertEquals("张三", stored.getString("nick_name"));

        // like a comment
        View row = grid.getAdapter().getView(0, null, grid);
        // The click goes to a freshly built cell, and the count is then read from another freshly
        // built cell, so the check relies on the adapter's data being updated rather than one view
        // instance.
        row.findViewById(R.id.support_lay).performClick();
        waitFor(() -> "1".equals(textOf(grid.getAdapter().getView(0, null, grid), R.id.support)));
        String first = stored.getString("id");
        // The server's comment detail must show exactly one support for the new comment.
        assertEquals(1, record(CUrl.getLearningNewsCommentDetail, "commentId", first).getIntValue("comment_support"));
    }

    @Test
    public void job4_commentRepliesReplyAndLike() throws Exception {
        LearningNewsCommentDetailActivity page = Robolectric.buildActivity(LearningNewsCommentDetailActivity.class,
                new Intent(app(), LearningNewsCommentDetailActivity.class).putExtra("commentId", "343")).setup().get();
        TextView count = page.findViewById(R.id.child_count);
        // The reply count text fills only once the comment detail has loaded, so it serves as the
        // loaded signal.
        waitFor(() -> count.getText().length() > 0);
        GridView replies = page.findViewById(R.id.childCommentGridview);
        int before = replies.getAdapter().getCount();
        assertTrue(before >= 1);
        assertEquals(before + "回复", count.getText().toString());

        page.findViewById(R.id.comment_edit).performClick();
        sendComment("同意这条评论");
        // A sent reply must add one row to the list, one to the label, and one to the server's
        // child_count.
        waitFor(() -> replies.getAdapter().getCount() == before + 1);
        assertEquals((before + 1) + "回复", count.getText().toString());
        assertEquals(before + 1, record(CUrl.getLearningNewsCommentDetail, "commentId", "343").getIntValue("child_count"));

        TextView support = page.findViewById(R.id.support);
        String likes = support.getText().toString();
        page.findViewById(R.id.support_lay).performClick();
        // Only a change is checked, not its direction, because whether comment 343 was already
        // liked is not known.
        waitFor(() -> !likes.equals(support.getText().toString()));
    }

    @Test
    public void job5_fullCommentListOpensFromTheArticleAndTakesComments() throws Exception {
        LearningNewsDetailsActivity detail = openDetail(NEWS);
        detail.findViewById(R.id.comment_lay).performClick();
        Intent open = nextStarted(detail, LearningNewsCommentListActivity.class);
        // The comment link passes the article's id as newsId to the comment list screen.
        assertEquals(NEWS, open.getStringExtra("newsId"));

        LearningNewsCommentListActivity comments = Robolectric.buildActivity(LearningNewsCommentListActivity.class, open).setup().get();
        RecyclerView list = comments.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        LearningNewsCommentListAdapter adapter = (LearningNewsCommentListAdapter) list.getAdapter();
        EXPLearningNewsCommentList seeded = null;
        for (EXPLearningNewsCommentList c : adapter.getmObjects()) {
            // Scans the whole list, because comment 343's position depends on how many comments
            // earlier tests added.
            if (c.id.equals("343")) seeded = c;
        }
        assertNotNull(seeded);
        assertTrue(seeded.child_count >= 1);

        comments.findViewById(R.id.comment_edit).performClick();
        sendComment("列表里写的评论");
        // The newly sent comment heads the adapter at position 0.
        waitFor(() -> "列表里写的评论".equals(adapter.getItem(0).content));
        assertEquals("张三", adapter.getItem(0).nick_name);

        layOut(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a row opens that comment's detail, keyed by its id in the commentId extra.
        assertEquals(adapter.getItem(0).id, nextStarted(comments, LearningNewsCommentDetailActivity.class).getStringExtra("commentId"));
    }

    @Test
    public void job6_myCollectionsInFourTabs() throws Exception {
        // collect a news item through its detail screen first
        LearningNewsDetailsActivity detail = openDetail("99");
        // Clicked only when not yet collected: the click toggles, so clicking an already collected
        // item would remove it.
        if (!record(CUrl.getLearningNewsDetail, "id", "99").getBooleanValue("collected")) {
            detail.findViewById(R.id.collect_lay).performClick();
            waitFor(() -> record(CUrl.getLearningNewsDetail, "id", "99").getBooleanValue("collected"));
        }
        MyCollectListActivity mine = Robolectric.buildActivity(MyCollectListActivity.class).setup().get();
        ViewPager pager = mine.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("资讯", pager.getAdapter().getPageTitle(0));
        assertEquals("先锋号", pager.getAdapter().getPageTitle(3));
        // fragmentOf calls the adapter's getItem, so this relies on the app's adapter returning
        // the shown fragment instance; a new instance would have no view.
        RecyclerView list = fragmentOf(pager, 0).getView().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        boolean found = false;
        LearningNewsListAdapter adapter = (LearningNewsListAdapter) list.getAdapter();
        for (EXPLearningNews n : adapter.getmObjects()) {
            // |= keeps found true once any collected item has id 99.
            found |= n.id.equals("99");
        }
        assertTrue(found);
        // The array is indexed by tab; entry 0 is not used by the loop below, because tab 0 was
        // checked above by id.
        String[] endpoints = {CUrl.getCollectLearningNews, CUrl.getCollectSubjectArticle,
                CUrl.getCollectSpecialArticle, CUrl.getCollectPioneerNews};
        for (int tab = 1; tab < 4; tab++) {
            pager.setCurrentItem(tab);
            RecyclerView tabList = fragmentOf(pager, tab).getView().findViewById(R.id.listView);
            int stored = list(endpoints[tab], "currentPage", "1").size();
            // Each tab must show exactly as many rows as the server returns for page 1 of its
            // endpoint.
            waitFor(() -> tabList.getAdapter() != null && tabList.getAdapter().getItemCount() == stored);
        }
    }

    @Test
    public void job7_newsByTagInTheTagHome() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Tab1Fragment home = new Tab1Fragment();
        // commitNow attaches the fragment synchronously, so its view exists before the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // Marks the fragment visible, as a pager would when showing it.
        home.setUserVisibleHint(true);
        waitFor(() -> home.getmViewPager().getAdapter() != null);
        ViewPager pages = home.getmViewPager();
        assertEquals("newsTag tag_name 1", pages.getAdapter().getPageTitle(1));
        pages.setCurrentItem(1);
        Fragment tag = fragmentOf(pages, 1);
        assertTrue(tag instanceof NewsTagFragment);
        RecyclerView list = tag.getView().findViewById(com.zxg.common.R.id.stickyNavLayout_scorllView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Tag 148's list must hold news 98, and the tag page must show that list in the same
        // order.
        List<String> tagged = idsOf(list(CUrl.getTagLearningNewsList, "tagId", "148"));
        assertTrue(tagged.contains("98"));
        assertEquals(tagged, idsOf(((LearningNewsListAdapter) list.getAdapter()).getmObjects()));
    }

    @Test
    public void job8_newsListOfOneClass() throws Exception {
        LearningNewsListActivity page = Robolectric.buildActivity(LearningNewsListActivity.class,
                new Intent(app(), LearningNewsListActivity.class).putExtra("classId", "97").putExtra("className", "关注")).setup().get();
        // The className extra becomes the screen's title.
        assertEquals("关注", ((TextView) page.findViewById(R.id.head_title)).getText().toString());
        RecyclerView list = page.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(idsOf(list(CUrl.getLearningNewsList, "classId", "97")),
                idsOf(((LearningNewsListAdapter) list.getAdapter()).getmObjects()));
    }

    @Test
    public void signedOutReadersAreSentToSignInAndShortCommentsAreNotSent() throws Exception {
        LearningNewsDetailsActivity detail = openDetail(NEWS);
        // The flag is restored in finally, so a failing assertion cannot leave later steps or
        // tests signed out.
        CAppContext.isLogin = false;
        try {
            detail.findViewById(R.id.zan_p).performClick();
            // Both liking and commenting send a signed-out reader to the sign-in screen instead of
            // acting.
            assertEquals(CSignInOrUpActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
            detail.findViewById(R.id.comment_edit).performClick();
            assertEquals(CSignInOrUpActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        } finally {
            CAppContext.isLogin = true;
        }
        int stored = list(CUrl.getLearningNewsCommentList, "newsId", NEWS).size();
        detail.findViewById(R.id.comment_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.zxg.common.R.id.message)).setText(" a ");
        dialog.findViewById(R.id.send_btn).performClick();
        assertEquals("字数不能少于2个字符", ShadowToast.getTextOfLatestToast());
        // The dialog stays open after a refusal, and after idle(300) the server's comment count is
        // unchanged, so nothing was sent.
        assertTrue(dialog.isShowing());
        idle(300);
        assertEquals(stored, list(CUrl.getLearningNewsCommentList, "newsId", NEWS).size());
    }

    @Test
    public void aCommentThatIsGoneShowsTheRefusalAndClosesItsPage() throws Exception {
        LearningNewsCommentDetailActivity page = Robolectric.buildActivity(LearningNewsCommentDetailActivity.class,
                new Intent(app(), LearningNewsCommentDetailActivity.class).putExtra("commentId", "no-such")).setup().get();
        // For an unknown id the page closes itself; the toast shows the server's refusal message.
        waitFor(page::isFinishing);
        assertEquals("记录不存在", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ helpers

    static Application app() {
        // The Robolectric application serves as the context for every Intent these tests build.
        return RuntimeEnvironment.getApplication();
    }

    static NewsSearchListActivity openSearch() throws Exception {
        // Returns only after hot terms have appeared, so callers start from a loaded search page.
        NewsSearchListActivity search = Robolectric.buildActivity(NewsSearchListActivity.class,
                new Intent(app(), NewsSearchListActivity.class).putExtra("type", "learning_news")).setup().get();
        View hot = search.findViewById(R.id.hot_recyclerView);
        waitFor(() -> ((android.view.ViewGroup) hot).getChildCount() > 0);
        return search;
    }

    static LearningNewsDetailsActivity openDetail(String id) throws Exception {
        // The url and title come from the server record, and the launch goes through toActivity
        // from a throwaway Activity, so the Intent is built as the app builds it.
        JSONObject news = record(CUrl.getLearningNewsDetail, "id", id);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LearningNewsDetailsActivity.toActivity(from, id, news.getString("url"), news.getString("title"));
        Intent open = shadowOf(from).getNextStartedActivity();
        LearningNewsDetailsActivity detail = Robolectric.buildActivity(LearningNewsDetailsActivity.class, open).setup().get();
        TextView zan = detail.findViewById(R.id.zan);
        // A filled like count marks the detail as loaded.
        waitFor(() -> zan.getText().length() > 0);
        return detail;
    }

    /** The web page reports it has loaded, as the engine does (pages never load under Robolectric). */
    static void pageLoaded(Activity activity) throws Exception {
        View web = activity.findViewById(R.id.webview);
        // Reflection reads the private listener that the activity installed on TencentWebView, and
        // calls it with progress 100 as a finished page load would.
        Field f = core.webview.TencentWebView.class.getDeclaredField("onProgressListener");
        f.setAccessible(true);
        ((core.webview.TencentWebView.OnProgressListener) f.get(web)).onProgressChanged(null, 100);
    }

    static void sendComment(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.zxg.common.R.id.message)).setText(text);
        dialog.findViewById(R.id.send_btn).performClick();
    }

    static Fragment fragmentOf(ViewPager pager, int position) {
        // The pager's adapter must be a FragmentStatePagerAdapter; any other adapter fails this
        // cast.
        return ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
    }

    static Intent nextStarted(Activity from, Class<?> screen) {
        Intent next;
        // Each loop pass consumes one intent; non-matching ones are lost, and null is returned
        // when the queue runs out.
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return next;
            }
        }
        return null;
    }

    /** Lays a list out as the screen would, so its rows exist. */
    static void layOut(View list) {
        // Exact 1000 by 4000 pixel specs give the list room for several rows, so
        // findViewHolderForAdapterPosition can find the positions used above.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
    }

    static View tagged(View view) {
        // Depth-first: returns the first view tagged with an EXPLearningNews, or null if none is
        // found under this view.
        if (view.getTag() instanceof EXPLearningNews) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = tagged(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static String textOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static List<String> idsOf(List<?> records) {
        List<String> out = new ArrayList<>();
        for (Object r : records) {
            // Server records are JSONObjects and adapter items are IdEntity subclasses; any other
            // element type fails the cast.
            out.add(r instanceof JSONObject ? ((JSONObject) r).getString("id") : ((com.elretec.zhdj.entity.IdEntity) r).id);
        }
        return out;
    }

    static List<String> textsOf(View view) {
        List<String> out = new ArrayList<>();
        // TextView subclasses such as buttons count too, and texts are collected in child order,
        // which callers use as positions.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(textsOf(group.getChildAt(i)));
            }
        }
        return out;
    }

    /** Runs the main looper, letting time pass (delayed posts, countdowns). */
    static void idle(long millis) {
        // Advances the main looper's clock and runs every task that falls due, which is how
        // delayed posts and countdowns fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        AppTestRunner.passUntil(condition);
    }

    /** What the stand-in holds now, read through the app's HTTP client. */
    static Object call(String url, Map<String, String> params) throws Exception {
        // The slot stays null until a callback fills it, and every callback path leaves a non-null
        // value, so the wait below always ends once a reply arrives.
        Object[] out = new Object[1];
        HttpUtil.post(params, url, new BaseParser<Object>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, Object o) {
                out[0] = parsed(coreDomain);
            }

            // Both the single-object and list overloads go through parsed, so either reply shape
            // yields the parsed data field.
            @Override
            public void pareserAll(CoreDomain coreDomain, List<Object> list) {
                out[0] = parsed(coreDomain);
            }

            private Object parsed(CoreDomain coreDomain) {
                String data = coreDomain.getData();
                // A reply with no data yields a plain string instead of parsed JSON, which record
                // and list then treat as no result.
                return data == null || data.isEmpty() ? "" : JSON.parse(data);
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                // A refusal is kept as a readable string, so it ends the wait without being
                // mistaken for a record or a list.
                out[0] = "refused: " + msg;
            }
        });
        AppTestRunner.idleUntil(() -> out[0] != null);
        return out[0];
    }

    static JSONObject record(String url, String key, String value) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        Object o = call(url, params);
        // Anything other than a JSON object, including a list, an empty reply or a refusal,
        // becomes an empty JSONObject, so getBooleanValue returns false and getIntValue returns 0.
        return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
    }

    static JSONArray list(String url, String key, String value) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        Object o = call(url, params);
        // Likewise, anything other than a JSON array becomes an empty JSONArray, so size() is 0
        // and idsOf gives an empty list.
        return o instanceof JSONArray ? (JSONArray) o : new JSONArray();
    }
}
