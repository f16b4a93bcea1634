/*
 * Robolectric tests for the article screens: party activity, party history and volunteer-team
 * lists, their detail and comment-list screens, and the party home fragment. Launching, waiting,
 * finding rows and reading like counts come from the static helpers of TopicsCoursesTest. This
 * file adds helpers for opening a detail from a list, for like, collect and comment, for the web
 * view's link handler and for searching view trees. Several tests check what the server stored by
 * posting with HttpUtil and a BaseParser callback, then waiting on a flag or holder that the
 * callback sets. Sign-in is set in each test with AppTestRunner.signIn or by setting
 * CAppContext.isLogin.
 */
package com.elretec.zhdj.area;

import static com.elretec.zhdj.area.TopicsCoursesTest.comments;
import static com.elretec.zhdj.area.TopicsCoursesTest.commentsWithReplies;
import static com.elretec.zhdj.area.TopicsCoursesTest.idle;
import static com.elretec.zhdj.area.TopicsCoursesTest.row;
import static com.elretec.zhdj.area.TopicsCoursesTest.rowWith;
import static com.elretec.zhdj.area.TopicsCoursesTest.settle;
import static com.elretec.zhdj.area.TopicsCoursesTest.start;
import static com.elretec.zhdj.area.TopicsCoursesTest.textOf;
import static com.elretec.zhdj.area.TopicsCoursesTest.zan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.entity.IdEntity;
import com.elretec.zhdj.entity.PartyDayArticleListJson;
import com.elretec.zhdj.entity.PartyHistoryArticleListJson;
import com.elretec.zhdj.entity.VolunteerArticleDetailJson;
import com.elretec.zhdj.entity.VolunteerArticleListJson;
import com.elretec.zhdj.ui.CAppContext;
import com.elretec.zhdj.ui.activity.CSignInOrUpActivity;
import com.elretec.zhdj.ui.activity.PartyDayArticleCommentListActivity;
import com.elretec.zhdj.ui.activity.PartyDayArticleDetailsActivity;
import com.elretec.zhdj.ui.activity.PartyDayArticleListActivity;
import com.elretec.zhdj.ui.activity.PartyHistoryArticleCommentListActivity;
import com.elretec.zhdj.ui.activity.PartyHistoryArticleDetailsActivity;
import com.elretec.zhdj.ui.activity.PartyHistoryArticleListActivity;
import com.elretec.zhdj.ui.activity.VolunteerArticleCommentListActivity;
import com.elretec.zhdj.ui.activity.VolunteerArticleDetailsActivity;
import com.elretec.zhdj.ui.activity.VolunteerArticleListActivity;
import com.elretec.zhdj.ui.fragment.PartyHomeFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Area 3.6 party-articles: party activity (党员活动), party history (触摸党史), volunteer team
 * (共产党员服务队) articles and the party home page, against the server stand-in.
 */
@RunWith(AppTestRunner.class)
public class PartyArticlesTest {

    @Test
    public void job1_partyActivityArticlesListAndOpen() throws Exception {
        // A null second argument starts the list screen with no record attached.
        Activity activity = start(PartyDayArticleListActivity.class, null);
        // Checks the header "党员活动", then that the row for title 1 opens the detail with id 178.
        listOpensDetail(activity, "党员活动", "partyDayArticle title 1", PartyDayArticleDetailsActivity.class, "178");
    }

