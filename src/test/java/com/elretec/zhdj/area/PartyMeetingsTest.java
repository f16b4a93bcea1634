/*
 * Tests the meeting list, search, organisation view, publish form, organiser page, sign-in QR code
 * and roll call, and holds the static helpers that PartyMeetingPagesTest imports. Every
 * interaction follows one pattern: start builds an activity through its full setup, a view is
 * clicked, and idleUntil then polls the main looper until a list fills, a private field is set or
 * the screen finishes. next takes the intent a screen started, and that intent is passed to start
 * for the following screen. call posts to an endpoint with the app's own HttpUtil, so tests can
 * change server state (profile, sign-out) or read saved records back without going through a
 * screen. A test that changes the shared profile restores it in a finally block.
 */
package com.elretec.zhdj.area;

import static com.elretec.zhdj.AppTestRunner.host;
import static com.elretec.zhdj.AppTestRunner.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.entity.PartyMeetingLsitJson;
import com.elretec.zhdj.ui.activity.MeetingLookOrganizationActivity;
import com.elretec.zhdj.ui.activity.PartyMeetingListActivity;
import com.elretec.zhdj.ui.activity.PartyMeetingMyActivity;
import com.elretec.zhdj.ui.activity.PartyMeetingMyListActivity;
import com.elretec.zhdj.ui.activity.PartyMeetingSearchListActivity;
import com.elretec.zhdj.ui.activity.PartyMeetingUserActivity;
import com.elretec.zhdj.ui.activity.PubPartyMeetingActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;

import core.adapter.ArrayWapperRecycleAdapter;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Party meetings (三会一课): lists, search, org view, publish, organiser page, QR, roll call, and the rules they rest on; the meeting pages are in PartyMeetingPagesTest. */
@RunWith(AppTestRunner.class)
public class PartyMeetingsTest {

    /**
     * Each test starts signed in; the signed-out test undoes that itself by calling the sign-out
     * endpoint.
     */
    @Before
    public void signIn() throws Exception {
        AppTestRunner.signIn();
    }

