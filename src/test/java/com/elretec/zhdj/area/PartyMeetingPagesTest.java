/*
 * Drives the organiser and participant meeting pages through Robolectric, using the static helpers
 * imported from PartyMeetingsTest. Each test signs in, then opens a page for a fixed meeting id,
 * either through organiserPage or participantPage or by starting a form directly. It steps forward
 * by taking the intent the current screen started (next) and starting that screen (start), and
 * waits with idleUntil for asynchronous replies to land on the main looper. Results are checked on
 * screen (toasts, dialogs, list rows), and where a change must be kept, either by reopening the
 * screen from the same intent or by reading the server back with call().
 */
package com.elretec.zhdj.area;

import static com.elretec.zhdj.AppTestRunner.host;
import static com.elretec.zhdj.AppTestRunner.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.elretec.zhdj.area.PartyMeetingsTest.*;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.entity.PartyMeetingLsitJson;
import com.elretec.zhdj.ui.activity.PartyMeetingMyActivity;
import com.elretec.zhdj.ui.activity.PartyMeetingUserActivity;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Party meetings (三会一课): organiser and participant pages, notes, statistics. */
@RunWith(AppTestRunner.class)
public class PartyMeetingPagesTest {

    /**
     * Runs before every test, because the meeting screens check identity and a signed-out user
     * only gets the 请登录 toast.
     */
    @Before
    public void signIn() throws Exception {
        AppTestRunner.signIn();
    }

    @Test
    public void job9_reviewALeaveRequest() throws Exception {
        // organiserPage returns only once the page's private data field is set, so its menus can
        // be clicked at once.
        PartyMeetingMyActivity page = organiserPage("187");
        click(page, R.id.menu3);
        // The intent is kept in a variable so the same leave list can be started a second time
        // below to prove the review was stored.
        Intent opened = next(page);
        com.elretec.zhdj.ui.activity.LeaveNoteListActivity leaves =
                start(com.elretec.zhdj.ui.activity.LeaveNoteListActivity.class, opened);
        // holder lays the list out at a fixed size so row 0 has a bound view holder; its item view
        // carries a grid of members.
        RecyclerView.ViewHolder group = holder(leaves, R.id.listView, 0);
        // the whole list came at once: reaching its end loads nothing more
        int groups = ((RecyclerView) leaves.findViewById(R.id.listView)).getAdapter().getItemCount();
        // The load-more callback is called directly with a null layout; the count taken just
        // before must be unchanged once the reply is handled.
        leaves.onBGARefreshLayoutBeginLoadingMore(null);
        // Real time lets the reply come back, and idling the main looper then runs the callbacks
        // it posted, so the count is read after the list has had its chance to grow.
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(groups, ((RecyclerView) leaves.findViewById(R.id.listView)).getAdapter().getItemCount());
        android.widget.GridView grid = (android.widget.GridView) group.itemView.findViewById(R.id.gridview);
        int at = 0;
        // This is a linear search with no bound, so a member whose content is exactly that note
        // must be in the first group's grid.
        while (!"leaveNote content 3".equals(((com.elretec.zhdj.entity.MeetingLeaveMember) grid.getAdapter().getItem(at)).content)) {
            at++;
        }
        final com.elretec.zhdj.entity.MeetingLeaveMember member = (com.elretec.zhdj.entity.MeetingLeaveMember) grid.getAdapter().getItem(at);
        assertEquals("member trueName 2", member.userName);
        // A view is built fresh for that position so performItemClick has a child to pass to the
        // item listener, which opens the review dialog.
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, 0);
        android.app.Dialog review = shownDialog(com.elretec.zhdj.ui.dialog.LeaveReviewDialog.class);
        assertEquals("leaveNote content 3", ((TextView) review.findViewById(R.id.content)).getText().toString());
        // Clicks that come too soon after another are ignored (see click), so real time passes
        // before the agree button is pressed.
        Thread.sleep(310);
        review.findViewById(R.id.agree).performClick();
        // Agreeing asks for confirmation first; confirm presses the positive button of the newest
        // alert still on screen.
        confirm();
        idleUntil(() -> !review.isShowing());
        assertEquals("保存成功", toast()); // the stand-in changed leave note 123, made none
        // The member object held by the grid adapter is updated in place once the reply arrives,
        // so the same reference now shows both flags.
        assertTrue(member.isReview && member.isAllow);

