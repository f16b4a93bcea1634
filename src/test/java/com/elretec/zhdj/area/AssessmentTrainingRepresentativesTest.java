package com.elretec.zhdj.area;

import static com.elretec.zhdj.AppTestRunner.idleUntil;
import static com.elretec.zhdj.area.AssessmentTrainingTest.answerPicker;
import static com.elretec.zhdj.AppTestRunner.clickMenu;
import static com.elretec.zhdj.AppTestRunner.host;
import static com.elretec.zhdj.area.AssessmentTrainingTest.layOut;
import static com.elretec.zhdj.area.AssessmentTrainingTest.rows;
import static com.elretec.zhdj.area.AssessmentTrainingTest.start;
import static com.elretec.zhdj.AppTestRunner.started;
import static com.elretec.zhdj.area.AssessmentTrainingTest.tap;
import static com.elretec.zhdj.area.AssessmentTrainingTest.text;
import static com.elretec.zhdj.area.AssessmentTrainingTest.toastIs;
import static com.elretec.zhdj.area.AssessmentTrainingTest.uploaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.entity.PublicityStepJson;
import com.elretec.zhdj.entity.RepresentativeLsitJson;
import com.elretec.zhdj.entity.RotatingTrainingLsitJson;
import com.elretec.zhdj.entity.RotatingTrainingMemberJson;
import com.elretec.zhdj.ui.activity.CurriculumDetailActivity;
import com.elretec.zhdj.ui.activity.CurriculumSignManagerActivity;
import com.elretec.zhdj.ui.activity.MyCurriculumDetailActivity;
import com.elretec.zhdj.ui.activity.MyRotatingTrainingDetailActivity;
import com.elretec.zhdj.ui.activity.PublicityStepMyListActivity;
import com.elretec.zhdj.ui.activity.RepresentativeAdviceActivity;
import com.elretec.zhdj.ui.activity.RepresentativeDetailActivity;
import com.elretec.zhdj.ui.activity.RepresentativeLsitActivity;
import com.elretec.zhdj.ui.activity.RepresentativeMyDetailActivity;
import com.elretec.zhdj.ui.activity.RepresentativeMyLsitActivity;
import com.elretec.zhdj.ui.activity.RotatingTrainingApply;
import com.elretec.zhdj.ui.activity.RotatingTrainingDetailActivity;
import com.elretec.zhdj.ui.activity.RotatingTrainingLsitActivity;
import com.elretec.zhdj.ui.activity.RotatingTrainingMyLsitActivity;
import com.elretec.zhdj.ui.activity.SignQrcodeActivity;
import com.elretec.zhdj.ui.activity.WriteRepresentativeActivity;
import com.elretec.zhdj.ui.activity.WriteRepresentativeAdvice;
import com.elretec.zhdj.ui.activity.WriteRepresentativeAdviceStep;
import com.elretec.zhdj.ui.activity.WriteRotatingTrainingActivity;
import com.elretec.zhdj.ui.activity.WriteRotatingTrainingCurriculumActivity;
import com.elretec.zhdj.view.DelImageview;
import com.elretec.zhdj_sjkg.R;

import cn.hugo.android.scanner.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Representatives and training: studio, suggestions and follow-ups, rotating training, courses. */
@RunWith(AppTestRunner.class)
public class AssessmentTrainingRepresentativesTest {

    /**
     * Runs before every test, including the rule and error-path tests, so each screen opens with a
     * session in place.
     */
    @Before
    public void signIn() throws Exception {
        AppTestRunner.signIn();
    }

