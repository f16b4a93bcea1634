/*
 * Covers the special-topic and course screens: topic lists, per-category tabs, and article details
 * with like, collect, study, share and comment. It also covers comment lists with replies and the
 * rules for login, short comments, empty topics, unknown articles and paging. Screens are built by
 * start, which clears toasts and passes an optional record under the data extra. Waits go through
 * idle, which runs the main looper until a condition holds, or through settle for a fixed span.
 * Rows are found by their text after row forces a tall layout, and effects on the server are
 * confirmed separately by posting to its list URLs through comments and marked.
 */
package com.elretec.zhdj.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Adapter;
import android.widget.TextView;

import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.entity.SpecialArticleCommentListJson;
import com.elretec.zhdj.entity.SpecialArticleListJson;
import com.elretec.zhdj.entity.SpecialTopicList;
import com.elretec.zhdj.entity.SubjectArticleListJson;
import com.elretec.zhdj.ui.CAppContext;
import com.elretec.zhdj.ui.activity.CSignInOrUpActivity;
import com.elretec.zhdj.ui.activity.SpecialArticleCommentListActivity;
import com.elretec.zhdj.ui.activity.SpecialArticleDetailsActivity;
import com.elretec.zhdj.ui.activity.SpecialArticleListActivity;
import com.elretec.zhdj.ui.activity.SpecialTopicListActivity;
import com.elretec.zhdj.ui.activity.SubjectArticleCommentListActivity;
import com.elretec.zhdj.ui.activity.SubjectArticleDetailsActivity;
import com.elretec.zhdj.ui.activity.SubjectArticleListActivity;
import com.elretec.zhdj.ui.activity.WebUrlActivity;
import com.elretec.zhdj.ui.fragment.SpecialTopicListFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Area 3.5 topics-courses: special topics (专题活动) and courses (智云课堂), against the server stand-in.
 */
@RunWith(AppTestRunner.class)
public class TopicsCoursesTest {

    // ------------------------------------------------------------------ jobs

