/*
 * Runs the democracy-meeting screens end to end under Robolectric: list, search, my list, detail,
 * write form, member dialog and summary form. Each check reads the screen and then, through call,
 * the record the backend stored. The helpers come from GroupDemocracyMeetingsTest by static
 * import, so both files share one way of tapping, waiting and starting screens. Every test signs
 * in first, because list loads, writes and lookups all act as the signed-in user. Within a test
 * the steps must stay in order, since later steps look up meetings that earlier steps wrote.
 */
package com.elretec.zhdj.area;

import static com.elretec.zhdj.area.GroupDemocracyMeetingsTest.adapterOf;
import static com.elretec.zhdj.area.GroupDemocracyMeetingsTest.call;
import static com.elretec.zhdj.area.GroupDemocracyMeetingsTest.click;
import static com.elretec.zhdj.area.GroupDemocracyMeetingsTest.findImage;
import static com.elretec.zhdj.AppTestRunner.host;
import static com.elretec.zhdj.area.GroupDemocracyMeetingsTest.idleFor;
import static com.elretec.zhdj.area.GroupDemocracyMeetingsTest.listOf;
import static com.elretec.zhdj.area.GroupDemocracyMeetingsTest.opened;
import static com.elretec.zhdj.area.GroupDemocracyMeetingsTest.pageLists;
import static com.elretec.zhdj.area.GroupDemocracyMeetingsTest.photo;
import static com.elretec.zhdj.area.GroupDemocracyMeetingsTest.startNext;
import static com.elretec.zhdj.area.GroupDemocracyMeetingsTest.summaryText;
import static com.elretec.zhdj.area.GroupDemocracyMeetingsTest.text;
import static com.elretec.zhdj.area.GroupDemocracyMeetingsTest.titles;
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
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.entity.DemocracyMeetingListJosn;
import com.elretec.zhdj.entity.UserBaseJson;
import com.elretec.zhdj.ui.activity.DemocracyMeetingDetailActivity;
import com.elretec.zhdj.ui.activity.DemocracyMeetingListActivity;
import com.elretec.zhdj.ui.activity.DemocracyMeetingListMyActivity;
import com.elretec.zhdj.ui.activity.DemocracyMeetingMyDetailActivity;
import com.elretec.zhdj.ui.activity.DemocracyMeetingSearchListActivity;
import com.elretec.zhdj.ui.activity.DemocracyMeetingSummaryWriteActivity;
import com.elretec.zhdj.ui.activity.DemocracyMeetingWriteActivity;
import com.elretec.zhdj.ui.dialog.SelectMemberDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.SearchEdt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Democracy meetings (民主评议会), against the stand-in. Their screens are
 * started by their own toActivity / Intent (nothing in the app leads to them) or, for the write
 * screen, by its dangjianapp:// link.
 */
@RunWith(AppTestRunner.class)
public class GroupDemocracyMeetingsDemocracyTest {

    // ------------------------------------------------------------------ jobs

