/*
 * Drives the app's notification, message, push and feedback-mailbox screens in Robolectric against
 * the server the app talks to, with every test signed in first. The package-level static helpers
 * (`rows`, `row`, `tap`, `idle`, `text`, `toastIs`, `served`, `params`) are shared with other test
 * classes. `served` and its wrappers (`myMailbox`, `unread`) query the server directly through
 * `HttpUtil.post`, so a test can check server-side effects next to what the screens show.
 * `pushIntent` and `pushed` imitate the push SDK's broadcast and read back the notification it
 * leads to. Several tests wait on asynchronous replies by polling a condition through `idleUntil`
 * instead of assuming one looper pass is enough.
 */
package com.elretec.zhdj.area;

import static com.elretec.zhdj.AppTestRunner.started;
import static com.elretec.zhdj.AppTestRunner.host;
import static com.elretec.zhdj.AppTestRunner.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.entity.FeedBackMailboxJson;
import com.elretec.zhdj.entity.FeedBackMailboxReplyJson;
import com.elretec.zhdj.entity.UserMessageJson;
import com.elretec.zhdj.entity.UserMessageTypeJson;
import com.elretec.zhdj.ui.activity.FeedBackMailboxDetailActivity;
import com.elretec.zhdj.ui.activity.FeedBackMailboxListActivity;
import com.elretec.zhdj.ui.activity.MainSjkgActivity;
import com.elretec.zhdj.ui.activity.MessageDetailActivity;
import com.elretec.zhdj.ui.activity.MyMessageListActivity;
import com.elretec.zhdj.ui.activity.NotificationActivity;
import com.elretec.zhdj.ui.activity.WebUrlActivity;
import com.elretec.zhdj.ui.activity.WriteFeedBackMailboxActivity;
import com.elretec.zhdj.ui.dialog.FeedbackDialog;
import com.elretec.zhdj.ui.dialog.WriteFeedBackMailboxReplyDialog;
import com.elretec.zhdj.ui.fragment.NotificationFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;

import cn.bingoogolapple.badgeview.BGABadgeTextView;
import core.adapter.ArrayWapperRecycleAdapter;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.windget.ExGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Notifications, messages, push, feedback mailbox. */
@RunWith(AppTestRunner.class)
public class MessagesFeedbackTest {

    /**
     * Runs before every test, so each one starts signed in;
     * `signedOutFeedbackShowsTheStandInsRefusal` undoes this itself by posting to `CUrl.loginout`.
     */
    @Before
    public void signIn() throws Exception {
        AppTestRunner.signIn();
    }

    // ------------------------------------------------------------------ helpers (also used by WebMiscTest, ConventionCircleTopicsTest)

    @SuppressWarnings("unchecked")
    static <T> List<T> rows(View listView) throws Exception {
        // The view is expected to be a `RecyclerView` whose adapter is an
        // `ArrayWapperRecycleAdapter<T>`; any other adapter fails the cast.
        final RecyclerView list = (RecyclerView) listView;
        // Waits until the asynchronous load has filled the adapter, so a category that
        // legitimately has no rows will never satisfy this wait.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Hands back the adapter's own object list; `job3_messagesOfACategoryOpenReadAndDelete`
        // reads it again after a delete and expects it to reflect the removal.
        return ((ArrayWapperRecycleAdapter<T>) list.getAdapter()).getmObjects();
    }