    @Test
    public void job1_topicListOpensArticlesOrTheHundredYearsPage() throws Exception {
        Activity activity = start(SpecialTopicListActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.listView);
        // Waits for the first page of topics, since the adapter starts empty and the reply arrives
        // asynchronously.
        idle(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("专题活动", ((TextView) activity.findViewById(R.id.head_title)).getText().toString());
        // Finds the topic by its text rather than a fixed position, so the order the server
        // returns does not matter.
        int plain = rowWith(list, "specialTopic name 1");
        assertEquals("specialTopic name 1", ((TextView) row(list, plain).findViewById(R.id.title)).getText().toString());

        row(list, plain).performClick();
        // The tapped topic is handed on whole under the data extra, and its id must be 274.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpecialArticleListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("274", ((SpecialTopicList) opened.getSerializableExtra("data")).id);

        // The topic whose row contains 百年 opens a web page screen instead of the article list.
        row(list, rowWith(list, "百年")).performClick();
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebUrlActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void job2_topicShowsOneTabPerCategoryWithItsArticles() throws Exception {
        // A hand-built topic with only id and name is enough; the screen's title is checked
        // against that name.
        SpecialTopicList topic = new SpecialTopicList();
        topic.id = "274";
        topic.name = "specialTopic name 1";
        Activity activity = start(SpecialArticleListActivity.class, topic);
        ViewPager pager = activity.findViewById(R.id.pager);
        // The adapter is set only after the category reply, so the wait checks for null before
        // counting pages.
        idle(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        assertEquals("specialTopic name 1", ((TextView) activity.findViewById(R.id.head_title)).getText().toString());
        assertEquals("specialCategory name 1", pager.getAdapter().getPageTitle(0).toString());

        // fragmentList waits for page 0's fragment to have a view before its list is read, and a
        // second wait then covers that tab's own article reply.
        RecyclerView list = fragmentList(pager, 0);
        idle(() -> list.getAdapter().getItemCount() > 0);
        int at = rowWith(list, "specialArticle title 1");
        assertEquals("specialArticle title 1", ((TextView) row(list, at).findViewById(R.id.title)).getText().toString());
        row(list, at).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpecialArticleDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("268", ((SpecialArticleListJson) opened.getSerializableExtra("data")).id);
    }

    @Test
    public void job3_readTopicArticleStudyLikeCollectComment() throws Exception {
        // This class has no sign-in before each test, and one test clears the login flag, so every
        // test that acts as a user signs in itself.
        AppTestRunner.signIn();
        SpecialArticleListJson article = specialArticle("269");
        Activity activity = start(SpecialArticleDetailsActivity.class, article);
        readLikeCollectStudyComment(activity, "评论专题文章的内容，超过十个字");
        // Re-reads the comments from the server, so the check does not rely only on what the
        // screen showed.
        assertTrue(comments(CUrl.getSpecialArticleCommentList, "specialArticleId", "269")
                .contains("评论专题文章的内容，超过十个字"));
        // The collected ids must include this article, showing that the collect tap reached the
        // server.
        assertTrue(marked(CUrl.getCollectSpecialArticle).contains("269"));
        AdapterView<?> shown = activity.findViewById(R.id.gridview);
        // The first shown comment is built from the adapter directly rather than taken from the
        // layout, and tapping it must open the full comment list.
        shown.getAdapter().getView(0, null, shown).performClick();
        assertEquals(SpecialArticleCommentListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.newsDetailBottomView).findViewById(R.id.comment_lay).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpecialArticleCommentListActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void job4_topicCommentsWithReplies() throws Exception {
        AppTestRunner.signIn();
        Activity activity = start(SpecialArticleCommentListActivity.class, specialArticle("268"));
        RecyclerView list = activity.findViewById(R.id.listView);
        // Checks an existing comment and its reply, writes a new comment and replies to the
        // existing one, all through the shared steps.
        commentsWithReplies(list, "comment content 17", "comment content 18", "专题评论列表里写的一条评论");
        assertTrue(comments(CUrl.getSpecialArticleCommentList, "specialArticleId", "268").contains("专题评论列表里写的一条评论"));
    }

    @Test
    public void job5_coursesShowCategoryTabsAndArticles() throws Exception {
        // No data extra is passed; the course screen shows its own fixed title and loads its
        // categories without arguments.
        Activity activity = start(SubjectArticleListActivity.class, null);
        ViewPager pager = activity.findViewById(R.id.pager);
        idle(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        assertEquals("智云课堂", ((TextView) activity.findViewById(R.id.head_title)).getText().toString());
        assertEquals("subArtCategory name 1", pager.getAdapter().getPageTitle(0).toString());

        RecyclerView list = fragmentList(pager, 0);
        idle(() -> list.getAdapter().getItemCount() > 0);
        int at = rowWith(list, "subjectArticle title 1");
        row(list, at).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubjectArticleDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("292", ((SubjectArticleListJson) opened.getSerializableExtra("data")).id);
    }

    @Test
    public void job6_readCourseArticleStudyLikeCollectComment() throws Exception {
        AppTestRunner.signIn();
        Activity activity = start(SubjectArticleDetailsActivity.class, subjectArticle("293"));
        readLikeCollectStudyComment(activity, "评论课堂文章的内容，超过十个字");
        assertTrue(comments(CUrl.getSubArtCommentList, "subjectArticleId", "293").contains("评论课堂文章的内容，超过十个字"));
        assertTrue(marked(CUrl.getCollectSubjectArticle).contains("293"));
        AdapterView<?> shown = activity.findViewById(R.id.gridview);
        shown.getAdapter().getView(0, null, shown).performClick();
        assertEquals(SubjectArticleCommentListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job7_courseCommentsWithReplies() throws Exception {
        AppTestRunner.signIn();
        Activity activity = start(SubjectArticleCommentListActivity.class, subjectArticle("292"));
        RecyclerView list = activity.findViewById(R.id.listView);
        commentsWithReplies(list, "subjectArticle comment 1", "subjectArticle reply 1", "课堂评论列表里写的一条评论");
        assertTrue(comments(CUrl.getSubArtCommentList, "subjectArticleId", "292").contains("课堂评论列表里写的一条评论"));
    }

    @Test
    public void job8_topicListFragmentListsTopics() throws Exception {
        // Hosts the fragment in a plain FragmentActivity to test it outside its usual screen;
        // commitNow makes its view exist at once.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new SpecialTopicListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Sets the hint a pager would set when showing the page, before the list is awaited.
        fragment.setUserVisibleHint(true);
        RecyclerView list = fragment.getView().findViewById(R.id.listView);
        idle(() -> list.getAdapter().getItemCount() > 0);
        row(list, rowWith(list, "specialTopic name 2")).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(SpecialArticleListActivity.class.getName(), opened.getComponent().getClassName());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void actionsWithoutLoginOpenSignInAndSendNothing() throws Exception {
        // The login flag is a static field, so it stays cleared for later tests in the same run
        // until one of them signs in.
        CAppContext.isLogin = false;
        Activity activity = start(SpecialArticleDetailsActivity.class, specialArticle("270"));
        // Waiting for a like count of 0 shows the detail has loaded before the taps.
        idle(() -> "0".equals(zan(activity)));
        activity.findViewById(R.id.zan_p).performClick();
        assertEquals(CSignInOrUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.comment_edit).performClick();
        assertEquals(CSignInOrUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The count is unchanged after both taps sent the user to sign-in, so no like was
        // recorded.
        assertEquals("0", zan(activity));
    }

    @Test
    public void shortCommentShowsItsMessageAndSendsNothing() throws Exception {
        AppTestRunner.signIn();
        Activity activity = start(SubjectArticleCommentListActivity.class, subjectArticle("294"));
        RecyclerView list = activity.findViewById(R.id.listView);
        // settle lets the first comment reply arrive, so the count taken next is the loaded count
        // rather than the empty one.
        settle();
        int before = list.getAdapter().getItemCount();
        activity.findViewById(R.id.comment_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.zxg.common.R.id.message)).setText("太短");
        dialog.findViewById(R.id.send_btn).performClick();
        assertEquals("字数不能少于10个字符", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // An always-true condition lets queued main-thread work run once, so a comment that had
        // been sent would have time to show.
        idle(() -> true);
        assertEquals(before, list.getAdapter().getItemCount());
        // The server must not hold the short text either; comments returns a list string, so this
        // is a substring check.
        assertFalse(comments(CUrl.getSubArtCommentList, "subjectArticleId", "294").contains("太短"));
    }

    @Test
    public void topicsShowOnlyTheirCategoriesAndCategoriesOnlyTheirArticles() throws Exception {
        SpecialTopicList empty = new SpecialTopicList();
        empty.id = "276";
        empty.name = "specialTopic name 3";
        // Topic 276 has no categories, so the wait only needs an adapter to be set, and the page
        // count must be zero.
        Activity none = start(SpecialArticleListActivity.class, empty);
        ViewPager nonePager = none.findViewById(R.id.pager);
        idle(() -> nonePager.getAdapter() != null);
        assertEquals(0, nonePager.getAdapter().getCount());

        Intent byId = new Intent(RuntimeEnvironment.getApplication(), SpecialArticleListActivity.class);
        // The screen also accepts just an id under dataId instead of a whole topic record.
        byId.putExtra("dataId", "274");
        Activity activity = Robolectric.buildActivity(SpecialArticleListActivity.class, byId).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        idle(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Switches to the second tab first so its fragment is created, then reads its list, which
        // must show title 3 and not title 1 from the first category.
        RecyclerView second = fragmentList(pager, 1);
        idle(() -> second.getAdapter().getItemCount() > 0);
        assertTrue(rowWith(second, "specialArticle title 3") >= 0);
        assertEquals(-1, rowWith(second, "specialArticle title 1"));
    }

    @Test
    public void articleTheStandInDoesNotHaveCannotBeStudiedOrShared() throws Exception {
        AppTestRunner.signIn();
        // An id the server has no record for leaves the screen without its data.
        Activity activity = start(SubjectArticleDetailsActivity.class, subjectArticle("no-such-article"));
        settle();
        activity.findViewById(R.id.share_p).performClick();
        // Sharing before the record has loaded shows the not-ready message, and the like count is
        // still empty.
        assertEquals("暂时没准备好，请稍等一下", ShadowToast.getTextOfLatestToast());
        assertEquals("", zan(activity));
    }

    @Test
    public void loadingMorePastTheLastPageKeepsTheListAndRefreshShowsNewComments() throws Exception {
        AppTestRunner.signIn();
        Activity activity = start(SpecialArticleCommentListActivity.class, specialArticle("268"));
        RecyclerView list = activity.findViewById(R.id.listView);
        // The activity itself is the refresh delegate, so loading more and refreshing are
        // triggered by calling its callbacks directly.
        BGARefreshLayout.BGARefreshLayoutDelegate screen = (BGARefreshLayout.BGARefreshLayoutDelegate) activity;
        BGARefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        idle(() -> list.getAdapter().getItemCount() > 0);
        int shown = list.getAdapter().getItemCount();
        screen.onBGARefreshLayoutBeginLoadingMore(refresh);
        settle();
        // Loading past the last page must neither clear nor duplicate rows.
        assertEquals(shown, list.getAdapter().getItemCount());

        Map<String, String> params = new HashMap<>();
        params.put("id", "268");
        params.put("content", "在别处写下的一条专题评论");
        boolean[] sent = new boolean[1];
        // Writes a comment straight to the server, bypassing the screen, so only a refresh can
        // bring it into the list.
        HttpUtil.post(params, CUrl.writeSpecialArticleCommentList, new BaseParser<SpecialArticleCommentListJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, SpecialArticleCommentListJson c) {
                sent[0] = true;
            }
        });
        idle(() -> sent[0]);
        screen.onBGARefreshLayoutBeginRefreshing(refresh);
        // Refresh must reload and show exactly one more row, e.g. 3 shown rows become 4.
        idle(() -> list.getAdapter().getItemCount() == shown + 1);
        assertTrue(rowWith(list, "在别处写下的一条专题评论") >= 0);
    }

    // ------------------------------------------------------------------ shared steps

    /** The detail screen shows its record; like, collect, study and a comment reach the stand-in. */
    static void readLikeCollectStudyComment(Activity activity, String comment) throws Exception {
        // Waits until the like count is a whole number, meaning the record has loaded, then keeps
        // that value as the baseline.
        idle(() -> "0".equals(zan(activity)) || zan(activity).matches("\\d+"));
        String likes = zan(activity);

        activity.findViewById(R.id.zan_p).performClick();
        idle(() -> !likes.equals(zan(activity)));
        // One tap adds exactly one like and raises the success toast.
        assertEquals(String.valueOf(Integer.parseInt(likes) + 1), zan(activity));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.collect_lay).performClick();
        // The like already left the same success text as the latest toast, so it is the toast
        // count rising above one that shows the collect reply arrived.
        idle(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()) && ShadowToast.shownToastCount() > 1);

        // The page has loaded far enough (progress > 80 starts the study countdown).
        ((com.elretec.zhdj.view.NewsDetailBottomView) activity.findViewById(R.id.newsDetailBottomView)).startTimer();
        // Moves the main looper clock on by 11 seconds so the countdown started by startTimer can
        // run out before study is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        activity.findViewById(R.id.study_lay).performClick();
        // Study is confirmed when its label reads 已学.
        idle(() -> "已学".equals(((TextView) activity.findViewById(R.id.study_tv)).getText().toString()));

        activity.findViewById(R.id.share_p).performClick();
        android.app.AlertDialog share = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(share.isShowing());
        // Share opens a platform AlertDialog; dismissing it keeps the latest dialog free for the
        // comment step below.
        share.dismiss();

        activity.findViewById(R.id.comment_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.zxg.common.R.id.message)).setText(comment);
        dialog.findViewById(R.id.send_btn).performClick();
        idle(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        Adapter shown = ((AdapterView<?>) activity.findViewById(R.id.gridview)).getAdapter();
        // The comments under the article come from a separate reply, so the wait holds until the
        // grid has items before the new text is searched for.
        idle(() -> shown.getCount() > 0);
        assertTrue(textOf(shown).contains(comment));
    }

    /** The comment list shows the first-level comments; a reply loads on 查看全部; a comment and a reply are added. */
    static void commentsWithReplies(RecyclerView list, String comment, String reply, String written) throws Exception {
        // The list was found in the screen's layout, so its context is that screen and the cast
        // holds.
        Activity activity = (Activity) list.getContext();
        idle(() -> list.getAdapter().getItemCount() > 0);
        View row = row(list, rowWith(list, comment));
        assertTrue(textOf(((AdapterView<?>) row.findViewById(R.id.gridview)).getAdapter()).contains(reply));
        // The load-more area stays hidden for a comment whose reply already shows.
        assertEquals(View.GONE, row.findViewById(R.id.loadmore_lay).getVisibility());

        activity.findViewById(R.id.comment_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.zxg.common.R.id.message)).setText(written);
        dialog.findViewById(R.id.send_btn).performClick();
        idle(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new top-level comment must appear as its own row after the success toast.
        assertTrue(rowWith(list, written) >= 0);

        // The row is looked up again because the list may have rebound its views after the new
        // comment was added.
        View again = row(list, rowWith(list, comment));
        again.findViewById(R.id.comment_lay).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.zxg.common.R.id.message)).setText("回复这一条评论");
        dialog.findViewById(R.id.send_btn).performClick();
        // Clears the earlier 提交成功 so the wait only passes on a toast raised after this send; this
        // relies on the reply's toast arriving after the click returns.
        ShadowToast.reset();
        idle(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        View replied = row(list, rowWith(list, comment));
        assertTrue(textOf(((AdapterView<?>) replied.findViewById(R.id.gridview)).getAdapter()).contains("回复这一条评论"));
    }

    // ------------------------------------------------------------------ helpers

    static SpecialArticleListJson specialArticle(String id) {
        // Fills only id, title and url; the detail and comment screens are given nothing else
        // about the article.
        SpecialArticleListJson a = new SpecialArticleListJson();
        a.id = id;
        a.title = "specialArticle " + id;
        a.url = "";
        return a;
    }

    static SubjectArticleListJson subjectArticle(String id) {
        SubjectArticleListJson a = new SubjectArticleListJson();
        a.id = id;
        a.title = "subjectArticle " + id;
        a.url = "";
        return a;
    }

    static <T extends Activity> T start(Class<T> screen, Serializable data) {
        // Clearing toasts here keeps a test's toast checks from seeing toasts raised by a screen
        // started before it.
        ShadowToast.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // A null record leaves the data extra out, which is how the course list and topic list are
        // opened.
        if (data != null) {
            intent.putExtra("data", data);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    static void idle(Callable<Boolean> condition) throws Exception {
        AppTestRunner.passUntil(condition);
    }

    static String zan(Activity activity) {
        return ((TextView) activity.findViewById(R.id.zan)).getText().toString();
    }

    /** Lets the stand-in's replies (and the screens' short delays) arrive. */
    static void settle() throws Exception {
        // Each of the ten rounds moves the looper clock 50 ms and sleeps 30 ms of real time, 500
        // ms and about 300 ms in all, so replies produced on other threads can be delivered.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
    }

    static RecyclerView fragmentList(ViewPager pager, int page) throws Exception {
        // Waits until the pager's fragment for the page has a view, then asks again for the same
        // page's fragment to read its list.
        idle(() -> {
            Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, page);
            return f.getView() != null;
        });
        Fragment f = (Fragment) pager.getAdapter().instantiateItem(pager, page);
        return f.getView().findViewById(R.id.listView);
    }

    /** The row at position, laid out. */
    static View row(RecyclerView list, int position) {
        // Lays the list out at 1080 by 7680 pixels so that many rows get a bound holder; a
        // position beyond what fits fails the assertion with its row number.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920 * 4, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920 * 4);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Position of the first row whose texts contain text, or -1. */
    static int rowWith(RecyclerView list, String text) {
        // Tests every row in order, laying each out through row, and gives -1 when none matches,
        // including on an empty list.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (texts(row(list, i)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Every TextView adds its text and a newline, so editable fields and buttons count too.
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // An adapter view's items are also built from its adapter, so nested grids such as
            // reply lists are searched even when their item views are not yet children.
            if (group instanceof AdapterView && ((AdapterView<?>) group).getAdapter() != null) {
                out.append(textOf(((AdapterView<?>) group).getAdapter()));
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    static String textOf(Adapter adapter) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item view is built fresh against a throwaway parent, so reading texts leaves
            // the real list alone; an empty adapter gives an empty string.
            out.append(texts(adapter.getView(i, null, new android.widget.FrameLayout(RuntimeEnvironment.getApplication()))));
        }
        return out.toString();
    }

    /** Contents of the first-level comments the stand-in lists for an article. */
    static String comments(String url, String key, String id) throws Exception {
        // Posts the article id under the given key and gathers each returned comment's content.
        Map<String, String> params = new HashMap<>();
        params.put(key, id);
        List<String> out = new ArrayList<>();
        boolean[] done = new boolean[1];
        HttpUtil.post(params, url, new BaseParser<SpecialArticleCommentListJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<SpecialArticleCommentListJson> list) {
                for (SpecialArticleCommentListJson c : list) {
                    out.add(c.content);
                }
                done[0] = true;
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                // An error also ends the wait and leaves the list empty, so a failed request makes
                // the callers' contains checks fail rather than block.
                done[0] = true;
            }
        });
        idle(() -> done[0]);
        // Returns the list's string form, e.g. [a, b], which callers search with contains, a
        // substring match.
        return out.toString();
    }

    /** Ids of the records the signed-in user has collected, as the stand-in lists them. */
    static String marked(String url) throws Exception {
        List<String> out = new ArrayList<>();
        boolean[] done = new boolean[1];
        // No id is sent, so the records returned are the collections of whichever user is signed
        // in.
        HttpUtil.post(new HashMap<String, String>(), url, new BaseParser<SpecialArticleListJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<SpecialArticleListJson> list) {
                for (SpecialArticleListJson a : list) {
                    out.add(a.id);
                }
                done[0] = true;
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                done[0] = true;
            }
        });
        idle(() -> done[0]);
        // The result is the list's string form, e.g. [268, 269], so a contains check on 269 would
        // also pass for an id such as 2690.
        return out.toString();
    }
}