    @Test
    public void job2_readPartyActivityArticleShareAndFollowLinks() throws Exception {
        AppTestRunner.signIn();
        Activity activity = start(PartyDayArticleDetailsActivity.class, partyDay("179", "partyDayArticle title 2"));
        // The like count reads "0" only once the record has loaded, so this wait also gates the
        // clicks below.
        idle(() -> "0".equals(zan(activity)));
        // This detail screen hides its bottom comment bar.
        assertEquals(View.GONE, activity.findViewById(R.id.newsDetailBottomView).getVisibility());

        activity.findViewById(R.id.share_image).performClick();
        // Sharing opens an AlertDialog, and its first item starts a chooser whose wrapped intent
        // carries the title in EXTRA_TEXT.
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(share.isShowing());
        shadowOf(share).clickOnItem(0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("partyDayArticle title 2"));

        // Pages never load under Robolectric, so the handler is built by reflection and called
        // directly with sample URLs.
        WebViewClient links = linkHandler(activity);
        WebView page = activity.findViewById(R.id.webview);
        // An app-scheme link is consumed and forwarded as ACTION_VIEW with the same Uri, while the
        // https link below opens WebUrlActivity.
        assertTrue(links.shouldOverrideUrlLoading(page, "dangjianapp://GroupMeetingWriteActivity?id=77&title=t"));
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("dangjianapp://GroupMeetingWriteActivity?id=77&title=t"), link.getData());
        assertTrue(links.shouldOverrideUrlLoading(page, "https://h5.eqxiu.com/s/abc"));
        assertEquals("com.elretec.zhdj.ui.activity.WebUrlActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job3_partyActivityCommentsWithReplies() throws Exception {
        AppTestRunner.signIn();
        // the article shows its comments; a comment row opens the comment list
        Activity detail = start(PartyDayArticleDetailsActivity.class, partyDay("178", "partyDayArticle title 1"));
        AdapterView<?> shown = detail.findViewById(R.id.gridview);
        // Comments load after the detail, so the grid is waited for before its text is read.
        idle(() -> shown.getAdapter().getCount() > 0);
        assertTrue(textOf(shown.getAdapter()).contains("comment content 21"));
        shown.getAdapter().getView(0, null, shown).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(PartyDayArticleCommentListActivity.class.getName(), opened.getComponent().getClassName());
        // The comment list is built from the captured intent because started intents are not
        // launched.
        Activity activity = Robolectric.buildActivity(PartyDayArticleCommentListActivity.class, opened).setup().get();
        commentsWithReplies(activity.findViewById(R.id.listView), "comment content 21", "comment content 22", "党员活动评论列表里写的评论");
        // Reads the server's comment list for article 178 to confirm that the comment written on
        // the list screen was stored.
        assertTrue(comments(CUrl.getPartyDayArticleCommentList, "partyDayArticleId", "178").contains("党员活动评论列表里写的评论"));
    }

    @Test
    public void job4_partyHistoryListReadLikeCommentAndComments() throws Exception {
        AppTestRunner.signIn();
        Activity list = start(PartyHistoryArticleListActivity.class, null);
        listOpensDetail(list, "触摸党史", "partyHistoryArticle title 2", PartyHistoryArticleDetailsActivity.class, "182");

        // The record is built by hand with an empty url so that the detail screen does not depend
        // on loading a page.
        PartyHistoryArticleListJson article = new PartyHistoryArticleListJson();
        article.id = "182";
        article.title = "partyHistoryArticle title 2";
        article.url = "";
        Activity detail = start(PartyHistoryArticleDetailsActivity.class, article);
        likeCollectComment(detail, "触摸党史文章的一条评论内容");
        // Confirms that the comment from likeCollectComment reached the server's list for article
        // 182.
        assertTrue(comments(CUrl.getPartyHistoryArticleCommentList, "volunteerArticleId", "182").contains("触摸党史文章的一条评论内容"));

        // The same record is reused with id 181 to open the comment list of a different article.
        article.id = "181";
        Activity comments = start(PartyHistoryArticleCommentListActivity.class, article);
        commentsWithReplies(comments.findViewById(R.id.listView), "comment content 23", "comment content 24", "触摸党史评论列表里写的评论");
    }

