/*
 * Tests the organisation-life meeting screens under Robolectric, and provides the shared helpers
 * the democracy-meeting tests import. A test signs in, starts a screen through its toActivity or
 * intent, and uses startNext to turn each intent the app launches into a built activity. It taps
 * with click, which waits out the app's double-tap window, and polls with AppTestRunner.idleUntil
 * until asynchronous loads land. Results are checked on screen and again through call, which sends
 * a request through the app's HttpUtil and returns code, message and parsed data. The signed-in
 * session is shared state: tests that change it restore the default sign-in.
 */
package com.elretec.zhdj.area;

import static com.elretec.zhdj.AppTestRunner.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.base.DownLoadFileDialog;
import com.elretec.zhdj.entity.GroupMeetingListJosn;
import com.elretec.zhdj.entity.UserBaseJson;
import com.elretec.zhdj.ui.activity.GroupMeetingDetailActivity;
import com.elretec.zhdj.ui.activity.GroupMeetingListActivity;
import com.elretec.zhdj.ui.activity.GroupMeetingListMyActivity;
import com.elretec.zhdj.ui.activity.GroupMeetingMyDetailActivity;
import com.elretec.zhdj.ui.activity.GroupMeetingSearchListActivity;
import com.elretec.zhdj.ui.activity.GroupMeetingSummaryWriteActivity;
import com.elretec.zhdj.ui.activity.GroupMeetingWriteActivity;
import com.elretec.zhdj.ui.activity.SelectMeetingMemberListActivity;
import com.elretec.zhdj.ui.dialog.SelectDateTimeDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.hugo.android.scanner.CaptureActivity;
import core.adapter.ArrayWapperRecycleAdapter;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.view.SearchEdt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Organisation-life meetings (组织生活会), against the stand-in. The democracy
 * meetings (jobs 7-9) are in GroupDemocracyMeetingsDemocracyTest.
 */
@RunWith(AppTestRunner.class)
public class GroupDemocracyMeetingsTest {

    // ------------------------------------------------------------------ jobs

    @Test
    public void job1_listGroupMeetingsAfterIdentityCheckPaged() throws Exception {
        AppTestRunner.signIn();
        Activity host = host();
        GroupMeetingListActivity.toActivity(host);
        GroupMeetingListActivity list = startNext(host, GroupMeetingListActivity.class);
        // The adapter is taken once; later assertions read the same instance as rows arrive.
        ArrayWapperRecycleAdapter<?> adapter = adapterOf(list);
        AppTestRunner.idleUntil(() -> adapter.getItemCount() > 0);
        assertEquals("组织生活会", text(list, R.id.head_title));
        View row = ((RecyclerView) list.findViewById(R.id.listView)).getChildAt(0);
        GroupMeetingListJosn first = (GroupMeetingListJosn) adapter.getmObjects().get(0);
        assertEquals(first.title, text(row, R.id.title));
        // Each row shows the host's name behind the "主持人：" prefix, taken from the entity's
        // userName.
        assertEquals("主持人：" + first.userName, text(row, R.id.creator));

        // load-more asks for the next pages until one comes back empty; nothing is added twice
        int count = adapter.getItemCount();
        BGARefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        // Each call asks for the next page and returns true while more may follow; idleUntil keeps
        // calling it until it answers false, that is until a page comes back empty.
        AppTestRunner.idleUntil(() -> !list.onBGARefreshLayoutBeginLoadingMore(refresh));
        idleFor(300);
        // An unchanged count means the later pages added no row, neither new nor repeated.
        assertEquals(count, adapter.getItemCount());

        // a row opens the detail with its id
        click(row);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(GroupMeetingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first.id, detail.getStringExtra("groupMeetingId"));
    }

    @Test
    public void job2_searchGroupMeetings() throws Exception {
        AppTestRunner.signIn();
        // A unique title is written first, so the search below has exactly one expected hit.
        writeMeeting("党史学习组织生活会 job2");
        GroupMeetingListActivity list = Robolectric.buildActivity(GroupMeetingListActivity.class).setup().get();
        click(list, R.id.et_search);
        GroupMeetingSearchListActivity search = startNext(list, GroupMeetingSearchListActivity.class);
        ArrayWapperRecycleAdapter<?> adapter = adapterOf(search);
        AppTestRunner.idleUntil(() -> adapter.getItemCount() > 0);

        ((SearchEdt) search.findViewById(R.id.mEtSearch)).getEt_search().setText("党史学习");
        click(search, R.id.head_operate);
        idleFor(300);
        // The second wait runs after the query, so the titles read next come from the filtered
        // load.
        AppTestRunner.idleUntil(() -> adapter.getItemCount() > 0);
        assertEquals(List.of("党史学习组织生活会 job2"), titles(adapter));
    }