    /** Opens a screen from its dangjianapp:// link, as the system does for a link a web page hands over. */
    static <T extends Activity> T link(Class<T> type, String link) {
        // ACTION_VIEW with the parsed link lets the activity read its query parameters from the
        // intent data; the tests show a title parameter ending up in head_title and an id
        // switching a form into edit mode.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Naming the component explicitly skips intent-filter resolution, so the link only has to
        // carry parameters; the package string must equal the app's application id.
        intent.setClassName("com.elretec.zhdj_sjkg", type.getName());
        // setup() runs create, start and resume, so the returned activity already has its views
        // inflated and its first loads posted.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Casts the view to EditText, so an id that names any other widget type throws
     * ClassCastException.
     */
    static void set(Activity form, int id, String value) {
        ((EditText) form.findViewById(id)).setText(value);
    }

    /** Picks the date and time in the SelectDateTimeDialog that the date field opens. */
    static void pickDate(Activity form) throws Exception {
        // Tapping the field opens the date-time dialog, and the latest dialog is taken to be that
        // one.
        tap(form.findViewById(R.id.pub_date));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Accepting the positive button keeps the dialog's preset value, which is enough for forms
        // that only require a time to be chosen.
        tap(dialog.findViewById(R.id.positiveButton));
        // Fails early if the pick wrote nothing back, because the forms otherwise refuse submit
        // with their "choose a time" toast.
        assertFalse(text(form, R.id.pub_date).isEmpty());
    }

    /**
     * Presses OK on the most recent AlertDialog only; an older dialog still on screen is ignored.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the request and callbacks posted by the click run before the
        // caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps row order, so an indexOf on the result is also the RecyclerView position that layOut
     * expects.
     */
    static List<String> representativeTitles(List<RepresentativeLsitJson> rows) {
        List<String> out = new ArrayList<>();
        for (RepresentativeLsitJson row : rows) {
            out.add(row.title);
        }
        return out;
    }

    /**
     * Same order-preserving title mapping for rotating-training rows.
     */
    static List<String> trainingTitles(List<RotatingTrainingLsitJson> rows) {
        List<String> out = new ArrayList<>();
        for (RotatingTrainingLsitJson row : rows) {
            out.add(row.title);
        }
        return out;
    }

    /**
     * Same order-preserving title mapping for follow-up steps.
     */
    static List<String> stepTitles(List<PublicityStepJson> rows) {
        List<String> out = new ArrayList<>();
        for (PublicityStepJson row : rows) {
            out.add(row.title);
        }
        return out;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void job1_representativesStudioListMyListAndDetails() throws Exception {
        // start launches the list, and rows returns the data list behind the RecyclerView adapter.
        RepresentativeLsitActivity list = start(RepresentativeLsitActivity.class);
        List<RepresentativeLsitJson> all = rows(list, R.id.listView);
        // indexOf gives -1 when the title is missing, which the next assertion rejects before
        // layOut is called.
        int at = representativeTitles(all).indexOf("representative title 1");
        assertTrue(at >= 0);
        // layOut measures and lays out the list and returns the row view at that position, so
        // clicks and text lookups work off-screen.
        View row = layOut((RecyclerView) list.findViewById(R.id.listView), at);
        assertEquals("representative address 1", text(row, R.id.address));
        row.performClick();
        // started takes the activity the click launched, checks it is this class and builds it.
        final RepresentativeDetailActivity detail = started(list, RepresentativeDetailActivity.class);
        // idleUntil keeps running queued work until the condition holds; for this seeded record
        // the loaded detail hides its bottom view.
        idleUntil(() -> detail.findViewById(R.id.bottom).getVisibility() == View.GONE);
        assertFalse(detail.isFinishing());

        // parentGroup is the header's menu trigger; clickMenu then picks one entry, so the trigger
        // has to be clicked again before each pick.
        list.findViewById(R.id.parentGroup).performClick();
        clickMenu(R.id.tv_menu1);
        started(list, WriteRepresentativeActivity.class);
        list.findViewById(R.id.parentGroup).performClick();
        clickMenu(R.id.tv_menu2);
        // The second menu entry opens the signed-in user's own studio records.
        RepresentativeMyLsitActivity mine = started(list, RepresentativeMyLsitActivity.class);
        List<RepresentativeLsitJson> my = rows(mine, R.id.listView);
        assertTrue(representativeTitles(my).contains("representative title 2"));
        // Opens the first of "my" records, whatever its title.
        layOut((RecyclerView) mine.findViewById(R.id.listView), 0).performClick();
        RepresentativeMyDetailActivity myDetail = started(mine, RepresentativeMyDetailActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(myDetail.isFinishing());
    }

    @Test
    public void job2_studioRecordIsCreatedWithAPhotoAndTimeThenEdited() throws Exception {
        // Without an id parameter the form opens empty and submit creates a new record.
        WriteRepresentativeActivity form = link(WriteRepresentativeActivity.class, "dangjianapp://WriteRepresentativeActivity");
        set(form, R.id.title, "学习二十大精神座谈");
        // A time is required; the rule test shows submit is refused with only a title.
        pickDate(form);
        set(form, R.id.address, "党员活动室");
        set(form, R.id.representUser, "王代表");
        set(form, R.id.liaisonUser, "李联络员");
        set(form, R.id.content, "听取党员群众意见");
        set(form, R.id.agenda, "一、学习；二、座谈");
        // The picker that add_image opens is answered by answerPicker, which adds a DelImageview
        // to image_contain.
        tap(form.findViewById(R.id.add_image));
        answerPicker(form);
        ViewGroup images = (ViewGroup) form.findViewById(R.id.image_contain);
        // uploaded checks the picked photo finished uploading, so the submit below carries it.
        uploaded((DelImageview) images.getChildAt(0));
        tap(form.findViewById(R.id.btn_sign_in));
        // toastIs waits for and compares the latest toast; the create path shows the
        // submit-success text, and the edit path below shows a different save text.
        toastIs("提交成功");
        assertTrue(form.isFinishing());

        RepresentativeMyLsitActivity mine = start(RepresentativeMyLsitActivity.class);
        List<RepresentativeLsitJson> my = rows(mine, R.id.listView);
        // The new record's id is found by its title in the user's list; + "" turns the id into the
        // String the link needs.
        String id = my.get(representativeTitles(my).indexOf("学习二十大精神座谈")).id + "";

        // With id set the same activity loads that record for editing, and the title parameter
        // replaces the header text.
        final WriteRepresentativeActivity edit = link(WriteRepresentativeActivity.class,
                "dangjianapp://WriteRepresentativeActivity?id=" + id + "&title=编辑工作室");
        assertEquals("编辑工作室", text(edit, R.id.head_title));
        // Fields are filled after an asynchronous load, so the test waits instead of asserting at
        // once.
        idleUntil(() -> text(edit, R.id.title).equals("学习二十大精神座谈"));
        assertEquals("王代表", text(edit, R.id.representUser));
        // The saved photo is restored into the image container as one child.
        assertEquals(1, ((ViewGroup) edit.findViewById(R.id.image_contain)).getChildCount());
        set(edit, R.id.title, "学习二十大精神座谈（改）");
        tap(edit.findViewById(R.id.btn_sign_in));
        toastIs("保存成功");
        // A fresh list instance reloads from the server, which proves the edit was stored and not
        // only shown locally.
        RepresentativeMyLsitActivity again = start(RepresentativeMyLsitActivity.class);
        assertTrue(representativeTitles(rows(again, R.id.listView)).contains("学习二十大精神座谈（改）"));
    }

    @Test
    public void job3_aSuggestionIsSubmitted() throws Exception {
        // id=238 names the record the suggestion is attached to.
        WriteRepresentativeAdvice form = link(WriteRepresentativeAdvice.class,
                "dangjianapp://WriteRepresentativeAdvice?id=238&title=我要提建议");
        assertEquals("我要提建议", text(form, R.id.head_title));
        set(form, R.id.ogName, "街道办");
        set(form, R.id.title, "建议增设社区健身器材");
        // Both required fields are filled; the rule test shows the department field is checked
        // first, then the suggestion text.
        tap(form.findViewById(R.id.btn_sign_in));
        toastIs("提交成功");
        assertTrue(form.isFinishing());
    }

    @Test
    public void job4_suggestionDetailWithFollowUpsAddAndDeleteMine() throws Exception {
        // The detail is keyed by publicityId and loads the suggestion with its follow-up steps.
        RepresentativeAdviceActivity detail = link(RepresentativeAdviceActivity.class,
                "dangjianapp://RepresentativeAdviceActivity?publicityId=229&title=意见详情");
        assertEquals("意见详情", text(detail, R.id.head_title));
        assertTrue(stepTitles(rows(detail, R.id.listView)).contains("publicityStep title 1"));
        assertEquals("publicity title 1", text(detail, R.id.title));

        // The first menu entry opens the follow-up form for this suggestion.
        detail.findViewById(R.id.parentGroup).performClick();
        clickMenu(R.id.tv_menu1);
        WriteRepresentativeAdviceStep step = started(detail, WriteRepresentativeAdviceStep.class);
        set(step, R.id.title, "已联系街道办落实");
        tap(step.findViewById(R.id.btn_sign_in));
        toastIs("提交成功");
        assertTrue(step.isFinishing());
        // A new detail instance is opened because the old one does not necessarily refresh after
        // the step form finishes.
        RepresentativeAdviceActivity again = link(RepresentativeAdviceActivity.class,
                "dangjianapp://RepresentativeAdviceActivity?publicityId=229&title=意见详情");
        assertTrue(stepTitles(rows(again, R.id.listView)).contains("已联系街道办落实"));

        again.findViewById(R.id.parentGroup).performClick();
        // The second menu entry lists only the follow-ups the user wrote, which are the ones that
        // offer delete.
        clickMenu(R.id.tv_menu2);
        PublicityStepMyListActivity mine = started(again, PublicityStepMyListActivity.class);
        // my is the same list object the adapter holds, so the wait below sees the row disappear
        // when the activity removes it.
        final List<PublicityStepJson> my = rows(mine, R.id.listView);
        final int at = stepTitles(my).indexOf("已联系街道办落实");
        assertTrue(at >= 0);
        final PublicityStepJson written = my.get(at);
        // delete_lay inside the row asks for confirmation before deleting.
        layOut((RecyclerView) mine.findViewById(R.id.listView), at).findViewById(R.id.delete_lay).performClick();
        confirm();
        // Waits on the removed object rather than a count, so an unrelated list change cannot
        // satisfy it.
        idleUntil(() -> !my.contains(written));
        // Reopening the detail checks the delete reached the server.
        RepresentativeAdviceActivity after = link(RepresentativeAdviceActivity.class,
                "dangjianapp://RepresentativeAdviceActivity?publicityId=229&title=意见详情");
        assertFalse(stepTitles(rows(after, R.id.listView)).contains("已联系街道办落实"));
    }

    @Test
    public void job5_rotatingTrainingCreateListDetailCommentAndCancel() throws Exception {
        RotatingTrainingLsitActivity list = start(RotatingTrainingLsitActivity.class);
        List<RotatingTrainingLsitJson> all = rows(list, R.id.listView);
        // The seeded training is chosen by title so its existing comments can be checked.
        int seeded = trainingTitles(all).indexOf("rotatingTraining title 1");
        layOut((RecyclerView) list.findViewById(R.id.listView), seeded).performClick();
        final RotatingTrainingDetailActivity detail = started(list, RotatingTrainingDetailActivity.class);
        // its seeded comments show under the page
        idleUntil(() -> ((GridView) detail.findViewById(R.id.gridview)).getAdapter().getCount() > 0);
        // The comment heading is visible once the comment grid has items.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_title).getVisibility());

        // create from the menu
        list.findViewById(R.id.parentGroup).performClick();
        clickMenu(R.id.tv_menu1);
        WriteRotatingTrainingActivity form = started(list, WriteRotatingTrainingActivity.class);
        set(form, R.id.title, "第一期党员轮训");
        pickDate(form);
        set(form, R.id.address, "党校");
        set(form, R.id.content, "轮训内容");
        // The training form takes a single logo image; without it submit is refused with its own
        // message.
        tap(form.findViewById(R.id.add_avatar));
        answerPicker(form);
        uploaded((DelImageview) form.findViewById(R.id.avatar));
        tap(form.findViewById(R.id.btn_sign_in));
        toastIs("提交成功");
        assertTrue(form.isFinishing());

        list.findViewById(R.id.parentGroup).performClick();
        clickMenu(R.id.tv_menu2);
        RotatingTrainingMyLsitActivity mine = started(list, RotatingTrainingMyLsitActivity.class);
        List<RotatingTrainingLsitJson> my = rows(mine, R.id.listView);
        int at = trainingTitles(my).indexOf("第一期党员轮训");
        assertTrue(at >= 0);
        RotatingTrainingLsitJson created = my.get(at);

        // edit form is filled with it
        Activity host = host();
        // Passing the id opens the form in edit mode, loaded from the server.
        WriteRotatingTrainingActivity.toActivity(host, created.id + "");
        final WriteRotatingTrainingActivity edit = started(host, WriteRotatingTrainingActivity.class);
        idleUntil(() -> text(edit, R.id.title).equals("第一期党员轮训"));
        assertEquals("党校", text(edit, R.id.address));

        // my detail: comment, then cancel
        layOut((RecyclerView) mine.findViewById(R.id.listView), at).performClick();
        final MyRotatingTrainingDetailActivity myDetail = started(mine, MyRotatingTrainingDetailActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // comment_edit opens a dialog with a message field and a send button.
        tap(myDetail.findViewById(R.id.comment_edit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message)).setText("这期轮训安排得很好，收获很大");
        dialog.findViewById(R.id.send_btn).performClick();
        final GridView comments = (GridView) myDetail.findViewById(R.id.gridview);
        // The training is new, so a count of one means the comment just sent is shown.
        idleUntil(() -> comments.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, comments.getVisibility());
        // On this page parentGroup is the cancel action and asks for confirmation.
        myDetail.findViewById(R.id.parentGroup).performClick();
        confirm();
        // After the action the page hides the button's first child instead of removing it.
        idleUntil(() -> ((ViewGroup) myDetail.findViewById(R.id.parentGroup)).getChildAt(0).getVisibility() == View.INVISIBLE);

        // the comment is kept with it
        RotatingTrainingDetailActivity.toActivity(host, created.id + "");
        final RotatingTrainingDetailActivity seen = started(host, RotatingTrainingDetailActivity.class);
        idleUntil(() -> ((GridView) seen.findViewById(R.id.gridview)).getAdapter().getCount() == 1);

        // an ongoing one is finished from my detail
        MyRotatingTrainingDetailActivity.toActivity(host, "249");
        final MyRotatingTrainingDetailActivity ongoing = started(host, MyRotatingTrainingDetailActivity.class);
        final ViewGroup operate = (ViewGroup) ongoing.findViewById(R.id.parentGroup);
        // Waiting for the button label makes sure the click lands after the page has loaded the
        // state.
        idleUntil(() -> ((TextView) operate.getChildAt(0)).getText().toString().equals("结束轮训"));
        operate.performClick();
        confirm();
        // As with cancel, success hides the button's first child.
        idleUntil(() -> operate.getChildAt(0).getVisibility() == View.INVISIBLE);

        // The apply screen takes the whole row object, not an id, and shows its title and address
        // from it.
        RotatingTrainingApply.toActivity(host, created);
        RotatingTrainingApply apply = started(host, RotatingTrainingApply.class);
        idleUntil(() -> text(apply, R.id.title).equals("第一期党员轮训"));
        assertEquals("党校", text(apply, R.id.address));
        assertFalse(apply.isFinishing());
    }

    @Test
    public void job6_aCourseIsAddedToATrainingThenEdited() throws Exception {
        // id=247 is the training, and without cid the form adds a course to it.
        WriteRotatingTrainingCurriculumActivity form = link(WriteRotatingTrainingCurriculumActivity.class,
                "dangjianapp://WriteRotatingTrainingCurriculumActivity?id=247&title=添加课程");
        set(form, R.id.title, "党章学习课");
        pickDate(form);
        set(form, R.id.address, "第一教室");
        set(form, R.id.content, "逐条学习党章");
        tap(form.findViewById(R.id.add_image));
        answerPicker(form);
        uploaded((DelImageview) ((ViewGroup) form.findViewById(R.id.image_contain)).getChildAt(0));
        tap(form.findViewById(R.id.btn_sign_in));
        toastIs("提交成功");
        assertTrue(form.isFinishing());

        // Adding cid=26 opens an existing seeded course of the same training for editing.
        final WriteRotatingTrainingCurriculumActivity edit = link(WriteRotatingTrainingCurriculumActivity.class,
                "dangjianapp://WriteRotatingTrainingCurriculumActivity?id=247&cid=26&title=编辑课程");
        idleUntil(() -> text(edit, R.id.title).equals("curriculum title 1"));
        set(edit, R.id.address, "第二教室");
        tap(edit.findViewById(R.id.btn_sign_in));
        toastIs("保存成功");
        // A new instance reloads the course, so the changed address must have been saved.
        final WriteRotatingTrainingCurriculumActivity again = link(WriteRotatingTrainingCurriculumActivity.class,
                "dangjianapp://WriteRotatingTrainingCurriculumActivity?id=247&cid=26&title=编辑课程");
        idleUntil(() -> text(again, R.id.address).equals("第二教室"));
    }

    @Test
    public void job7_coursePageSignsInWithTheScannedCode() throws Exception {
        // The page URL is itself a query value, so Uri.encode keeps its own ? and & from splitting
        // the link's parameters.
        CurriculumDetailActivity page = link(CurriculumDetailActivity.class,
                "dangjianapp://CurriculumDetailActivity?title=党章学习课&url=" + Uri.encode(WebMiscTest.notice()) + "&cid=27");
        assertEquals("党章学习课", text(page, R.id.head_title));
        // page returns the URL the page's web view loaded, which must equal the one passed in.
        assertEquals(WebMiscTest.notice(), WebMiscTest.page(page));
        // The action button starts the scanner; getNextStartedActivity returns that intent without
        // running it.
        page.findViewById(R.id.parentGroup).performClick();
        Intent scan = shadowOf(page).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        Intent result = new Intent();
        result.putExtra("result", "sign-27");
        // receiveResult delivers what the scanner would return, a "result" extra, so the page
        // sends the sign-in and shows the success toast.
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, result);
        toastIs("操作成功");
    }

    @Test
    public void job8_myCoursePageShowsMySignInCode() throws Exception {
        // qrCodeImage is the image the code screen shows; the page only hands it on.
        MyCurriculumDetailActivity page = link(MyCurriculumDetailActivity.class,
                "dangjianapp://MyCurriculumDetailActivity?title=我的课程&url=" + Uri.encode(WebMiscTest.notice()) + "&cid=27&qrCodeImage=http://127.0.0.1/qr.png");
        assertEquals("我的课程", text(page, R.id.head_title));
        assertEquals(WebMiscTest.notice(), WebMiscTest.page(page));
        // On "my" course page the action button opens the code screen instead of the scanner.
        page.findViewById(R.id.parentGroup).performClick();
        started(page, SignQrcodeActivity.class);
    }

    @Test
    public void job9_courseSignInManagementTogglesAnAttendee() throws Exception {
        CurriculumSignManagerActivity manager = link(CurriculumSignManagerActivity.class,
                "dangjianapp://CurriculumSignManagerActivity?id=247&cid=26");
        // Row 0 is the member whose sign-in state is toggled; its state is read first so the test
        // works whether it starts signed in or not.
        List<RotatingTrainingMemberJson> members = rows(manager, R.id.listView);
        final RotatingTrainingMemberJson first = members.get(0);
        final boolean was = first.isSignCurriculum;
        // The status checkbox sends the change straight away.
        layOut((RecyclerView) manager.findViewById(R.id.listView), 0).findViewById(R.id.status).performClick();
        // The activity updates the same row object, so waiting on it tracks the server reply.
        idleUntil(() -> first.isSignCurriculum != was);

        // A reload checks that both the stored flag and the checkbox drawn from it show the
        // flipped state.
        CurriculumSignManagerActivity again = link(CurriculumSignManagerActivity.class,
                "dangjianapp://CurriculumSignManagerActivity?id=247&cid=26");
        List<RotatingTrainingMemberJson> reloaded = rows(again, R.id.listView);
        assertEquals(!was, reloaded.get(0).isSignCurriculum);
        assertEquals(!was, ((CheckBox) layOut((RecyclerView) again.findViewById(R.id.listView), 0).findViewById(R.id.status)).isChecked());

        // "全选" and submit signs every attendee in
        again.findViewById(R.id.parentGroup).performClick();
        // Select-all reveals a submit bar that stays hidden in single-toggle use.
        assertEquals(View.VISIBLE, again.findViewById(R.id.submmit_lay).getVisibility());
        tap(again.findViewById(R.id.btn_submmit));
        // The bar hides again after a successful submit, which is what the wait relies on.
        idleUntil(() -> again.findViewById(R.id.submmit_lay).getVisibility() == View.GONE);
        CurriculumSignManagerActivity after = link(CurriculumSignManagerActivity.class,
                "dangjianapp://CurriculumSignManagerActivity?id=247&cid=26");
        // The explicit type witness is needed because rows is generic and the for-each needs a
        // concrete element type.
        for (RotatingTrainingMemberJson member : AssessmentTrainingTest.<RotatingTrainingMemberJson>rows(after, R.id.listView)) {
            assertTrue(member.isSignCurriculum);
        }
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void formsWithAMissingFieldShowTheirMessageAndSendNothing() throws Exception {
        // Submitting an empty studio form reports the topic first, so field checks run in form
        // order and stop at the first gap.
        WriteRepresentativeActivity studio = link(WriteRepresentativeActivity.class, "dangjianapp://WriteRepresentativeActivity");
        tap(studio.findViewById(R.id.btn_sign_in));
        assertEquals("请填写议题", ShadowToast.getTextOfLatestToast());
        set(studio, R.id.title, "没有时间的工作室");
        tap(studio.findViewById(R.id.btn_sign_in));
        // With a topic but no time, the time check fires next and the form stays open.
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        assertFalse(studio.isFinishing());

        // The suggestion form checks the responsible department before the suggestion text.
        WriteRepresentativeAdvice advice = link(WriteRepresentativeAdvice.class, "dangjianapp://WriteRepresentativeAdvice?id=238");
        tap(advice.findViewById(R.id.btn_sign_in));
        assertEquals("请填写责任部门", ShadowToast.getTextOfLatestToast());
        set(advice, R.id.ogName, "街道办");
        tap(advice.findViewById(R.id.btn_sign_in));
        assertEquals("请填写意见建议", ShadowToast.getTextOfLatestToast());

        // The follow-up form has a single required content field.
        WriteRepresentativeAdviceStep step = link(WriteRepresentativeAdviceStep.class,
                "dangjianapp://WriteRepresentativeAdviceStep?publicityId=229");
        tap(step.findViewById(R.id.btn_sign_in));
        assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());

        // Every training field but the logo is filled, to isolate the logo rule.
        WriteRotatingTrainingActivity training = start(WriteRotatingTrainingActivity.class);
        set(training, R.id.title, "没有标志的轮训");
        pickDate(training);
        set(training, R.id.address, "党校");
        set(training, R.id.content, "内容");
        tap(training.findViewById(R.id.btn_sign_in));
        assertEquals("请选择标志图片", ShadowToast.getTextOfLatestToast());
        assertFalse(training.isFinishing());
        // Fresh lists confirm that neither refused form sent a record.
        RotatingTrainingMyLsitActivity mine = start(RotatingTrainingMyLsitActivity.class);
        assertFalse(trainingTitles(rows(mine, R.id.listView)).contains("没有标志的轮训"));
        RepresentativeMyLsitActivity myStudios = start(RepresentativeMyLsitActivity.class);
        assertFalse(representativeTitles(rows(myStudios, R.id.listView)).contains("没有时间的工作室"));
    }

    @Test
    public void aShortCommentIsRefusedAndAMissingRecordClosesItsDetail() throws Exception {
        Activity host = host();
        // Record 248 is used only for its comment dialog.
        MyRotatingTrainingDetailActivity.toActivity(host, "248");
        MyRotatingTrainingDetailActivity myDetail = started(host, MyRotatingTrainingDetailActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        tap(myDetail.findViewById(R.id.comment_edit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message)).setText("太短");
        dialog.findViewById(R.id.send_btn).performClick();
        // Comments under ten characters are refused by the dialog itself.
        assertEquals("字数不能少于10个字符", ShadowToast.getTextOfLatestToast());
        // The dialog stays open so the text can be lengthened and sent again.
        assertTrue(dialog.isShowing());

        // An id with no record makes the detail show a not-found toast and finish itself.
        RepresentativeDetailActivity.toActivity(host, "999999");
        final RepresentativeDetailActivity missing = started(host, RepresentativeDetailActivity.class);
        toastIs("记录不存在");
        assertTrue(missing.isFinishing());
    }
}