    @Test
    public void job7_listSearchMineDetailAndCancel() throws Exception {
        AppTestRunner.signIn();
        Activity host = host();
        DemocracyMeetingListActivity.toActivity(host);
        DemocracyMeetingListActivity list = startNext(host, DemocracyMeetingListActivity.class);
        ArrayWapperRecycleAdapter<?> rows = adapterOf(list);
        // The list loads asynchronously, so rows must be awaited; reading the adapter straight
        // after setup would find it empty.
        AppTestRunner.idleUntil(() -> rows.getItemCount() > 0);
        assertEquals("民主评议", text(list, R.id.head_title));
        // Child 0 of the RecyclerView and item 0 of the adapter are the same row only while the
        // list is still unscrolled at the top.
        View row = ((RecyclerView) list.findViewById(R.id.listView)).getChildAt(0);
        DemocracyMeetingListJosn first = (DemocracyMeetingListJosn) rows.getmObjects().get(0);
        assertEquals(first.title, text(row, R.id.title));

        // search
        String id = writeMeeting("要取消的民主评议会 job7");
        click(list, R.id.et_search);
        DemocracyMeetingSearchListActivity search = startNext(list, DemocracyMeetingSearchListActivity.class);
        ArrayWapperRecycleAdapter<?> found = adapterOf(search);
        // Waiting for the unfiltered first load before typing means the next wait reflects the
        // query, not the initial fill.
        AppTestRunner.idleUntil(() -> found.getItemCount() > 0);
        ((SearchEdt) search.findViewById(R.id.mEtSearch)).getEt_search().setText("要取消的民主评议会");
        click(search, R.id.head_operate);
        // The short idle lets the query request go out; the wait then needs the result to be
        // exactly this one title, so any other meeting matching the term would fail it.
        idleFor(300);
        AppTestRunner.idleUntil(() -> titles(found).equals(List.of("要取消的民主评议会 job7")));

        // mine, as the list's "我的发起" opens it
        DemocracyMeetingListMyActivity mine = Robolectric.buildActivity(DemocracyMeetingListMyActivity.class).setup().get();
        ArrayWapperRecycleAdapter<?> my = adapterOf(mine);
        AppTestRunner.idleUntil(() -> titles(my).contains("要取消的民主评议会 job7"));

        // detail of a seeded meeting: tabs, document download
        DemocracyMeetingDetailActivity.toActivity(host, "35");
        DemocracyMeetingDetailActivity detail = startNext(host, DemocracyMeetingDetailActivity.class);
        AppTestRunner.idleUntil(() -> text(detail, R.id.title).length() > 0 && summaryText(detail).length() > 0);
        assertEquals("democracyMeeting title 1", text(detail, R.id.title));
        assertEquals("democracyMeeting description 1", text(detail, R.id.content));
        assertEquals("democracyMeetingSummary content 1", summaryText(detail));
        // pageLists returns adapters in view-tree order, which puts the member tab before the
        // documents tab.
        ArrayWapperRecycleAdapter<?> members = pageLists(detail).get(0);
        ArrayWapperRecycleAdapter<?> documents = pageLists(detail).get(1);
        AppTestRunner.idleUntil(() -> documents.getItemCount() > 0);
        assertEquals("张三", ((UserBaseJson) members.getmObjects().get(0)).trueName);
        // opened clears FileProvider's cache and waits for the screen to launch the downloaded
        // file with ACTION_VIEW.
        click(listOf(detail, documents).getChildAt(0));
        assertEquals(Intent.ACTION_VIEW, opened(detail).getAction());

        // my meeting, not started: cancelling it is stored
        DemocracyMeetingMyDetailActivity myDetail = Robolectric.buildActivity(DemocracyMeetingMyDetailActivity.class,
                new Intent().putExtra("democracyMeetingId", id)).setup().get();
        // edit_lay becomes visible only once the detail has loaded and shows a meeting that has
        // not started, so the cancel button is not tapped before then.
        AppTestRunner.idleUntil(() -> myDetail.findViewById(R.id.edit_lay).getVisibility() == View.VISIBLE);
        click(myDetail, R.id.cancle_btn);
        // Cancelling asks for confirmation first; the positive button sends the request, and the
        // screen finishes on success.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        AppTestRunner.idleUntil(myDetail::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // Reading the record back shows that the cancel was stored as status 3, not just toasted.
        assertEquals(3, call(CUrl.detailDemocracyMeeting, "id", id).getJSONObject("data").getIntValue("status"));
    }