        // kept: the list opened again shows it reviewed and agreed
        com.elretec.zhdj.ui.activity.LeaveNoteListActivity again =
                start(com.elretec.zhdj.ui.activity.LeaveNoteListActivity.class, opened);
        // Position at is reused from the first list, so this relies on the reload returning the
        // members in the same order.
        android.widget.GridView grid2 = (android.widget.GridView) holder(again, R.id.listView, 0).itemView.findViewById(R.id.gridview);
        com.elretec.zhdj.entity.MeetingLeaveMember kept = (com.elretec.zhdj.entity.MeetingLeaveMember) grid2.getAdapter().getItem(at);
        assertTrue(kept.isReview && kept.isAllow);
    }

    @Test
    public void job10_readAMembersStudyNote() throws Exception {
        PartyMeetingMyActivity page = organiserPage("187");
        click(page, R.id.menu4);
        com.elretec.zhdj.ui.activity.PartyMeetingNoteListActivity notes =
                start(com.elretec.zhdj.ui.activity.PartyMeetingNoteListActivity.class, next(page));
        RecyclerView.ViewHolder group = holder(notes, R.id.listView, 0);
        android.widget.GridView grid = (android.widget.GridView) group.itemView.findViewById(R.id.gridview);
        // Position 1 has no submitted note, so the tap only shows a toast and opens no dialog.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        assertEquals("暂未提交，无法查看", toast()); // member 131 wrote none
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Position 0 opens the review dialog empty; its content is filled in by a later reply,
        // hence the wait on the text.
        final android.app.Dialog note = shownDialog(com.elretec.zhdj.ui.dialog.PartyNotesReviewDialog.class);
        idleUntil(() -> "partyMeetingNote title 3".equals(((TextView) note.findViewById(R.id.content)).getText().toString()));
    }

    @Test
    public void job11_studyMaterialsListTheMeetingsDocuments() throws Exception {
        PartyMeetingUserActivity page = participantPage("187");
        click(page, R.id.menu1);
        com.elretec.zhdj.ui.activity.PartyStudyMaterialListActivity docs =
                start(com.elretec.zhdj.ui.activity.PartyStudyMaterialListActivity.class, next(page));
        // rows waits until the list has at least one row and returns the adapter's own item list.
        List<com.elretec.zhdj.entity.EXPPartyMeetingDocument> rows = rows(docs, R.id.listView);
        assertEquals("三会一课学习资料.txt", rows.get(0).originalFilename);
        holder(docs, R.id.listView, 0).itemView.performClick();
        // Tapping a document row opens a download dialog rather than starting another screen.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.elretec.zhdj.base.DownLoadFileDialog);
    }

    @Test
    public void job12_writeTheSummaryThenViewIt() throws Exception {
        // The summary form is started directly with only the meetingId extra, without going
        // through the organiser page.
        Intent intent = new Intent().putExtra("meetingId", "189");
        com.elretec.zhdj.ui.activity.WritePartyMeetingSummaryActivity write =
                start(com.elretec.zhdj.ui.activity.WritePartyMeetingSummaryActivity.class, intent);
        // With empty content the form stops at validation and sends nothing.
        click(write, R.id.submmit_btn);
        assertEquals("总结内容不能为空", toast());
        ((TextView) write.findViewById(R.id.content)).setText("会议按时召开，全员参加。");
        // a photo from the picker is uploaded at once
        click(write, R.id.add_image);
        // The add_image click starts the picker; its reply is delivered below through
        // receiveResult instead of running the picker.
        Intent picker = next(write);
        // The decoded bytes are written into the app's cache directory so the upload has a real
        // file to read.
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "summary.png");
        java.nio.file.Files.write(photo.toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        com.muzhi.camerasdk.model.CameraSdkParameterInfo picked = new com.muzhi.camerasdk.model.CameraSdkParameterInfo();
        picked.setImage_list(new ArrayList<>(java.util.Arrays.asList(photo.getAbsolutePath())));
        // The result is delivered under the key extra_camerasdk_parameter with RESULT_OK, carrying
        // the single file path in its image list.
        shadowOf(write).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("extra_camerasdk_parameter", picked));
        final android.view.ViewGroup images = (android.view.ViewGroup) write.findViewById(R.id.image_contain);
        // A DelImageview appears at once, but its bean gets an id only after the upload reply, so
        // waiting for the id means the submit below carries the stored image.
        idleUntil(() -> images.getChildAt(0) instanceof com.elretec.zhdj.view.DelImageview
                && ((com.elretec.zhdj.view.DelImageview) images.getChildAt(0)).getBean().getId() != null);
        click(write, R.id.submmit_btn);
        // The form finishes only after a successful save, so isFinishing shows the server accepted
        // the summary.
        idleUntil(write::isFinishing);

        PartyMeetingMyActivity page = organiserPage("189");
        click(page, R.id.menu5);
        com.elretec.zhdj.ui.activity.PartyMeetingSummaryDetailActivity summary =
                start(com.elretec.zhdj.ui.activity.PartyMeetingSummaryDetailActivity.class, next(page));
        idleUntil(() -> text(summary, R.id.content).equals("会议按时召开，全员参加。"));
        // The private adapter is read by reflection; exactly one image is shown, and its path
        // contains /files/, where uploaded files are served.
        android.widget.BaseAdapter shown = field(summary, "imageListAdapter");
        assertEquals(1, shown.getCount());
        assertTrue(String.valueOf(shown.getItem(0)).contains("/files/"));
    }

    @Test
    public void job13_participantSignsInByScanningTheCode() throws Exception {
        PartyMeetingUserActivity page = participantPage("189");
        // Before scanning, the participant is shown as not signed in.
        assertEquals("未签到", text(page, R.id.userStatus));
        // With the camera permission granted, menu2 starts the scanner; without it the page
        // requests the permission instead (see the permission test in PartyMeetingsTest).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        click(page, R.id.menu2);
        Intent scan = next(page);
        assertEquals(cn.hugo.android.scanner.CaptureActivity.class.getName(), scan.getComponent().getClassName());
        cn.hugo.android.scanner.CaptureActivity scanner = start(cn.hugo.android.scanner.CaptureActivity.class, scan);
        // handleDecode is given the scanned text directly, as a successful decode would, and the
        // scanner stores a result for its caller.
        scanner.handleDecode("http://example/sign?key=abc123");
        // The scanner's result code and intent are handed back to the page as its activity result,
        // which sends the sign-in and updates the status.
        shadowOf(page).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idleUntil(() -> text(page, R.id.userStatus).equals("已签到"));
        assertEquals("操作成功", toast());
    }

    @Test
    public void job13_participantAsksForLeaveAndWritesANote() throws Exception {
        PartyMeetingUserActivity page = participantPage("187");
        // leave: the dialog loads my leave note, a change is sent and kept
        click(page, R.id.menu3);
        final android.app.Dialog leave = shownDialog(com.elretec.zhdj.ui.dialog.WriteLeaveNoteDialog.class);
        // The submit button reads 修改 once the existing leave note has loaded, so the edit below
        // changes that note rather than racing the load.
        idleUntil(() -> ((TextView) leave.findViewById(R.id.submmit)).getText().toString().equals("修改"));
        ((TextView) leave.findViewById(R.id.content)).setText("");
        // Blank content is rejected with a toast before anything is sent.
        press(leave, R.id.submmit);
        assertEquals("请假内容不能为空", toast());
        ((TextView) leave.findViewById(R.id.content)).setText("出差，申请请假");
        press(leave, R.id.submmit);
        idleUntil(() -> !leave.isShowing());
        // The server is read back directly; get(0) throws if the page's save produced no leave
        // note for meeting 187.
        assertEquals("出差，申请请假", call(CUrl.getMyLeaveNotes, params("id", "187")).get(0).getString("content"));
        // The organiser's list returns groups; the new content appears as the first leaveMember of
        // the first group.
        assertEquals("出差，申请请假", call(CUrl.lsitLeaveNotes, params("id", "187")).get(0)
                .getJSONArray("leaveMembers").getJSONObject(0).getString("content")); // in the organiser's list

        // note: allowed, the form opens; the note is sent and read back as mine
        click(page, R.id.menu4);
        Intent intent = next(page);
        com.elretec.zhdj.ui.activity.WritePartyMeetingNotesActivity notes =
                start(com.elretec.zhdj.ui.activity.WritePartyMeetingNotesActivity.class, intent);
        // The note form opens with the earlier note already loaded, so waiting for non-empty text
        // prevents the load from overwriting the new text.
        idleUntil(() -> !text(notes, R.id.content).isEmpty()); // my earlier note, loaded for editing
        ((TextView) notes.findViewById(R.id.content)).setText("学习了新党章，收获很大。");
        click(notes, R.id.submmit_btn);
        idleUntil(notes::isFinishing);
        // The stored note's title field holds the text typed into the content box.
        assertEquals("学习了新党章，收获很大。", call(CUrl.getMyPartyMeetingNotes, params("id", "187")).get(0).getString("title"));
    }

    @Test
    public void job13_participantAppliesToRestudyAndViewsTheSummary() throws Exception {
        PartyMeetingUserActivity page = participantPage("187");
        // The restudy entry is visible for meeting 187, which is what allows the click below.
        assertEquals(View.VISIBLE, page.findViewById(R.id.aginStudy_lay).getVisibility());
        click(page, R.id.aginStudy_lay);
        final android.app.Dialog apply = shownDialog(com.elretec.zhdj.ui.dialog.ApplyPartyMeetingStudyDialog.class);
        // Same load-then-edit pattern as the leave dialog: 修改 shows that an earlier application
        // has been loaded.
        idleUntil(() -> ((TextView) apply.findViewById(R.id.submmit)).getText().toString().equals("修改"));
        ((TextView) apply.findViewById(R.id.content)).setText("补学本次会议内容");
        press(apply, R.id.submmit);
        idleUntil(() -> !apply.isShowing());
        // The stored application keeps the typed content in its title field.
        assertEquals("补学本次会议内容", call(CUrl.getApplyPartyMeetingStudy, params("id", "187")).get(0).getString("title"));

        click(page, R.id.menu5);
        com.elretec.zhdj.ui.activity.PartyMeetingSummaryDetailActivity summary =
                start(com.elretec.zhdj.ui.activity.PartyMeetingSummaryDetailActivity.class, next(page));
        // The summary detail fills in after its reply; any text shows it loaded for the
        // participant.
        idleUntil(() -> !text(summary, R.id.content).isEmpty());

        // the cancel / finish button stays hidden on the participant's page (setView hides it)
        assertEquals(View.GONE, page.findViewById(R.id.cancle_btn).getVisibility());
    }

    @Test
    public void job14_allMembersOfTheMeetingsParty() throws Exception {
        // the organiser page's member strip shows the first members; its 查看全部 opens the full list
        PartyMeetingMyActivity page = organiserPage("187");
        // The member strip fills asynchronously, so the test waits for at least one member before
        // opening the full list.
        final android.widget.GridView strip = (android.widget.GridView) page.findViewById(R.id.gridview);
        idleUntil(() -> strip.getAdapter().getCount() > 0);
        // toActivity is called with the page as the caller, so next(page) picks up the intent that
        // 查看全部 would send.
        com.elretec.zhdj.ui.activity.PartyMeetingMemberListActivity.toActivity(page, "187");
        com.elretec.zhdj.ui.activity.PartyMeetingMemberListActivity members =
                start(com.elretec.zhdj.ui.activity.PartyMeetingMemberListActivity.class, next(page));
        final android.widget.GridView all = (android.widget.GridView) members.findViewById(R.id.listView);
        // The grid's adapter is set only when the reply arrives, so both null and empty are waited
        // out.
        idleUntil(() -> all.getAdapter() != null && all.getAdapter().getCount() > 0);
        assertEquals("member trueName 1", ((com.elretec.zhdj.entity.PartyMemberJson) all.getAdapter().getItem(0)).trueName);
    }

    @Test
    public void job15_myJoinedMeetingsOpenTheParticipantPage() throws Exception {
        com.elretec.zhdj.ui.activity.MyJoinPartyMeetingListActivity joined =
                start(com.elretec.zhdj.ui.activity.MyJoinPartyMeetingListActivity.class, new Intent());
        assertTrue(titles(rows(joined, R.id.listView)).contains("partyMeeting title 1"));
        // tap sends real down and up touch events, because the row reacts to touches rather than
        // to performClick.
        tap(joined, R.id.listView, 0);
        // A joined meeting opens the participant page, not the organiser page.
        assertEquals(PartyMeetingUserActivity.class.getName(), next(joined).getComponent().getClassName());
    }

    @Test
    public void job16_meetingStatisticsFromYearToAMeeting() throws Exception {
        Activity host = host();
        // Each statistics step is started from the intent the previous one sent: year, then
        // meeting type, then season range, then organisation counts, branches and meetings.
        com.elretec.zhdj.ui.activity.MeetingStatisticsSelectYearActivity.toActivity(host);
        Activity years = start(com.elretec.zhdj.ui.activity.MeetingStatisticsSelectYearActivity.class, next(host));
        // pick clicks the list entry whose adapter item equals the label.
        pick(years, "2026");
        Activity types = start(com.elretec.zhdj.ui.activity.MeetingStatisticsSelectMeetingTypeActivity.class, next(years));
        pick(types, "党课");
        Activity seasons = start(com.elretec.zhdj.ui.activity.MeetingStatisticsSelectSeasonActivity.class, next(types));
        ((TextView) seasons.findViewById(R.id.stime_edit)).setText("3");
        ((TextView) seasons.findViewById(R.id.etime_edit)).setText("2");
        // Start season 3 with end season 2 is rejected with a toast and starts nothing, so the
        // later next(seasons) gets the intent of the valid range 3 to 4.
        seasons.findViewById(R.id.submit_btn).performClick();
        assertEquals("结束季度要大于等于起始季度", toast());
        ((TextView) seasons.findViewById(R.id.etime_edit)).setText("4");
        seasons.findViewById(R.id.submit_btn).performClick();
        Intent intent = next(seasons);
        assertEquals(3, intent.getIntExtra("sSeason", 0));

        Activity orgs = start(com.elretec.zhdj.ui.activity.PartyMeetingStaticsOrgSeasonListActivity.class, intent);
        // The heading is built from the year, the season range 3-4 and the type name 党课.
        assertEquals("2026年(3-4)季度党课统计", text(orgs, R.id.head_title));
        List<com.elretec.zhdj.entity.MeetingStatisticsOrgList> counts = rows(orgs, R.id.listView);
        assertEquals("示例党委", counts.get(0).orgName);
        holder(orgs, R.id.listView, 0).itemView.performClick();

        intent = next(orgs);
        // The type chosen as 党课 is passed on as 4, the same number the search test filters by.
        assertEquals(4, intent.getIntExtra("type", 0));
        Activity conform = start(com.elretec.zhdj.ui.activity.PartyMeetingConformityOrgListActivity.class, intent);
        // its tabs are made on the first layout, which on a device comes long before the reply; the
        // instant stand-in may answer first, so the screen asks again once its tabs exist
        View decor = conform.getWindow().getDecorView();
        // Measuring and laying out the decor view creates the tabs, and the second initData call
        // then fills the branch list that the first reply may have missed.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        ((com.elretec.zhdj.ui.activity.PartyMeetingConformityOrgListActivity) conform).initData();
        List<com.elretec.zhdj.entity.MeetingStatisticsChildOrgList> done = rows(conform, R.id.listView);
        assertEquals("第1党支部", done.get(0).orgName);
        holder(conform, R.id.listView, 0).itemView.performClick();

        Activity meetings = start(com.elretec.zhdj.ui.activity.MeetingStatisticsListActivity.class, next(conform));
        List<com.elretec.zhdj.entity.MeetingStatisticsList> held = rows(meetings, R.id.listView);
        // Every meeting listed belongs to org 305, the branch tapped in the previous list.
        assertTrue(held.stream().allMatch(m -> m.orgId.equals("305")));
        holder(meetings, R.id.listView, 0).itemView.performClick();
        intent = next(meetings);
        assertEquals(PartyMeetingUserActivity.class.getName(), intent.getComponent().getClassName());
        // The participant page is opened with a PartyMeetingLsitJson under "data" whose id equals
        // the row's meetingId.
        assertEquals(held.get(0).meetingId, ((PartyMeetingLsitJson) intent.getSerializableExtra("data")).id);
    }

    @Test
    public void job17_addStudyMaterialsToAMeeting() throws Exception {
        Activity host = host();
        // The add-materials screen is opened for meeting 188.
        com.elretec.zhdj.ui.activity.AddStudyMaterialsActivity.toActivity(host, "188");
        Activity add = start(com.elretec.zhdj.ui.activity.AddStudyMaterialsActivity.class, next(host));
        com.elretec.zhdj.view.SelectArticleAndUrlView materials =
                (com.elretec.zhdj.view.SelectArticleAndUrlView) add.findViewById(R.id.selectArticleAndUrlView);
        // setUrlStr takes a JSON array of desc/url objects, the same form the view returns from
        // getUrlStr.
        materials.setUrlStr("[{\"desc\":\"学习强国\",\"url\":\"https://www.xuexi.cn\"}]");
        click(add, R.id.btn_sign_in);
        idleUntil(add::isFinishing);
        // The server returns the saved links under urlsJson, so the read-back checks the url kept
        // from the array above.
        JSONObject stored = call(CUrl.getPartyStudyMaterials, params("id", "188")).get(0);
        assertEquals("https://www.xuexi.cn", stored.getJSONArray("urlsJson").getJSONObject(0).getString("url"));
    }

    @Test
    public void job18_meetingArticlesAndDocumentsTabs() throws Exception {
        // hostOf attaches the fragment to a bare activity and marks it visible, which is when it
        // loads its list.
        android.support.v4.app.FragmentActivity articles = hostOf(
                com.elretec.zhdj.ui.fragment.PartyStudyArticleListFragment.newInstance("187"));
        List<com.elretec.zhdj.entity.ArticleCollectJson> items = rows(articles, R.id.listView);
        assertEquals("learningNews title 1", items.get(0).title);
        // The articles tab lists articles first and then the saved links, whose desc becomes the
        // title.
        assertEquals("学习强国", items.get(1).title);
        android.support.v4.app.FragmentActivity documents = hostOf(
                com.elretec.zhdj.ui.fragment.PartyMeetingDocumentFragment.newInstance("187"));
        // The documents tab keeps its list under a different view id from the documents screen in
        // the earlier test.
        List<com.elretec.zhdj.entity.EXPPartyMeetingDocument> rows = rows(documents, R.id.stickyNavLayout_scorllView);
        assertEquals("三会一课学习资料.txt", rows.get(0).originalFilename);
    }
}