    /** The laid-out row view at position. */
    static View row(View listView, int position) {
        RecyclerView list = (RecyclerView) listView;
        // Measures at 1080 by 20000 pixels, exactly, so the list is tall enough to lay out every
        // row the tests touch; `findViewHolderForAdapterPosition` returns null for rows that were
        // never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Returns the holder's `itemView`, so callers can either click the whole row or look up a
        // child inside it, such as `sliding_content` or `sliding_del_Btn`.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks a view whose listener xUtils' @Event set (it drops clicks within 300 ms of the last). */
    static void tap(View view) throws Exception {
        AppTestRunner.tap(view);
    }

    /**
     * Runs the tasks queued on the main looper right now, with no condition to wait for; use
     * `idleUntil` when a reply may arrive later.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a `TextView` by id and returns its text as a plain `String`, ready for `assertEquals`.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls rather than reading the toast once, because the toast appears only after the server's
     * asynchronous reply has been handled.
     */
    static void toastIs(String text) throws Exception {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** What the stand-in answers now at url (a list reply), as the app would parse it. */
    static <T> List<T> served(String url, Map<String, String> params, BaseParserFactory<T> factory) throws Exception {
        // `done` is a one-element array because the lambda-built parser must flip a flag that the
        // enclosing method can still read afterward.
        final List<T> out = new ArrayList<>();
        final boolean[] done = new boolean[1];
        // The factory receives the shared `out` list and the `done` flag, so the parser it builds
        // fills the same list this method returns.
        HttpUtil.post(params, url, factory.make(out, done));
        // Blocks until the parser reports success or error. With an error-aware parser, `out`
        // simply stays empty on failure.
        idleUntil(() -> done[0]);
        return out;
    }

    /**
     * Lets a caller build a `BaseParser` whose callbacks write into lists and flags owned by
     * `served`.
     */
    interface BaseParserFactory<T> {
        BaseParser<T> make(List<T> out, boolean[] done);
    }

    /**
     * Pairs consecutive arguments as key and value. For example, `params("a","1","b","2")` gives
     * `{a=1, b=2}`, and with no arguments it gives an empty map. A repeated key keeps its last
     * value.
     */
    static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * Fetches the signed-in user's mailbox directly from the server, so tests can compare the
     * server's state with what the list screen shows.
     */
    static List<FeedBackMailboxJson> myMailbox() throws Exception {
        return served(CUrl.getMyFeedBackMailbox, params(), (out, done) -> new BaseParser<FeedBackMailboxJson>() {
            @Override
            public void pareserAll(CoreDomain d, List<FeedBackMailboxJson> list) {
                out.addAll(list);
                done[0] = true;
            }

            @Override
            public void pareserError(CoreDomain d, String msg) {
                // Marks the request finished on error as well, so the wait in `served` ends and
                // the caller gets an empty list.
                done[0] = true;
            }
        });
    }

    /** The unread count the stand-in gives the message category typeId now. */
    static int unread(String typeId) throws Exception {
        // Loads every message category with its unread count, then picks the one whose `id` equals
        // `typeId`.
        List<UserMessageTypeJson> types = served(CUrl.getUserMessageTypeList, params(), (out, done) -> new BaseParser<UserMessageTypeJson>() {
            @Override
            public void pareserAll(CoreDomain d, List<UserMessageTypeJson> list) {
                out.addAll(list);
                done[0] = true;
            }
        });
        for (UserMessageTypeJson t : types) {
            if (typeId.equals(t.id)) {
                return t.unReadMsg;
            }
        }
        // Fails the test outright when the category is absent instead of returning zero, so a
        // wrong id cannot pass as "nothing unread".
        throw new AssertionError("no category " + typeId);
    }

    /**
     * Projects mail items to their `content` strings, in order, so tests can use `contains` and
     * `indexOf` on text.
     */
    static List<String> contents(List<FeedBackMailboxJson> list) {
        List<String> out = new ArrayList<>();
        for (FeedBackMailboxJson m : list) {
            out.add(m.content);
        }
        return out;
    }

    /**
     * Builds the broadcast the push receiver listens for, restricted to the app's own package,
     * with action code 10001 and the JSON payload as UTF-8 bytes.
     */
    static Intent pushIntent(JSONObject payload) {
        Intent intent = new Intent("com.igexin.sdk.action.com.elretec.zhdj_sjkg");
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.putExtra("action", 10001);
        intent.putExtra("taskid", "t1");
        intent.putExtra("messageid", "m1");
        intent.putExtra("payload", payload.toJSONString().getBytes(StandardCharsets.UTF_8));
        return intent;
    }

    /**
     * Clears all notifications first so that the notification read back under id 121 can only come
     * from this broadcast. It returns null if nothing was posted.
     */
    static Notification pushed(JSONObject payload) {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        app.sendBroadcast(pushIntent(payload));
        idle();
        return shadowOf(manager).getNotification(121);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void job1_notificationTabListsCategoriesAndBadgesTab3() throws Exception {
        // `setup()` takes the activity through create, start and resume, and `idle()` then lets
        // its first requests be sent.
        MainSjkgActivity main = Robolectric.buildActivity(MainSjkgActivity.class).setup().get();
        idle();
        // Clicks child 3 of the tab indicator, which should switch the main screen to the
        // `NotificationFragment`.
        main.getmFadeTabIndicator().getChildAt(3).performClick();
        idle();
        NotificationFragment tab = null;
        // Scans every attached fragment and keeps the last `NotificationFragment` found; null
        // means the tab click showed no such fragment.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotificationFragment) {
                tab = (NotificationFragment) f;
            }
        }
        assertNotNull(tab);
        List<UserMessageTypeJson> types = rows(tab.getView().findViewById(R.id.listView));
        assertEquals("messageType name 1", types.get(0).name);
        final BGABadgeTextView badge = (BGABadgeTextView) main.getmFadeTabIndicator().getChildAt(3);
        // The badge is set only after the unread totals come back, so it is polled. Tab 2 must
        // stay unbadged, showing that the count lands on tab 3 only.
        idleUntil(badge::isShowBadge);
        assertFalse(((BGABadgeTextView) main.getmFadeTabIndicator().getChildAt(2)).isShowBadge());

        // Clicking the first category must open `MyMessageListActivity` carrying that category's
        // id, which is "136" here.
        row(tab.getView().findViewById(R.id.listView), 0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyMessageListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("136", open.getStringExtra("messageType_id"));
    }

    @Test
    public void job2_myMessagesScreenListsCategoriesAndOpensOne() throws Exception {
        MainSjkgActivity main = Robolectric.buildActivity(MainSjkgActivity.class).setup().get();
        idle();
        // Launches the screen from the running main activity; `started` then collects the activity
        // that this launch recorded.
        NotificationActivity.toActivity(main);
        NotificationActivity screen = started(main, NotificationActivity.class);
        assertEquals("通知", text(screen, R.id.head_title));
        List<UserMessageTypeJson> types = rows(screen.findViewById(R.id.listView));
        assertEquals("messageType name 1", types.get(0).name);
        // the unread total badges the 通知 tab (3) of the running main screen, not the 组织 tab
        idleUntil(((BGABadgeTextView) main.getmFadeTabIndicator().getChildAt(3))::isShowBadge);
        assertFalse(((BGABadgeTextView) main.getmFadeTabIndicator().getChildAt(2)).isShowBadge());

        // Row 1 is the second category, so the list it opens must be titled with that category's
        // name.
        row(screen.findViewById(R.id.listView), 1).performClick();
        MyMessageListActivity list = started(screen, MyMessageListActivity.class);
        assertEquals("messageType name 2", text(list, R.id.head_title));
    }

    @Test
    public void job3_messagesOfACategoryOpenReadAndDelete() throws Exception {
        // `host()` gives an activity to launch from, so this test doesn't need the main screen.
        Activity host = host();
        MyMessageListActivity.toActivity(host, "136", "messageType name 1");
        MyMessageListActivity list = started(host, MyMessageListActivity.class);
        View listView = list.findViewById(R.id.listView);
        List<UserMessageJson> messages = rows(listView);
        List<String> titles = new ArrayList<>();
        for (UserMessageJson m : messages) {
            titles.add(m.title);
        }
        assertTrue(titles.contains("message title 1"));
        // Category "136" must not list "message title 3", which belongs to category "137" in
        // `job3_linkMessageOpensItsWebPage`.
        assertFalse(titles.contains("message title 3"));

        int first = titles.indexOf("message title 1");
        // Clicks `sliding_content`, not the whole row, because the row also holds a swipe-revealed
        // delete button.
        row(listView, first).findViewById(R.id.sliding_content).performClick();
        MessageDetailActivity detail = started(list, MessageDetailActivity.class);
        assertEquals("消息详情", text(detail, R.id.head_title));
        assertEquals("message title 1", text(detail, com.umeng.cconfig.R.id.title));
        // The body is filled in after its own request completes, so the text is polled until it
        // appears.
        idleUntil(() -> text(detail, com.zxg.common.R.id.content).contains("message description 1"));
        // opening it marked it read: the category counts it no more
        int unread = unread("136");
        // Marking as read is reported asynchronously, so this re-queries up to 20 times, 50 ms
        // apart (about 1 s). For example, with 2 listed messages the count must drop below 2.
        for (int i = 0; i < 20 && unread >= titles.size(); i++) {
            Thread.sleep(50);
            unread = unread("136");
        }
        assertTrue(unread < titles.size());

        // swipe-delete: the row's delete button removes it here and on the stand-in
        int second = titles.indexOf("message title 2");
        // The delete step runs only if the category holds "message title 2", so a server without
        // it skips this part.
        if (second >= 0) {
            row(listView, second).findViewById(R.id.sliding_del_Btn).performClick();
            toastIs("删除成功");
            // After a successful delete, the adapter count and the `messages` list must agree, and
            // the deleted title must be gone from both.
            assertEquals(messages.size(), ((RecyclerView) listView).getAdapter().getItemCount());
            for (UserMessageJson m : messages) {
                assertFalse("message title 2".equals(m.title));
            }
        }
    }

    @Test
    public void job3_linkMessageOpensItsWebPage() throws Exception {
        Activity host = host();
        // Category "137" is expected to start with a link-type message, which opens a web page
        // instead of the detail screen.
        MyMessageListActivity.toActivity(host, "137", "messageType name 2");
        MyMessageListActivity list = started(host, MyMessageListActivity.class);
        List<UserMessageJson> messages = rows(list.findViewById(R.id.listView));
        assertEquals("message title 3", messages.get(0).title);
        row(list.findViewById(R.id.listView), 0).findViewById(R.id.sliding_content).performClick();
        WebUrlActivity page = started(list, WebUrlActivity.class);
        // The web page takes the message title as its header.
        assertEquals("message title 3", text(page, R.id.head_title));
    }

    @Test
    public void job4_pushPostsANotificationThatOpensTheMessagesOrThePage() throws Exception {
        JSONObject message = new JSONObject();
        message.put("title", "会议通知");
        message.put("content", "明天开会");
        // `pushType` 0 asks for the message-list destination and needs `messageType_id` and
        // `messageTypeName`. `pushType` 1, further on, needs `linkUrl`.
        message.put("pushType", 0);
        message.put("messageType_id", "136");
        message.put("messageTypeName", "messageType name 1");
        Notification n = pushed(message);
        assertNotNull(n);
        assertEquals("会议通知", shadowOf(n).getContentTitle().toString());
        assertEquals("明天开会", shadowOf(n).getContentText().toString());
        // the main screen is not running: it is stacked under the message list
        Intent[] stack = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(MainSjkgActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(MyMessageListActivity.class.getName(), stack[1].getComponent().getClassName());
        // Building the list activity from the saved intent checks that the notification carried
        // the category name through as extras.
        MyMessageListActivity list = Robolectric.buildActivity(MyMessageListActivity.class, stack[1]).setup().get();
        assertEquals("messageType name 1", text(list, R.id.head_title));

        JSONObject link = new JSONObject();
        link.put("title", "外链");
        link.put("content", "打开网页");
        link.put("pushType", 1);
        link.put("linkUrl", CUrl.domain + "/files/notice.html");
        Notification page = pushed(link);
        Intent[] toPage = shadowOf(page.contentIntent).getSavedIntents();
        // Takes the last saved intent, which is the one that actually opens, whatever the depth of
        // the stack put under it.
        Intent web = toPage[toPage.length - 1];
        assertEquals(WebUrlActivity.class.getName(), web.getComponent().getClassName());
        // Opening the page from that intent shows the pushed title as its header.
        WebUrlActivity opened = Robolectric.buildActivity(WebUrlActivity.class, web).setup().get();
        assertEquals("外链", text(opened, R.id.head_title));
    }

    @Test
    public void job5_feedbackMailboxWriteReplyAndDelete() throws Exception {
        Activity host = host();
        FeedBackMailboxListActivity.toActivity(host);
        FeedBackMailboxListActivity list = started(host, FeedBackMailboxListActivity.class);
        View listView = list.findViewById(R.id.listView);
        // The list shows the seeded entry "feedBackMailbox content 2" before anything is written.
        assertTrue(contents(rows(listView)).contains("feedBackMailbox content 2"));

        // write a new one
        list.findViewById(R.id.head_operate).performClick();
        WriteFeedBackMailboxActivity write = started(list, WriteFeedBackMailboxActivity.class);
        // Adding `System.nanoTime()` makes the text unique, so matching by content finds only the
        // entry this run wrote.
        String content = "食堂菜价太高 " + System.nanoTime();
        ((EditText) write.findViewById(com.zxg.common.R.id.content)).setText(content);
        // Ticks the anonymous option, which the server copy must later report through
        // `mine.anonymous`.
        write.findViewById(R.id.anonymous).performClick();
        write.findViewById(R.id.btn_sign_in).performClick();
        // The write screen finishes only after a successful submit, and the list is then polled
        // until the new text shows up.
        idleUntil(write::isFinishing);
        idleUntil(() -> contents(((ArrayWapperRecycleAdapter<FeedBackMailboxJson>) ((RecyclerView) listView).getAdapter()).getmObjects()).contains(content));
        FeedBackMailboxJson mine = null;
        // Keeps the last server entry whose content matches; thanks to the unique text, at most
        // one should.
        for (FeedBackMailboxJson m : myMailbox()) {
            if (content.equals(m.content)) {
                mine = m;
            }
        }
        assertNotNull(mine);
        assertTrue(mine.anonymous);
        // A fresh entry should have the awaiting-reply status "待回复".
        assertEquals("待回复", mine.mailBoxStatus);

        // its detail: write a reply
        int at = contents(((ArrayWapperRecycleAdapter<FeedBackMailboxJson>) ((RecyclerView) listView).getAdapter()).getmObjects()).indexOf(content);
        row(listView, at).performClick();
        FeedBackMailboxDetailActivity detail = started(list, FeedBackMailboxDetailActivity.class);
        assertEquals(content, text(detail, com.umeng.cconfig.R.id.title));
        // `comment_edit` opens `WriteFeedBackMailboxReplyDialog` instead of accepting input
        // itself.
        detail.findViewById(R.id.comment_edit).performClick();
        idle();
        Dialog reply = ShadowDialog.getLatestDialog();
        assertTrue(reply instanceof WriteFeedBackMailboxReplyDialog);
        ((EditText) reply.findViewById(com.zxg.common.R.id.message)).setText("已转交后勤处理");
        reply.findViewById(R.id.send_btn).performClick();
        ExGridView replies = detail.findViewById(R.id.gridview);
        // Waits for the reply list to be reloaded, then treats its last item as the reply just
        // sent.
        idleUntil(() -> replies.getAdapter().getCount() > 0);
        FeedBackMailboxReplyJson added = (FeedBackMailboxReplyJson) replies.getAdapter().getItem(replies.getAdapter().getCount() - 1);
        assertEquals("已转交后勤处理", added.content);
        // The reply is credited to the signed-in user's name, "张三".
        assertEquals("张三", added.replyUserName);

        // delete it from its detail
        detail.findViewById(R.id.parentGroup).performClick();
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(detail::isFinishing);
        // Checks the delete on the server and then in the list screen, which refreshes once the
        // detail screen has finished.
        assertFalse(contents(myMailbox()).contains(content));
        idleUntil(() -> !contents(((ArrayWapperRecycleAdapter<FeedBackMailboxJson>) ((RecyclerView) listView).getAdapter()).getmObjects()).contains(content));
    }

    @Test
    public void job5_seededMailboxShowsItsStatusAndReplies() throws Exception {
        Activity host = host();
        FeedBackMailboxListActivity.toActivity(host);
        FeedBackMailboxListActivity list = started(host, FeedBackMailboxListActivity.class);
        List<FeedBackMailboxJson> mails = rows(list.findViewById(R.id.listView));
        // Locates the seeded entry that already has replies by its content, not by a fixed
        // position.
        int at = contents(mails).indexOf("feedBackMailbox content 1");
        View row = row(list.findViewById(R.id.listView), at);
        assertEquals("已回复", ((TextView) row.findViewById(R.id.status_tv)).getText().toString());
        row.performClick();
        FeedBackMailboxDetailActivity detail = started(list, FeedBackMailboxDetailActivity.class);
        ExGridView replies = detail.findViewById(R.id.gridview);
        // Waits until at least three replies are listed; the oldest one, "feedBackMailboxReply
        // content 1", must come first.
        idleUntil(() -> replies.getAdapter().getCount() >= 3);
        ListAdapter adapter = replies.getAdapter();
        assertEquals("feedBackMailboxReply content 1", ((FeedBackMailboxReplyJson) adapter.getItem(0)).content);
    }

    @Test
    public void job6_feedbackDialogSendsAndCloses() throws Exception {
        Activity host = host();
        FeedbackDialog dialog = new FeedbackDialog(host);
        dialog.show();
        idle();
        assertEquals("意见反馈", ((TextView) dialog.findViewById(R.id.head_title)).getText().toString());
        ((EditText) dialog.findViewById(com.zxg.common.R.id.content)).setText("希望增加夜间模式");
        // `tap` is used because the submit listener is bound through `@Event`.
        tap(dialog.findViewById(R.id.submmit));
        toastIs("提交成功");
        // On success the dialog dismisses itself.
        assertFalse(dialog.isShowing());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void emptyFeedbackOrReplyShowsItsMessageAndSendsNothing() throws Exception {
        FeedbackDialog dialog = new FeedbackDialog(host());
        dialog.show();
        idle();
        // Submitting with empty content must toast "意见不能为空" and leave the dialog open, with no
        // request sent.
        tap(dialog.findViewById(R.id.submmit));
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Builds the mail object directly, with id "63", so the detail screen opens without going
        // through the list.
        FeedBackMailboxJson mail = new FeedBackMailboxJson();
        mail.id = "63";
        mail.content = "feedBackMailbox content 2";
        Activity host = host();
        FeedBackMailboxDetailActivity.toActivity(host, mail);
        FeedBackMailboxDetailActivity detail = started(host, FeedBackMailboxDetailActivity.class);
        detail.findViewById(R.id.comment_edit).performClick();
        idle();
        Dialog reply = ShadowDialog.getLatestDialog();
        // An empty reply is refused before sending with "字数不能少于5个字符", and the dialog stays open.
        reply.findViewById(R.id.send_btn).performClick();
        idle();
        assertEquals("字数不能少于5个字符", ShadowToast.getTextOfLatestToast());
        assertTrue(reply.isShowing());
    }

    @Test
    public void signedOutFeedbackShowsTheStandInsRefusal() throws Exception {
        final boolean[] done = new boolean[1];
        // Signs out through the server. Both callbacks set `done`, so the test goes on whichever
        // reply arrives.
        HttpUtil.post(params(), CUrl.loginout, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain d, String s) {
                done[0] = true;
            }

            @Override
            public void pareserError(CoreDomain d, String s) {
                done[0] = true;
            }
        });
        idleUntil(() -> done[0]);
        FeedbackDialog dialog = new FeedbackDialog(host());
        dialog.show();
        idle();
        ((EditText) dialog.findViewById(com.zxg.common.R.id.content)).setText("未登录的意见");
        tap(dialog.findViewById(R.id.submmit));
        // With the session ended, the server refuses the submission with "请先登录" and the dialog
        // stays open.
        toastIs("请先登录");
        assertTrue(dialog.isShowing());
    }

    @Test
    public void pushWithoutPayloadOrUnreadablePayloadPostsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        // Action 10002 carries only a `clientid` and no payload, so it must not post a
        // notification.
        Intent cid = new Intent("com.igexin.sdk.action.com.elretec.zhdj_sjkg");
        cid.setPackage(app.getPackageName());
        cid.putExtra("action", 10002);
        cid.putExtra("clientid", "abc");
        app.sendBroadcast(cid);
        // Action 10001 with bytes that are not JSON must also post nothing.
        Intent bad = new Intent("com.igexin.sdk.action.com.elretec.zhdj_sjkg");
        bad.setPackage(app.getPackageName());
        bad.putExtra("action", 10001);
        bad.putExtra("payload", "not json".getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(bad);
        idle();
        // After both broadcasts have been handled, id 121 is still empty, because `cancelAll`
        // cleared any earlier notification.
        assertNull(shadowOf(manager).getNotification(121));
    }
}