    // ------------------------------------------------------------------ helpers

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume and makes it visible, so its
        // views exist and its first request has been sent when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> rows(Activity activity, int listId) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // Waits until the adapter is set and holds at least one row, so an empty reply makes this
        // wait fail instead of returning an empty list.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // The adapter's own list is returned; the search test keeps polling it as the screen
        // reloads, so it relies on this list being updated in place.
        return ((ArrayWapperRecycleAdapter<T>) list.getAdapter()).getmObjects();
    }

    static List<String> titles(List<PartyMeetingLsitJson> rows) {
        List<String> out = new ArrayList<>();
        for (PartyMeetingLsitJson row : rows) {
            out.add(row.title);
        }
        return out;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * peekNextStartedActivity does not consume the intent, so the wait leaves it in place, and
     * getNextStartedActivity then takes it off the queue; a second call returns the next intent
     * started, or waits for one.
     */
    static Intent next(Activity from) throws Exception {
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Posts to an endpoint of the stand-in as the app does; the reply's records (none on a refusal). */
    static List<JSONObject> call(String url, Map<String, String> params) throws Exception {
        // The callbacks run on the main looper while this method polls; the one-slot array gives
        // them a flag that an anonymous class can set.
        final List<JSONObject> out = new ArrayList<>();
        final boolean[] done = new boolean[1];
        HttpUtil.post(params, url, new BaseParser<Object>() {
            @Override
            public void pareserAll(CoreDomain domain, List<Object> data) {
                // Every element of a list reply is cast to JSONObject, so a reply with other
                // element types fails here.
                for (Object o : data) {
                    out.add((JSONObject) o);
                }
                done[0] = true;
            }

            @Override
            public void pareserAll(CoreDomain domain, Object data) {
                // A single reply that is not a JSONObject is skipped, so the list stays empty but
                // the call still completes.
                if (data instanceof JSONObject) {
                    out.add((JSONObject) data);
                }
                done[0] = true;
            }

            @Override
            public void pareserError(CoreDomain domain, String msg) {
                // An error adds nothing, so a refused request returns an empty list rather than
                // throwing; callers that use get(0) then fail with IndexOutOfBoundsException.
                done[0] = true;
            }
        });
        idleUntil(() -> done[0]);
        return out;
    }

    /**
     * Arguments alternate key and value: params("id", "187") gives {id=187}. An odd count throws
     * at kv[i + 1], and a repeated key keeps its last value.
     */
    static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return map;
    }

    /**
     * Only the id is set; the pages fetch the title, host and other fields themselves.
     */
    static PartyMeetingLsitJson meeting(String id) {
        PartyMeetingLsitJson m = new PartyMeetingLsitJson();
        m.id = id;
        return m;
    }

    static RecyclerView.ViewHolder holder(Activity activity, int listId, int position) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // Waits until the adapter holds more items than position, so the requested row exists
        // before layout.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // RecyclerView creates view holders only during layout; the fixed 1080 x 4000 size lays
        // out enough rows for the positions these tests use, and findViewHolderForAdapterPosition
        // returns null for a row outside that area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** A finger tap on a list row: down and up on the RecyclerView at the row's centre. */
    static void tap(Activity activity, int listId, int position) throws Exception {
        View row = holder(activity, listId, position).itemView;
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // Row bounds are in the list's coordinates, and so are the events sent to the list; a row
        // spanning 0 to 1080 wide and 0 to 200 high gives a tap at (540, 100).
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper clock moves 120 ms between down and up, a short press that stays well below
        // the long-press timeout.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(120));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // The extra 50 ms lets the click the list posts after ACTION_UP run before the caller
        // looks for a started intent.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException.
        java.lang.reflect.Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(target);
    }

    /** Taps a view; xUtils ignores a second @Event click within 300 ms, so the clock moves on first. */
    static void click(Activity activity, int id) throws Exception {
        // Both clocks move on: sleeping passes real time for the check that ignores repeated
        // clicks, and idleFor advances the looper's own clock by the same 310 ms.
        Thread.sleep(310);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(310));
        activity.findViewById(id).performClick();
        // Idling afterwards runs anything the click posted, so a toast or started intent can be
        // checked straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        // Returns the text of the most recent toast, or null when none has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void job1_openPartyMeetingsListsMyBranchMeetings() throws Exception {
        Activity host = host();
        // toActivity checks identity first and starts the list screen only when allowed; next
        // fails its wait if nothing is started.
        PartyMeetingListActivity.toActivity(host);
        Intent intent = next(host);
        assertEquals(PartyMeetingListActivity.class.getName(), intent.getComponent().getClassName());
        PartyMeetingListActivity screen = start(PartyMeetingListActivity.class, intent);
        List<PartyMeetingLsitJson> rows = rows(screen, R.id.listView);
        assertTrue(titles(rows).contains("partyMeeting title 1"));
    }

    @Test
    public void job1_crowdIdentityIsRefusedAndNothingOpens() throws Exception {
        // The profile's identity is switched to 群众 on the server, which the list's identity check
        // then refuses.
        Map<String, String> profile = params("identityName", "群众");
        call(CUrl.perfect_details, profile);
        try {
            Activity host = host();
            PartyMeetingListActivity.toActivity(host);
            idleUntil(() -> "群众身份无权限查看".equals(toast()));
            assertNull(shadowOf(host).getNextStartedActivity());
        } finally {
            call(CUrl.perfect_details, params("identityName", "党员"));
        }
    }

    @Test
    public void job1_popupShowsOnlyMyInitiatedAndOrganisationView() throws Exception {
        PartyMeetingListActivity screen = start(PartyMeetingListActivity.class, new Intent());
        // The private search popup is built when the screen is created, so its menu can be checked
        // without opening it.
        android.widget.PopupWindow pop = field(screen, "mSearchChoosePop");
        View menu = pop.getContentView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_menu1).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.tv_menu2).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.tv_menu3).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.tv_menu4).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.tv_menu5).getVisibility());
        menu.findViewById(R.id.tv_menu1).performClick();
        // tv_menu1 opens the list of meetings the user initiated.
        assertEquals(PartyMeetingMyListActivity.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void job2_searchFiltersByKeywordMeetingTypeAndDates() throws Exception {
        Activity host = host();
        // The search screen is opened with 1 and a null second argument, and lists meetings before
        // any filter is set.
        PartyMeetingSearchListActivity.toActivity(host, 1, null);
        PartyMeetingSearchListActivity screen = start(PartyMeetingSearchListActivity.class, next(host));
        final List<PartyMeetingLsitJson> rows = rows(screen, R.id.listView);
        assertTrue(titles(rows).contains("partyMeeting title 1"));

        // meeting type 党课 (type 4) from the type popup
        android.widget.PopupWindow types = field(screen, "fmPopWindow");
        android.widget.ListView typeList = (android.widget.ListView) types.getContentView().findViewById(R.id.listView);
        typeList.getAdapter().getView(2, null, typeList).performClick();
        assertEquals("党课", text(screen, R.id.orgtype_tv));
        // rows is the adapter's live list, so the wait ends only when the reload has replaced
        // every row with type 4 meetings.
        idleUntil(() -> !rows.isEmpty() && rows.stream().allMatch(r -> r.type == 4));
        assertTrue(titles(rows).contains("partyMeeting title 2"));

        // date range 2026-12-01 .. 2026-12-01 from the time popup: no 党课 on that day
        android.widget.PopupWindow dates = field(screen, "ftPopWindow");
        ((TextView) dates.getContentView().findViewById(R.id.stime_edit)).setText("2026-12-01");
        ((TextView) dates.getContentView().findViewById(R.id.etime_edit)).setText("2026-12-01");
        // Start and end on the same day limit the search to that day, and with the 党课 filter still
        // applied nothing is found.
        dates.getContentView().findViewById(R.id.submit_btn).performClick();
        idleUntil(rows::isEmpty);

        // from 2026-12-03 on, 党小组会; then a keyword that matches nothing
        ((TextView) dates.getContentView().findViewById(R.id.stime_edit)).setText("2026-12-03");
        ((TextView) dates.getContentView().findViewById(R.id.etime_edit)).setText("");
        dates.getContentView().findViewById(R.id.submit_btn).performClick();
        // Choosing a new type after the date filter keeps the date and swaps the type, so the
        // result must be all type 2.
        typeList.getAdapter().getView(3, null, typeList).performClick(); // 党小组会 = 2
        idleUntil(() -> titles(rows).contains("partyMeeting title 3"));
        assertTrue(rows.stream().allMatch(r -> r.type == 2));
        core.view.SearchEdt search = field(screen, "mEtSearch");
        search.getEt_search().setText("no such meeting");
        click(screen, R.id.head_operate);
        // The extra looper time lets the keyword search run before the list is polled for
        // emptiness.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        idleUntil(rows::isEmpty);
    }

    @Test
    public void job3_organisationViewListsThatBranchMeetings() throws Exception {
        Activity host = host();
        // The organisation view is opened with 0 and lists branches, and row 1 is the branch whose
        // org id is 306.
        MeetingLookOrganizationActivity.toActivity(host, 0);
        MeetingLookOrganizationActivity screen = start(MeetingLookOrganizationActivity.class, next(host));
        RecyclerView.ViewHolder row = holder(screen, R.id.list, 1); // 第2党支部 (306)
        assertEquals("第2党支部", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
        // selected_tv opens the meeting search for that branch, passing its id in the "ogid"
        // extra.
        row.itemView.findViewById(R.id.selected_tv).performClick();
        Intent intent = next(screen);
        assertEquals(PartyMeetingSearchListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("306", intent.getStringExtra("ogid"));
        PartyMeetingSearchListActivity list = start(PartyMeetingSearchListActivity.class, intent);
        // The branch list holds exactly one meeting, so the whole list is compared rather than
        // checked for containing it.
        assertEquals(java.util.Arrays.asList("partyMeeting title 3"), titles(rows(list, R.id.listView)));
    }

    @Test
    public void job4_myInitiatedMeetingsOpenTheOrganiserPage() throws Exception {
        PartyMeetingMyListActivity screen = start(PartyMeetingMyListActivity.class, new Intent());
        List<PartyMeetingLsitJson> rows = rows(screen, R.id.listView);
        assertTrue(titles(rows).contains("partyMeeting title 1"));
        tap(screen, R.id.listView, 0);
        Intent intent = next(screen);
        assertEquals(PartyMeetingMyActivity.class.getName(), intent.getComponent().getClassName());
        // A single tap must start exactly one screen; a second queued intent here would mean the
        // row handled the tap twice.
        assertNull("one tap opens one organiser page", shadowOf(screen).getNextStartedActivity());
    }

    /** Presses the positive button of the AlertDialog on screen. */
    static void confirm() {
        // The search runs newest first and only over dialogs still showing, so an older alert left
        // on screen is not pressed by mistake.
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof android.support.v7.app.AlertDialog && shown.get(i).isShowing()) {
                ((android.support.v7.app.AlertDialog) shown.get(i)).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A missing alert fails the test here rather than leaving the action unconfirmed.
        throw new AssertionError("no alert on screen");
    }

    static JSONObject detail(String meetingId) throws Exception {
        // get(0) throws when the server refuses the id, because call then returns an empty list.
        return call(CUrl.getPartyMeetingDetail, params("id", meetingId)).get(0);
    }

    @Test
    public void job5_publishAMeetingThenEditIt() throws Exception {
        Activity from = host();
        // A null meeting opens the form for a new meeting rather than an edit.
        PubPartyMeetingActivity.toActivity(from, null);
        PubPartyMeetingActivity pub = start(PubPartyMeetingActivity.class, next(from));
        // The form loads the user's organisation asynchronously; saving is only tried after it has
        // arrived, and the stored organizationIds (305) comes from it.
        idleUntil(() -> field(pub, "myOrganizationInfo") != null);
        ((android.widget.EditText) pub.findViewById(R.id.title)).setText("支部大会 学习新章程");
        ((android.widget.EditText) pub.findViewById(R.id.pub_date)).setText("2026-12-20 09:00:00");
        ((android.widget.EditText) pub.findViewById(R.id.address)).setText("三楼会议室");
        // the type is left as the form starts: its first, named as the app names type 1
        assertEquals("支部大会", text(pub, R.id.type_1));

        // host from the member picker
        click(pub, R.id.host);
        Intent pick = next(pub);
        com.elretec.zhdj.ui.activity.SelectMeetingMemberListActivity picker =
                start(com.elretec.zhdj.ui.activity.SelectMeetingMemberListActivity.class, pick);
        List<com.elretec.zhdj.entity.EXPOrgContainUser> groups = rows(picker, R.id.listView);
        // Marking the first user of the first group selected and pressing select_view makes the
        // picker set its result intent.
        groups.get(0).users.get(0).selected = true;
        click(picker, R.id.select_view);
        // The picker's result is handed back to the form as if it had finished, which fills the
        // host field.
        shadowOf(pub).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("张三", text(pub, R.id.host));

        // a study link through the add-link dialog
        pub.findViewById(R.id.add_url_img).performClick();
        android.app.Dialog link = shownDialog(com.elretec.zhdj.ui.dialog.AddUrlDialog.class);
        ((TextView) link.findViewById(R.id.title)).setText("学习强国");
        ((TextView) link.findViewById(R.id.content)).setText("www.xuexi.cn");
        link.findViewById(R.id.send_btn).performClick();
        assertTrue(!link.isShowing());

        click(pub, R.id.btn_sign_in);
        idleUntil(pub::isFinishing);
        assertEquals("提交成功", toast());

        PartyMeetingMyListActivity mine = start(PartyMeetingMyListActivity.class, new Intent());
        List<PartyMeetingLsitJson> rows = rows(mine, R.id.listView);
        // indexOf returns -1 when the new title is missing, and get(-1) then throws, so a failed
        // publish fails here.
        PartyMeetingLsitJson written = rows.get(titles(rows).indexOf("支部大会 学习新章程"));
        // The type was never changed, so the stored type is 1, the form's first option.
        assertEquals(1, written.type);
        JSONObject stored = detail(written.id);
        assertEquals("305", stored.getString("organizationIds"));
        assertEquals("1", stored.getString("hostId"));

        // edit: the organiser page's 修改 opens the form filled in; the save changes that record
        PartyMeetingMyActivity page = start(PartyMeetingMyActivity.class,
                new Intent().putExtra("data", written));
        idleUntil(() -> field(page, "data") != null);
        click(page, R.id.modify_tv);
        PubPartyMeetingActivity edit = start(PubPartyMeetingActivity.class, next(page));
        idleUntil(() -> text(edit, R.id.title).equals("支部大会 学习新章程"));
        assertEquals("三楼会议室", text(edit, R.id.address));
        com.elretec.zhdj.view.SelectArticleAndUrlView materials =
                (com.elretec.zhdj.view.SelectArticleAndUrlView) edit.findViewById(R.id.selectArticleAndUrlView);
        assertTrue(materials.getUrlStr().contains("http://www.xuexi.cn"));
        ((android.widget.EditText) edit.findViewById(R.id.address)).setText("五楼会议室");
        click(edit, R.id.btn_sign_in);
        idleUntil(edit::isFinishing);
        // The save edits the same record: reading its detail by the same id shows the new address.
        assertEquals("五楼会议室", detail(written.id).getString("address"));
    }

    @Test
    public void job5_publishWithAnEmptyFieldShowsItsMessageAndSendsNothing() throws Exception {
        Activity from = host();
        PubPartyMeetingActivity.toActivity(from, null);
        PubPartyMeetingActivity pub = start(PubPartyMeetingActivity.class, next(from));
        // Validation goes field by field and stops at the first empty one; an empty form reports
        // the title first.
        click(pub, R.id.btn_sign_in);
        assertEquals("请填写议题", toast());
        ((android.widget.EditText) pub.findViewById(R.id.title)).setText("没有主持人的会");
        click(pub, R.id.btn_sign_in);
        assertEquals("请选择主持人", toast());
        assertTrue(!pub.isFinishing());
        // The server search for that title finds nothing, so neither refused submit sent a
        // meeting.
        assertTrue(call(CUrl.getPartyMeetingList, params("keyWord", "没有主持人的会")).isEmpty());
    }

    @Test
    public void job6_organiserPageShowsDetailMembersAndCancels() throws Exception {
        Activity host = host();
        PartyMeetingMyActivity.toActivity(host, meeting("188"));
        PartyMeetingMyActivity page = start(PartyMeetingMyActivity.class, next(host));
        // Meeting 188 is one the organiser can cancel, so its button reads 取消本次大会.
        idleUntil(() -> text(page, R.id.title).equals("partyMeeting title 2"));
        assertEquals("partyMeeting host 2", text(page, R.id.host));
        assertEquals("取消本次大会", text(page, R.id.cancle_btn));
        final android.widget.GridView members = (android.widget.GridView) page.findViewById(R.id.gridview);
        idleUntil(() -> members.getAdapter() != null && members.getAdapter().getCount() > 0);

        click(page, R.id.cancle_btn);
        confirm();
        idleUntil(page::isFinishing);
        assertEquals("操作成功", toast());
        // After cancelling, the meeting's stored status is 3.
        assertEquals(3, detail("188").getIntValue("status"));
    }

    @Test
    public void job6_organiserFinishOpensTheSummaryForm() throws Exception {
        Activity host = host();
        PartyMeetingMyActivity.toActivity(host, meeting("187"));
        PartyMeetingMyActivity page = start(PartyMeetingMyActivity.class, next(host));
        // Meeting 187 offers 结束会议 instead, and pressing it opens the summary form instead of
        // asking for confirmation.
        idleUntil(() -> text(page, R.id.cancle_btn).equals("结束会议"));
        click(page, R.id.cancle_btn);
        Intent intent = next(page);
        assertEquals(com.elretec.zhdj.ui.activity.WritePartyMeetingSummaryActivity.class.getName(),
                intent.getComponent().getClassName());
        // The summary form gets the meeting's id under "meetingId", the same extra job12 starts it
        // with.
        assertEquals("187", intent.getStringExtra("meetingId"));
    }

    @Test
    public void job7_signInQrCodeShowsTheMeetingCode() throws Exception {
        // The page is started directly with a meeting carrying only an id, and the wait on data
        // lets its load finish before the header button is pressed.
        PartyMeetingMyActivity page = start(PartyMeetingMyActivity.class, new Intent().putExtra("data", meeting("187")));
        idleUntil(() -> field(page, "data") != null);
        click(page, R.id.head_operate);
        com.elretec.zhdj.ui.activity.SignQrcodeActivity qr =
                start(com.elretec.zhdj.ui.activity.SignQrcodeActivity.class, next(page));
        assertEquals("签到二维码", text(qr, R.id.head_title));
        assertTrue(text(qr, R.id.info).startsWith("签到仅在会议开始前三十分钟"));
        // The QR image is fetched by URL, and the private imageUrl field holds where it is served.
        assertTrue(PartyMeetingsTest.<String>field(qr, "imageUrl").endsWith("/files/sign-qrcode.png"));
        // A long press on the code opens the share and save popup, held in the private menuWindow
        // field.
        qr.findViewById(R.id.qrcode_image).performLongClick(); // share / save menu
        assertTrue(PartyMeetingsTest.<android.widget.PopupWindow>field(qr, "menuWindow").isShowing());
    }

    @Test
    public void job8_rollCallTicksAMemberAndSearchFindsOne() throws Exception {
        PartyMeetingMyActivity page = start(PartyMeetingMyActivity.class, new Intent().putExtra("data", meeting("187")));
        idleUntil(() -> field(page, "data") != null);
        click(page, R.id.menu2);
        com.elretec.zhdj.ui.activity.SignManagerListActivity roll =
                start(com.elretec.zhdj.ui.activity.SignManagerListActivity.class, next(page));
        RecyclerView.ViewHolder group = holder(roll, R.id.listView, 0);
        android.widget.GridView grid = (android.widget.GridView) group.itemView.findViewById(R.id.gridview);
        // A view is built for position 0 so the test can read its name and press its check box as
        // the grid would show them.
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("member trueName 1", ((TextView) first.findViewById(R.id.userName)).getText().toString());
        android.widget.CheckBox sign = (android.widget.CheckBox) first.findViewById(R.id.alreadySign);
        assertTrue(!sign.isChecked());
        // Ticking the box sends the sign-in, and the member object is flagged only after the reply
        // arrives.
        sign.performClick();
        final com.elretec.zhdj.entity.PartyMemberDetailJson member =
                (com.elretec.zhdj.entity.PartyMemberDetailJson) grid.getAdapter().getItem(0);
        idleUntil(() -> member.alreadySign);
        // kept: the roll call opened again shows the tick
        com.elretec.zhdj.ui.activity.SignManagerListActivity again =
                start(com.elretec.zhdj.ui.activity.SignManagerListActivity.class, roll.getIntent());
        android.widget.GridView grid2 = (android.widget.GridView) holder(again, R.id.listView, 0).itemView.findViewById(R.id.gridview);
        assertTrue(((com.elretec.zhdj.entity.PartyMemberDetailJson) grid2.getAdapter().getItem(0)).alreadySign);
        // Totals after the tick: 2 members, 1 signed in and 1 on leave.
        assertEquals("2", text(again, R.id.total));
        assertEquals("1", text(again, R.id.signCount));
        assertEquals("1", text(again, R.id.leaveCount));

        // the member on leave shows (请假) and has no tick box
        View second = grid.getAdapter().getView(1, null, grid);
        assertEquals("(请假)", ((TextView) second.findViewById(R.id.review_name)).getText().toString());

        click(roll, R.id.head_operate);
        com.elretec.zhdj.ui.activity.SearchMeetingMemberListActivity search =
                start(com.elretec.zhdj.ui.activity.SearchMeetingMemberListActivity.class, next(roll));
        core.view.SearchEdt words = field(search, "mEtSearch");
        words.getEt_search().setText("trueName 2");
        // head_operate on the search screen runs the search with the typed words.
        click(search, R.id.head_operate);
        // The results sit in a grid inside the signManagerChildListView, not in a list of their
        // own.
        final android.widget.GridView found = (android.widget.GridView) search.findViewById(R.id.signManagerChildListView)
                .findViewById(R.id.gridview);
        idleUntil(() -> found.getAdapter().getCount() > 0);
        assertEquals("member trueName 2", ((com.elretec.zhdj.entity.PartyMemberDetailJson) found.getAdapter().getItem(0)).trueName);
    }

    static PartyMeetingMyActivity organiserPage(String meetingId) throws Exception {
        // The page is started straight from an intent, skipping toActivity, and returned only once
        // its data field is set.
        PartyMeetingMyActivity page = start(PartyMeetingMyActivity.class, new Intent().putExtra("data", meeting(meetingId)));
        idleUntil(() -> field(page, "data") != null);
        return page;
    }

    static PartyMeetingUserActivity participantPage(String meetingId) throws Exception {
        Activity host = host();
        // Unlike organiserPage, this goes through toActivity so the intent is the one the app
        // builds.
        PartyMeetingUserActivity.toActivity(host, meeting(meetingId));
        PartyMeetingUserActivity page = start(PartyMeetingUserActivity.class, next(host));
        idleUntil(() -> field(page, "data") != null);
        return page;
    }

    static android.app.Dialog shownDialog(Class<?> type) throws Exception {
        // The search runs oldest first and takes the first showing dialog of the type, unlike
        // confirm, which takes the newest alert.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return d;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on screen");
    }

    static void press(android.app.Dialog dialog, int id) throws Exception {
        // Only real time passes and the looper clock is not advanced, so this suits dialogs whose
        // click guard counts real time.
        Thread.sleep(310);
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pick(Activity screen, String label) {
        android.widget.ListView list = (android.widget.ListView) screen.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared with equals against the label, so this works only for lists whose
            // items are the shown strings.
            if (label.equals(list.getAdapter().getItem(i))) {
                list.getAdapter().getView(i, null, list).performClick();
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    /** A screen holding one fragment, as a tab of a meeting page would. */
    static android.support.v4.app.FragmentActivity hostOf(android.support.v4.app.Fragment fragment) {
        android.support.v4.app.FragmentActivity activity =
                Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        // commitNow attaches the fragment right away, so its views exist before it is marked
        // visible.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The fragment is marked visible after it is attached, and the idle then runs the request
        // that this triggers.
        fragment.setUserVisibleHint(true);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void listPagesUntilAnEmptyPageAndRefreshReplacesTheRows() throws Exception {
        PartyMeetingListActivity screen = start(PartyMeetingListActivity.class, new Intent());
        final List<PartyMeetingLsitJson> rows = rows(screen, R.id.listView);
        // The size of the first page is kept to show later that paging and refreshing leave
        // exactly one page of rows.
        final int firstPage = rows.size();
        com.elretec.zhdj.ui.fragment.PartyMeetingListFragment list = field(screen, "fragment");
        // Load-more returns true when it sends a request for the next page.
        assertTrue(list.onBGARefreshLayoutBeginLoadingMore(null)); // page 2 asked for
        // An empty page 2 clears isHasMore, which is the sign that the reply has been handled.
        idleUntil(() -> !PartyMeetingsTest.<Boolean>field(list, "isHasMore"));
        assertEquals(firstPage, rows.size()); // the empty page 2 added nothing
        // With no more pages, load-more returns false and sends nothing.
        assertTrue(!list.onBGARefreshLayoutBeginLoadingMore(null)); // no more pages
        list.onBGARefreshLayoutBeginRefreshing(null);
        // Refresh resets currentPage to 1 and replaces the rows rather than appending, so the
        // count returns to the first page's size.
        idleUntil(() -> PartyMeetingsTest.<Integer>field(list, "currentPage") == 1 && rows.size() == firstPage);
    }

    @Test
    public void signedOutTheIdentityCheckAsksToSignInAndNothingOpens() throws Exception {
        // The sign-out endpoint is called directly, and the identity check then finds no user.
        call(CUrl.loginout, params());
        Activity host = host();
        PartyMeetingListActivity.toActivity(host);
        idleUntil(() -> "请登录".equals(toast()));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aMeetingTheStandInRefusesShowsItsMessageAndCloses() throws Exception {
        // Meeting 999999 does not exist, so the detail request is refused with 记录不存在 and the page
        // closes.
        PartyMeetingUserActivity page = start(PartyMeetingUserActivity.class,
                new Intent().putExtra("data", meeting("999999")));
        idleUntil(page::isFinishing);
        assertEquals("记录不存在", toast());
    }

    @Test
    public void scanningWithoutTheCameraPermissionAsksForIt() throws Exception {
        PartyMeetingUserActivity page = participantPage("188");
        // The permission is denied before the click, so menu2 must ask for it instead of starting
        // the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        click(page, R.id.menu2);
        Intent started = shadowOf(page).getNextStartedActivity();
        // No intent, an intent without a component, or one for another class all pass; only a
        // started scanner fails.
        assertTrue(started == null || started.getComponent() == null
                || !started.getComponent().getClassName().equals(cn.hugo.android.scanner.CaptureActivity.class.getName()));
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // A denied answer is fed back to the page as the permission result, which then shows the
        // toast asking to allow the camera.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals("请开启相机权限", toast());
    }
}