    @Test
    public void job8_initiateByLinkWithMembersThenEdit() throws Exception {
        AppTestRunner.signIn();
        // The dangjianapp link's title parameter becomes the header text, as the next assertion
        // checks.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dangjianapp://DemocracyMeetingWriteActivity?title=发起民主评议会"));
        DemocracyMeetingWriteActivity write = Robolectric.buildActivity(DemocracyMeetingWriteActivity.class, link).setup().get();
        assertEquals("发起民主评议会", text(write, R.id.head_title));
        ((EditText) write.findViewById(R.id.title)).setText("民主评议会 job8");
        ((EditText) write.findViewById(R.id.address)).setText("党员活动室");
        ((EditText) write.findViewById(R.id.content)).setText("民主评议党员");
        click(write, R.id.pub_date);
        // Confirming the date picker unchanged fills pub_date, so the time check on submit passes.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton));

        // the member dialog lists the stand-in's members; a tap adds one to the form
        click(write, R.id.add_member_tv);
        // On this form the member picker is a SelectMemberDialog, not a separate activity as on
        // the group-meeting form.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SelectMemberDialog);
        RecyclerView people = dialog.findViewById(R.id.listView);
        AppTestRunner.idleUntil(() -> people.getAdapter().getItemCount() > 0);
        // The extra idle lets the rows lay out, so that getChildAt(0) inside tap is not null.
        idleFor(100);
        // Rows react to touch events through RecyclerItemClickListener, not to performClick, so
        // the tap is a synthetic down/up pair.
        tap(people, 0);
        // A single tap both adds the member and closes the dialog; the grid then holds exactly one
        // member.
        assertFalse(dialog.isShowing());
        GridView chosen = write.findViewById(R.id.gridView);
        assertEquals(1, chosen.getAdapter().getCount());
        // The chosen name is kept so it can be matched against the members array the backend
        // stores.
        String memberName = ((UserBaseJson) chosen.getAdapter().getItem(0)).trueName;

        click(write, R.id.btn_sign_in);
        AppTestRunner.idleUntil(write::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // findMine finds the saved meeting by its unique title in the user's own list; a null here
        // would mean the submit stored nothing.
        JSONObject saved = findMine("民主评议会 job8");
        assertEquals("党员活动室", saved.getString("address"));
        assertEquals(memberName, saved.getJSONArray("members").getJSONObject(0).getString("trueName"));

        // edit: the form is filled from the stand-in, members included
        Activity editHost = host();
        DemocracyMeetingWriteActivity.toActivity(editHost, saved.getString("id"));
        DemocracyMeetingWriteActivity edit = startNext(editHost, DemocracyMeetingWriteActivity.class);
        AppTestRunner.idleUntil(() -> text(edit, R.id.title).length() > 0);
        assertEquals("民主评议党员", text(edit, R.id.content));
        // The edit form restores the member grid from the stored meeting, not only the text
        // fields.
        assertEquals(1, ((GridView) edit.findViewById(R.id.gridView)).getAdapter().getCount());

        // "发布" on my list opens a blank form again, not the meeting edited last
        DemocracyMeetingListMyActivity mine = Robolectric.buildActivity(DemocracyMeetingListMyActivity.class).setup().get();
        click(mine, R.id.parentGroup);
        DemocracyMeetingWriteActivity fresh = startNext(mine, DemocracyMeetingWriteActivity.class);
        idleFor(300);
        // An empty title shows that the form opened from my list carries nothing over from the
        // meeting edited before.
        assertEquals("", text(fresh, R.id.title));
    }

    @Test
    public void job9_writeDemocracyMeetingSummary() throws Exception {
        AppTestRunner.signIn();
        // meeting 36 is in progress (status 1): its owner sees the summary button
        DemocracyMeetingMyDetailActivity mine = Robolectric.buildActivity(DemocracyMeetingMyDetailActivity.class,
                new Intent().putExtra("democracyMeetingId", "36")).setup().get();
        // finish_lay becomes visible only once the detail loads for a meeting whose owner may
        // write its summary.
        AppTestRunner.idleUntil(() -> mine.findViewById(R.id.finish_lay).getVisibility() == View.VISIBLE);
        click(mine, R.id.finish_btn);
        DemocracyMeetingSummaryWriteActivity write = startNext(mine, DemocracyMeetingSummaryWriteActivity.class);

        ((EditText) write.findViewById(R.id.content)).setText("民主评议会总结 job9");
        click(write, R.id.add_image);
        // add_image starts a picker activity; its result is simulated with a
        // CameraSdkParameterInfo under the extra key the form reads, carrying the path of a
        // temporary PNG.
        Intent pick = shadowOf(write).getNextStartedActivity();
        CameraSdkParameterInfo info = new CameraSdkParameterInfo();
        info.setImage_list(new ArrayList<>(List.of(photo().getAbsolutePath())));
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra_camerasdk_parameter", info));
        com.elretec.zhdj.view.DelImageview image = findImage(write);
        // The photo has an id only after its upload completes; submitting before then would send
        // the summary without the image id.
        AppTestRunner.idleUntil(() -> image.getBean().getId() != null);

        click(write, R.id.submmit_btn);
        AppTestRunner.idleUntil(write::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The summary is fetched by meeting id, and the stored image id must equal the one the
        // form's image got.
        JSONObject summary = call(CUrl.getDemocracyMeetingSummary, "democracyMeetingId", "36").getJSONObject("data");
        assertEquals("民主评议会总结 job9", summary.getString("content"));
        assertEquals(image.getBean().getId(), summary.getJSONArray("images").getJSONObject(0).getString("id"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void forms_missingFieldsAndForeignLinksSendNothing() throws Exception {
        AppTestRunner.signIn();
        Activity writeHost = host();
        // A null id opens a blank form for a new meeting.
        DemocracyMeetingWriteActivity.toActivity(writeHost, null);
        DemocracyMeetingWriteActivity write = startNext(writeHost, DemocracyMeetingWriteActivity.class);
        ((EditText) write.findViewById(R.id.title)).setText("没有人员的民主评议会");
        ((EditText) write.findViewById(R.id.pub_date)).setText("2026-12-20 09:00");
        ((EditText) write.findViewById(R.id.address)).setText("会议室");
        // Title, time and address are already set, so the first failing check is the empty
        // content.
        click(write, R.id.btn_sign_in);
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.content)).setText("内容");
        click(write, R.id.btn_sign_in);
        // With content filled, the missing member list is the last check that blocks submission.
        assertEquals("请至少选择一个人员", ShadowToast.getTextOfLatestToast());
        idleFor(300);
        assertFalse(write.isFinishing());
        // The idle, the unfinished screen and the null lookup together show that no request was
        // sent.
        assertNull(findMine("没有人员的民主评议会"));

        // The summary form is opened on meeting 37 with empty content, so submitting must stop at
        // the content check.
        DemocracyMeetingSummaryWriteActivity summary = Robolectric.buildActivity(DemocracyMeetingSummaryWriteActivity.class,
                new Intent().putExtra("id", "37")).setup().get();
        click(summary, R.id.submmit_btn);
        assertEquals("总结内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(summary.isFinishing());

        // a link of another scheme closes the write screen
        Intent foreign = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/DemocracyMeetingWriteActivity?id=35"));
        // A link whose scheme is not dangjianapp makes the write screen finish itself during
        // setup.
        assertTrue(Robolectric.buildActivity(DemocracyMeetingWriteActivity.class, foreign).setup().get().isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** A tap on row position of a list that takes taps through RecyclerItemClickListener. */
    private static void tap(RecyclerView list, int position) {
        // getChildAt takes a child index, which matches the adapter position only while the list
        // is unscrolled.
        View row = list.getChildAt(position);
        // The tap lands at the row's centre, in the RecyclerView's own coordinates, since getLeft
        // and getTop are relative to the parent.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50 ms apart read as a single tap, not as a drag or a
        // long press.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A democracy meeting of the signed-in user, written through the app's own call. */
    private static String writeMeeting(String title) throws Exception {
        // memberIds "1" gives the meeting one member so the backend accepts it.
        call(CUrl.writeDemocracyMeeting, "title", title, "startTime", "2026-12-20 09:00", "address", "会议室",
                "description", "说明", "memberIds", "1");
        // If the write was not stored, findMine returns null and getString throws a
        // NullPointerException here, failing the test at the write.
        return findMine(title).getString("id");
    }

    private static JSONObject findMine(String title) throws Exception {
        // A linear scan over the user's own meetings; the first matching title wins, so duplicate
        // titles always resolve to the earliest one listed, and no match returns null.
        for (Object o : call(CUrl.getMyDemocracyMeetingList).getJSONArray("data")) {
            if (title.equals(((JSONObject) o).getString("title"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }
}