    @Test
    public void job3_listMeetingsIInitiated() throws Exception {
        AppTestRunner.signIn();
        String id = writeMeeting("我发起的组织生活会 job3");
        GroupMeetingListMyActivity my = Robolectric.buildActivity(GroupMeetingListMyActivity.class).setup().get();
        ArrayWapperRecycleAdapter<?> adapter = adapterOf(my);
        AppTestRunner.idleUntil(() -> titles(adapter).contains("我发起的组织生活会 job3"));
        assertEquals("我的发起", text(my, R.id.head_title));

        int at = titles(adapter).indexOf("我发起的组织生活会 job3");
        ((RecyclerView) my.findViewById(R.id.listView)).scrollToPosition(at);
        idleFor(100);
        RecyclerView rv = my.findViewById(R.id.listView);
        click(rv.findViewHolderForAdapterPosition(at).itemView);
        Intent detail = shadowOf(my).getNextStartedActivity();
        assertEquals(GroupMeetingMyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("groupMeetingId"));

        // "添加" opens the form for a new meeting
        click(my, R.id.add_groupmeeting);
        assertEquals(GroupMeetingWriteActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void job4_initiateAndEditAMeeting() throws Exception {
        AppTestRunner.signIn();
        Activity host = host();
        GroupMeetingWriteActivity.toActivity(host, null);
        GroupMeetingWriteActivity write = startNext(host, GroupMeetingWriteActivity.class);
        ((EditText) write.findViewById(R.id.title)).setText("支部组织生活会 job4");
        ((EditText) write.findViewById(R.id.address)).setText("三楼会议室");
        ((EditText) write.findViewById(R.id.content)).setText("批评与自我批评");
        click(write, R.id.pub_date);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The time field opens a SelectDateTimeDialog; confirming it unchanged must leave pub_date
        // non-empty.
        assertTrue(picker instanceof SelectDateTimeDialog);
        click(picker, R.id.positiveButton);
        assertFalse(text(write, R.id.pub_date).isEmpty());
        // Here members come from a separate picker activity whose result is handed back to the
        // form.
        pickAllMembers(write);
        GridView chosen = write.findViewById(R.id.gridView);
        assertTrue(chosen.getAdapter().getCount() > 0);
        // The first chosen member's name is kept to compare with the stored members array and with
        // the edit form.
        String memberName = ((UserBaseJson) chosen.getAdapter().getItem(0)).trueName;

        click(write, R.id.btn_sign_in);
        AppTestRunner.idleUntil(write::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = findMine("支部组织生活会 job4");
        assertEquals("三楼会议室", saved.getString("address"));
        assertEquals(memberName, saved.getJSONArray("members").getJSONObject(0).getString("trueName"));

        // the dangjianapp link opens the same form on the saved meeting, filled from the stand-in
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("dangjianapp://GroupMeetingWriteActivity?id=" + saved.getString("id") + "&title=编辑会议"));
        GroupMeetingWriteActivity edit = Robolectric.buildActivity(GroupMeetingWriteActivity.class, link).setup().get();
        AppTestRunner.idleUntil(() -> text(edit, R.id.title).length() > 0);
        assertEquals("编辑会议", text(edit, R.id.head_title));
        assertEquals("三楼会议室", text(edit, R.id.address));
        // Members are restored into the grid from the stored meeting, not only the text fields.
        assertEquals(memberName, ((UserBaseJson) ((GridView) edit.findViewById(R.id.gridView)).getAdapter().getItem(0)).trueName);
        ((EditText) edit.findViewById(R.id.address)).setText("五楼会议室");
        click(edit, R.id.btn_sign_in);
        AppTestRunner.idleUntil(edit::isFinishing);
        // Saving the edit updates the same record, found again by its unchanged title.
        assertEquals("五楼会议室", findMine("支部组织生活会 job4").getString("address"));
    }

    @Test
    public void job5_meetingDetailTabsDownloadAndCancel() throws Exception {
        AppTestRunner.signIn();
        // Meeting 77 is seeded data with members, documents and a summary.
        Intent intent = new Intent().putExtra("groupMeetingId", "77");
        GroupMeetingDetailActivity detail = Robolectric.buildActivity(GroupMeetingDetailActivity.class, intent).setup().get();
        AppTestRunner.idleUntil(() -> text(detail, R.id.title).length() > 0);
        assertEquals("groupMeeting title 1", text(detail, R.id.title));
        assertEquals("groupMeeting description 1", text(detail, R.id.content));
        // The tab lists exist only after the detail loads, so both they and the summary text are
        // awaited.
        AppTestRunner.idleUntil(() -> !pageLists(detail).isEmpty() && summaryText(detail).length() > 0);
        assertEquals("groupMeetingSummary content 1", summaryText(detail));
        ArrayWapperRecycleAdapter<?> memberList = pageLists(detail).get(0);
        ArrayWapperRecycleAdapter<?> documents = pageLists(detail).get(1);
        AppTestRunner.idleUntil(() -> documents.getItemCount() > 0);
        assertEquals("张三", ((UserBaseJson) memberList.getmObjects().get(0)).trueName);

        // a document row downloads the file from the stand-in and opens it
        RecyclerView docs = listOf(detail, documents);
        click(docs.getChildAt(0));
        // DownLoadFileDialog appears on the click itself, before the download finishes.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DownLoadFileDialog);
        Intent open = opened(detail);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The opened file is launched with type text/plain.
        assertEquals("text/plain", open.getType());

        // scanning a file's code syncs it to the meeting (asyncManagerFile); the stand-in's answer shows
        click(detail, R.id.qr_scan_lay);
        Intent scan = shadowOf(detail).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(detail).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "file-gid-1"));
        AppTestRunner.idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        // my meeting, not started: edit or cancel; cancelling is stored
        String id = writeMeeting("要取消的会议 job5");
        GroupMeetingMyDetailActivity mine = Robolectric.buildActivity(GroupMeetingMyDetailActivity.class,
                new Intent().putExtra("groupMeetingId", id)).setup().get();
        AppTestRunner.idleUntil(() -> mine.findViewById(R.id.edit_lay).getVisibility() == View.VISIBLE);
        // The summary area stays hidden for a meeting that has not started.
        assertEquals(View.GONE, mine.findViewById(R.id.finish_lay).getVisibility());
        click(mine, R.id.edit_btn);
        assertEquals(GroupMeetingWriteActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        click(mine, R.id.cancle_btn);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        AppTestRunner.idleUntil(mine::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // Status 3 read back from the backend shows that the cancel was stored.
        assertEquals(3, call(CUrl.detailGroupMeeting, "id", id).getJSONObject("data").getIntValue("status"));
    }

    @Test
    public void job6_writeTheSummaryWithPhotos() throws Exception {
        AppTestRunner.signIn();
        // meeting 78 is in progress (status 1): its owner sees the summary button
        GroupMeetingMyDetailActivity mine = Robolectric.buildActivity(GroupMeetingMyDetailActivity.class,
                new Intent().putExtra("groupMeetingId", "78")).setup().get();
        AppTestRunner.idleUntil(() -> mine.findViewById(R.id.finish_lay).getVisibility() == View.VISIBLE);
        click(mine, R.id.finish_btn);
        GroupMeetingSummaryWriteActivity write = startNext(mine, GroupMeetingSummaryWriteActivity.class);

        ((EditText) write.findViewById(R.id.content)).setText("会议总结 job6");
        click(write, R.id.add_image);
        // The picker's result is simulated with a temporary PNG path in the extra the form reads.
        Intent pick = shadowOf(write).getNextStartedActivity();
        CameraSdkParameterInfo info = new CameraSdkParameterInfo();
        info.setImage_list(new ArrayList<>(List.of(photo().getAbsolutePath())));
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra_camerasdk_parameter", info));
        com.elretec.zhdj.view.DelImageview image = findImage(write);
        // The image gets an id only after its upload completes; submitting earlier would leave it
        // out of the summary.
        AppTestRunner.idleUntil(() -> image.getBean().getId() != null);

        click(write, R.id.submmit_btn);
        AppTestRunner.idleUntil(write::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JSONObject summary = call(CUrl.getGroupMeetingSummary, "groupMeetingId", "78").getJSONObject("data");
        assertEquals("会议总结 job6", summary.getString("content"));
        // The stored summary references the uploaded image by the same id the form holds.
        assertEquals(image.getBean().getId(), summary.getJSONArray("images").getJSONObject(0).getString("id"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void identityCheck_massesAreRefusedAndSignedOutIsAskedToSignIn() throws Exception {
        Activity host = host();
        try {
            // This account is signed in as a masses member, who is refused the list with a toast
            // and no screen.
            signIn("13900000014");
            GroupMeetingListActivity.toActivity(host);
            AppTestRunner.idleUntil(() -> "群众身份无权限查看".equals(ShadowToast.getTextOfLatestToast()));
            // A null next intent proves that the refusal happens before any activity starts.
            assertNull(shadowOf(host).getNextStartedActivity());

            // Once signed out, the same entry asks for sign-in and again starts nothing.
            call(CUrl.loginout);
            GroupMeetingListActivity.toActivity(host);
            AppTestRunner.idleUntil(() -> "请登录".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(host).getNextStartedActivity());
        } finally {
            // The default sign-in is restored even when an assertion fails, since later tests
            // depend on it.
            AppTestRunner.signIn();
        }
    }

    @Test
    public void writeForm_missingFieldsShowTheirMessageAndSendNothing() throws Exception {
        AppTestRunner.signIn();
        Activity host = host();
        GroupMeetingWriteActivity.toActivity(host, null);
        GroupMeetingWriteActivity write = startNext(host, GroupMeetingWriteActivity.class);
        // Submitting checks title, time, address, content and members in that order, showing one
        // toast; each step fills one field to reach the next check.
        click(write, R.id.btn_sign_in);
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.title)).setText("不该发出的会议");
        click(write, R.id.btn_sign_in);
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.pub_date)).setText("2026-12-20 09:00");
        click(write, R.id.btn_sign_in);
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.address)).setText("会议室");
        click(write, R.id.btn_sign_in);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.content)).setText("内容");
        click(write, R.id.btn_sign_in);
        assertEquals("请至少选择一个人员", ShadowToast.getTextOfLatestToast());
        // The idle gives any stray request time to land before the screen and the stored list are
        // checked.
        idleFor(300);
        assertFalse(write.isFinishing());
        assertNull(findMine("不该发出的会议"));

        GroupMeetingSummaryWriteActivity summary = Robolectric.buildActivity(GroupMeetingSummaryWriteActivity.class,
                new Intent().putExtra("id", "79")).setup().get();
        click(summary, R.id.submmit_btn);
        assertEquals("总结内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(summary.isFinishing());
    }

    @Test
    public void detail_aMeetingTheStandInDoesNotKnowShowsItsRefusalAndCloses() throws Exception {
        AppTestRunner.signIn();
        GroupMeetingDetailActivity detail = Robolectric.buildActivity(GroupMeetingDetailActivity.class,
                new Intent().putExtra("groupMeetingId", "no-such-meeting")).setup().get();
        AppTestRunner.idleUntil(detail::isFinishing);
        assertEquals("记录不存在", ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ helpers

    /** Waits until from has started an activity of type cls and starts it the way Android would. */
    static <T extends Activity> T startNext(Activity from, Class<T> cls) throws Exception {
        // peekNextStartedActivity only looks; getNextStartedActivity then consumes the intent, so
        // a later startNext on the same activity sees the following one.
        AppTestRunner.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        // Robolectric does not launch started activities, so the intent is built and run through
        // its lifecycle here, with its extras and data intact.
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /**
     * Taps a view of the screen. xUtils drops an @Event click that follows another within 300 ms (of
     * the real clock), so the test waits that long first, as a user would between two taps.
     */
    static void click(Activity activity, int id) {
        // Goes through click(View), so the 300 ms wait applies to every tap in these tests.
        click(activity.findViewById(id));
    }

    static void click(Dialog dialog, int id) {
        click(dialog.findViewById(id));
    }

    static void click(View view) {
        try {
            // This is a real-time sleep, because the drop window is measured on the real clock,
            // which the looper's idle time does not advance.
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The short idle runs main-looper tasks queued by earlier steps before the tap.
        idleFor(10);
        // performClick returns false when the view has no click listener, so a tap on an unwired
        // view fails here.
        assertTrue(view.performClick());
    }

    static void idleFor(long millis) {
        // Advances the paused main looper's clock by the given time and runs whatever tasks fall
        // due in it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static ArrayWapperRecycleAdapter<?> adapterOf(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.listView);
        // Throws ClassCastException if the list uses another adapter type, and
        // NullPointerException if the screen has no listView.
        return (ArrayWapperRecycleAdapter<?>) rv.getAdapter();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static List<String> titles(ArrayWapperRecycleAdapter<?> adapter) {
        List<String> out = new ArrayList<>();
        for (Object o : adapter.getmObjects()) {
            // Each item is serialised with fastjson and its "title" read back, so one helper
            // covers every entity type; items without a title give null.
            out.add(JSON.parseObject(JSON.toJSONString(o)).getString("title"));
        }
        return out;
    }

    /** The lists of the detail's tabs that use the app's own adapters (members, documents). */
    static List<ArrayWapperRecycleAdapter<?>> pageLists(Activity detail) {
        List<ArrayWapperRecycleAdapter<?>> out = new ArrayList<>();
        collect(detail.getWindow().getDecorView(), out);
        // Adapters whose class name contains "Summary" are removed, leaving the member and
        // document lists in tree order.
        out.removeIf(a -> a.getClass().getSimpleName().contains("Summary"));
        return out;
    }

    private static void collect(View view, List<ArrayWapperRecycleAdapter<?>> out) {
        // The walk is depth-first and visits a view before its children, which is why list order
        // follows the layout.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof ArrayWapperRecycleAdapter) {
            out.add((ArrayWapperRecycleAdapter<?>) ((RecyclerView) view).getAdapter());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static RecyclerView listOf(Activity activity, RecyclerView.Adapter<?> adapter) {
        List<RecyclerView> found = new ArrayList<>();
        findLists(activity.getWindow().getDecorView(), found);
        for (RecyclerView rv : found) {
            // Adapters are compared by identity, so only the RecyclerView holding that exact
            // instance matches; no match returns null.
            if (rv.getAdapter() == adapter) {
                return rv;
            }
        }
        return null;
    }

    private static void findLists(View view, List<RecyclerView> out) {
        // Every RecyclerView is collected, whatever its adapter, so listOf can compare adapters
        // afterwards.
        if (view instanceof RecyclerView) {
            out.add((RecyclerView) view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                findLists(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The summary tab's text (the summary fragment's title view, the one holding the content). */
    static String summaryText(Activity detail) {
        List<TextView> found = new ArrayList<>();
        findSummaryTitle(detail.getWindow().getDecorView(), found);
        // An empty string, rather than null, lets callers poll with length() > 0 before the tab
        // exists.
        return found.isEmpty() ? "" : found.get(0).getText().toString();
    }

    private static void findSummaryTitle(View view, List<TextView> out) {
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            // The first group that contains content_lay below itself, contains a title and has no
            // headView is taken; excluding headView skips the outer layouts that also hold the
            // screen's header.
            if (group.findViewById(R.id.content_lay) != null && group.getId() != R.id.content_lay
                    && group.findViewById(R.id.title) != null && group.findViewById(R.id.headView) == null) {
                out.add((TextView) group.findViewById(R.id.title));
                // The walk stops at a match, so title views nested deeper inside it are never
                // collected.
                return;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                findSummaryTitle(group.getChildAt(i), out);
            }
        }
    }

    /**
     * Waits until the screen opens a downloaded document (OpenFileUtils.openFile). FileProvider
     * keeps the folders of the app that first used it in a static cache, and each Robolectric test
     * has new ones: the cache is emptied before, and again after for the tests that follow.
     */
    static Intent opened(Activity activity) throws Exception {
        java.lang.reflect.Field field = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        field.setAccessible(true);
        Map<?, ?> cache = (Map<?, ?>) field.get(null);
        // The cache is cleared first so that paths resolve against this test's app folders, not
        // ones cached by an earlier test.
        cache.clear();
        try {
            AppTestRunner.idleUntil(() -> {
                // The real-time sleep lets work off the main looper, such as the download,
                // progress between checks.
                Thread.sleep(20);
                return shadowOf(activity).peekNextStartedActivity() != null;
            });
            return shadowOf(activity).getNextStartedActivity();
        } finally {
            // Clearing again in finally leaves no folders of this test behind, even when the wait
            // fails.
            cache.clear();
        }
    }

    static com.elretec.zhdj.view.DelImageview findImage(Activity write) {
        android.view.ViewGroup images = write.findViewById(R.id.image_contain);
        for (int i = 0; i < images.getChildCount(); i++) {
            // Returns the first DelImageview among the image container's direct children, the one
            // the picked photo produced.
            if (images.getChildAt(i) instanceof com.elretec.zhdj.view.DelImageview) {
                return (com.elretec.zhdj.view.DelImageview) images.getChildAt(i);
            }
        }
        throw new AssertionError("no picked photo on the form");
    }

    /**
     * Picks every member of the user's organisation in the picker the form opens
     * (SelectMeetingMemberListActivity, "全选" then "确定") and hands its result back to the form.
     */
    static void pickAllMembers(Activity write) throws Exception {
        click(write, R.id.add_member_tv);
        Intent started = shadowOf(write).getNextStartedActivity();
        assertEquals(SelectMeetingMemberListActivity.class.getName(), started.getComponent().getClassName());
        SelectMeetingMemberListActivity picker = Robolectric.buildActivity(SelectMeetingMemberListActivity.class, started).setup().get();
        AppTestRunner.idleUntil(() -> adapterOf(picker).getItemCount() > 0);
        // select_tv selects every row and select_view confirms, which must finish the picker with
        // its result set.
        click(picker, R.id.select_tv);
        click(picker, R.id.select_view);
        assertTrue(picker.isFinishing());
        // Results do not flow between separately built activities, so the picker's code and intent
        // are delivered to the form by hand.
        shadowOf(write).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    static File photo() throws Exception {
        File file = File.createTempFile("summary", ".png");
        // An 8×8 RGB image written with ImageIO gives the upload a real, decodable PNG; the temp
        // file is not deleted afterwards.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** A meeting of the signed-in user, written through the app's own call. */
    static String writeMeeting(String title) throws Exception {
        // A single member id is enough for the backend to accept the meeting.
        call(CUrl.writeGroupMeeting, "title", title, "startTime", "2026-12-20 09:00", "address", "会议室",
                "description", "说明", "memberIds", "1");
        // A failed write makes findMine return null, so getString throws and the test fails at the
        // write.
        return findMine(title).getString("id");
    }

    static JSONObject findMine(String title) throws Exception {
        // The first meeting with a matching title is returned, or null when none matches.
        for (Object o : call(CUrl.getMyGroupMeetingList).getJSONArray("data")) {
            if (title.equals(((JSONObject) o).getString("title"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The stand-in's whole reply to one request sent through the app's HttpUtil. */
    static JSONObject call(String url, String... params) throws Exception {
        Map<String, String> map = new HashMap<>();
        // Parameters come as name/value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        // A one-element array serves as a mutable holder that the anonymous callback can set and
        // the wait below can read.
        final CoreDomain[] got = new CoreDomain[1];
        HttpUtil.post(map, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                got[0] = coreDomain;
            }

            @Override
            public void pareserAll(CoreDomain coreDomain, List<String> list) {
                got[0] = coreDomain;
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                // An error with no CoreDomain still stores an empty one, so the wait ends on
                // failures too.
                got[0] = coreDomain == null ? new CoreDomain() : coreDomain;
            }
        });
        // Polls until one of the callbacks has run.
        AppTestRunner.idleUntil(() -> got[0] != null);
        JSONObject reply = new JSONObject();
        reply.put("code", got[0].getCode());
        reply.put("message", got[0].getMessage());
        String data = got[0].getData();
        // Data that starts with { or [ is parsed into JSON; anything else stays a plain string or
        // null, so callers must know which shape to read.
        reply.put("data", data != null && (data.startsWith("{") || data.startsWith("[")) ? JSON.parse(data) : data);
        // Code and message are returned even for failures, so callers such as signIn check the
        // message themselves.
        return reply;
    }

    static void signIn(String mobile) throws Exception {
        JSONObject reply = call(CUrl.login, "userName", mobile, "password", AppTestRunner.PASSWORD);
        // Sign-in counts as successful only when the reply's message is exactly "登录成功".
        assertEquals("登录成功", reply.getString("message"));
    }
}