    @Test
    public void job5_volunteerTeamListReadLikeCollectCommentAndComments() throws Exception {
        AppTestRunner.signIn();
        Activity list = start(VolunteerArticleListActivity.class, null);
        listOpensDetail(list, "共产党员服务队", "volunteerArticle title 2", VolunteerArticleDetailsActivity.class, "299");

        Activity detail = start(VolunteerArticleDetailsActivity.class, volunteer("299"));
        likeCollectComment(detail, "服务队文章的一条评论内容");
        assertTrue(comments(CUrl.getVolunteerArticleCommentList, "volunteerArticleId", "299").contains("服务队文章的一条评论内容"));
        Map<String, String> key = new HashMap<>();
        key.put("volunteerArticleId", "299");
        // A one-element array lets the callback store the parsed detail from inside the anonymous
        // class.
        VolunteerArticleDetailJson[] stored = new VolunteerArticleDetailJson[1];
        HttpUtil.post(key, CUrl.getVolunteerArticleDetail, new BaseParser<VolunteerArticleDetailJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, VolunteerArticleDetailJson d) {
                stored[0] = d;
            }
        });
        // Waits for the callback, then checks that the collect and the like above were stored.
        idle(() -> stored[0] != null);
        assertTrue(stored[0].isCollect);
        assertTrue(stored[0].support > 0);

        Activity comments = start(VolunteerArticleCommentListActivity.class, volunteer("298"));
        commentsWithReplies(comments.findViewById(R.id.listView), "comment content 19", "comment content 20", "服务队评论列表里写的评论");
    }

    @Test
    public void job6_partyHomeBannerMenuAndTopArticles() throws Exception {
        AppTestRunner.signIn();
        // A bare FragmentActivity hosts the fragment; commitNow attaches it at once, so getView is
        // not null on the next lines.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PartyHomeFragment fragment = PartyHomeFragment.getInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The fragment is marked visible before its data is waited for.
        fragment.setUserVisibleHint(true);
        View root = fragment.getView();
        AdapterView<?> top = root.findViewById(R.id.gridview);
        ViewPager banner = pagerIn(root.findViewById(R.id.bannerView));
        // The top list and the banner fill from separate loads, so one wait covers both.
        idle(() -> top.getAdapter().getCount() > 0 && banner.getAdapter() != null && banner.getAdapter().getCount() > 0);

        assertTrue(textOf(top.getAdapter()).contains("volunteerArticle title 2"));
        top.getAdapter().getView(0, null, new FrameLayout(host)).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(PartyDayArticleDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // The first top item opens a party-activity detail for id 180.
        assertEquals("180", ((PartyDayArticleListJson) opened.getSerializableExtra("data")).id);

        assertEquals(3, banner.getAdapter().getCount());
        // Moving to page 1 makes the pager create the pages on both sides, so three children exist
        // to click.
        banner.setCurrentItem(1);
        idle(() -> banner.getChildCount() == 3);
        // A TreeSet sorts the entries, so the check does not depend on the order of the pager's
        // children; the regex drops everything up to the last dot of the class name.
        Set<String> pages = new TreeSet<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            opened = shadowOf(host).getNextStartedActivity();
            pages.add(opened.getComponent().getShortClassName().replaceAll(".*\\.", "") + " "
                    + ((IdEntity) opened.getSerializableExtra("data")).id);
        }
        assertEquals("[PartyDayArticleDetailsActivity 178, PartyDayArticleDetailsActivity 179, VolunteerArticleDetailsActivity 298]", pages.toString());

        ViewPager menu = pagerIn(root.findViewById(R.id.menuPanView));
        // The menu shows one page, and the entry is clicked by its label rather than by position.
        idle(() -> menu.getChildCount() == 1);
        View menuPage = menu.getChildAt(0);
        clickText(menuPage, "共产党员服务队");
        assertEquals(VolunteerArticleListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void replyWithoutLoginOpensSignInAndSendsNothing() throws Exception {
        // Clearing the flag makes the screen treat the user as signed out.
        CAppContext.isLogin = false;
        Activity activity = start(VolunteerArticleCommentListActivity.class, volunteer("298"));
        RecyclerView list = activity.findViewById(R.id.listView);
        idle(() -> list.getAdapter().getItemCount() > 0);
        // Reset so that the null check at the end sees only dialogs shown after this point.
        ShadowDialog.reset();
        // Replying to a comment while signed out opens sign-in instead of a dialog, and so does
        // tapping the comment field.
        AppTestRunner.tap(row(list, rowWith(list, "comment content 19")).findViewById(R.id.comment_lay));
        assertEquals(CSignInOrUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AppTestRunner.tap(activity.findViewById(R.id.comment_edit));
        assertEquals(CSignInOrUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void partyActivityCommentRefusedWhenNotSignedInShowsTheStandInMessage() throws Exception {
        AppTestRunner.signIn();
        Activity activity = start(PartyDayArticleCommentListActivity.class, partyDay("180", "partyDayArticle title 3"));
        // Waits for the screen to finish loading before the server session is ended.
        settle();
        // The session ends on the server while the screen still thinks it is signed in.
        Map<String, String> none = new HashMap<>();
        boolean[] out = new boolean[1];
        // Ends the session on the server; either callback sets the flag, because only completion
        // matters.
        HttpUtil.post(none, CUrl.loginout, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String s) {
                out[0] = true;
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                out[0] = true;
            }
        });
        idle(() -> out[0]);
        // Sets the local flag back so the screen still sends the comment, which lets the server's
        // refusal be checked.
        CAppContext.isLogin = true;
        activity.findViewById(R.id.comment_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.zxg.common.R.id.message)).setText("未登录时写下的一条评论内容");
        dialog.findViewById(R.id.send_btn).performClick();
        // The refusal shows as the toast "请先登录", and rowWith returning a negative index shows the
        // comment was not listed.
        idle(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rowWith(activity.findViewById(R.id.listView), "未登录时写下的一条评论内容") < 0);
        // Signs in again so that later tests do not start from an ended session.
        AppTestRunner.signIn();
    }

    // ------------------------------------------------------------------ helpers

    static void listOpensDetail(Activity activity, String head, String title, Class<?> detail, String id) throws Exception {
        RecyclerView list = activity.findViewById(R.id.listView);
        // Waits for the list to load before the header and rows are checked.
        idle(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(head, ((TextView) activity.findViewById(R.id.head_title)).getText().toString());
        int at = rowWith(list, title);
        // rowWith gives a negative index when no row holds the title, so this assertion names the
        // missing title.
        assertTrue(title, at >= 0);
        row(list, at).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(detail.getName(), opened.getComponent().getClassName());
        // The detail gets the record under "data", and its id must match.
        assertEquals(id, ((IdEntity) opened.getSerializableExtra("data")).id);
    }

    /** Like, collect and a comment on a detail screen whose record has loaded. */
    static void likeCollectComment(Activity activity, String comment) throws Exception {
        // Waits until the count is all digits, which shows the record has loaded.
        idle(() -> zan(activity).matches("\\d+"));
        String likes = zan(activity);
        activity.findViewById(R.id.zan_p).performClick();
        idle(() -> !likes.equals(zan(activity)));
        // One like raises the count by exactly one: "3" becomes "4".
        assertEquals(String.valueOf(Integer.parseInt(likes) + 1), zan(activity));

        // Clears earlier toasts so that an older "操作成功" cannot satisfy the wait below.
        ShadowToast.reset();
        activity.findViewById(R.id.collect_lay).performClick();
        idle(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        // The lookup is limited to the bottom bar, so the comment field tapped is the one in that
        // bar.
        activity.findViewById(R.id.newsDetailBottomView).findViewById(R.id.comment_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.zxg.common.R.id.message)).setText(comment);
        dialog.findViewById(R.id.send_btn).performClick();
        idle(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        AdapterView<?> shown = activity.findViewById(R.id.gridview);
        idle(() -> shown.getAdapter().getCount() > 0);
        assertTrue(textOf(shown.getAdapter()).contains(comment));
    }

    /** The link handler the detail screen gives its web view (pages never load under Robolectric). */
    static WebViewClient linkHandler(Activity activity) throws Exception {
        // The handler is an inner class named InsideWebViewClient of the activity's own class;
        // each detail class must declare one.
        Class<?> c = Class.forName(activity.getClass().getName() + "$InsideWebViewClient");
        // As an inner class, its constructor takes the enclosing activity; setAccessible allows a
        // private constructor.
        Constructor<?> make = c.getDeclaredConstructor(activity.getClass());
        make.setAccessible(true);
        return (WebViewClient) make.newInstance(activity);
    }

    static ViewPager pagerIn(View view) {
        // Depth-first search that returns the first ViewPager at or below view, or null if there
        // is none.
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager p = pagerIn(((ViewGroup) view).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view holding text. */
    static void clickText(View page, String text) {
        // Width is exactly 1080 and height at most 1920; layout then uses the measured height so
        // the text views are laid out.
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        page.layout(0, 0, 1080, page.getMeasuredHeight());
        View found = find(page, text);
        assertTrue(text, found != null);
        // Climbs from the matched text view to the nearest ancestor with a click listener, because
        // labels are often inside a clickable parent.
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    static View find(View view, String text) {
        // Depth-first, exact-text match; the first view found in child order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static PartyDayArticleListJson partyDay(String id, String title) {
        PartyDayArticleListJson a = new PartyDayArticleListJson();
        a.id = id;
        a.title = title;
        // An empty url keeps the detail from depending on a page address.
        a.url = "";
        return a;
    }

    static VolunteerArticleListJson volunteer(String id) {
        VolunteerArticleListJson a = new VolunteerArticleListJson();
        a.id = id;
        // The title is made from the id, for example "volunteerArticle 299".
        a.title = "volunteerArticle " + id;
        a.url = "";
        return a;
    }
}
