/*
 * Covers the democratic assessment screens (self, peer and branch secretary) and the 三亮三比
 * show-contrast screens, and holds the helpers that AssessmentTrainingRepresentativesTest imports
 * statically. The helpers open activities, wait for a RecyclerView to fill and return its
 * adapter's list, force a row's layout so its views can be read or clicked, send touch taps for
 * lists that listen for touches, answer the photo picker with a real JPEG, and wait for an image
 * upload. Each test walks from a list to a detail or form, submits, waits for the toast, and
 * checks a freshly opened screen. Seeded data supplies years 2025 and 2026 and member ids 259, 260
 * and 261.
 */
package com.elretec.zhdj.area;

import static com.elretec.zhdj.AppTestRunner.clickMenu;
import static com.elretec.zhdj.AppTestRunner.started;
import static com.elretec.zhdj.AppTestRunner.host;
import static com.elretec.zhdj.AppTestRunner.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.entity.SelfAssessmentCommentJson;
import com.elretec.zhdj.entity.SelfAssessmentListUserJson;
import com.elretec.zhdj.entity.ShowContrastLsitJson;
import com.elretec.zhdj.ui.activity.AdminLookOrganizationActivity;
import com.elretec.zhdj.ui.activity.SelfAssessmentDetailActivity;
import com.elretec.zhdj.ui.activity.SelfAssessmentMainListActivity;
import com.elretec.zhdj.ui.activity.SelfAssessmentUserListActivity;
import com.elretec.zhdj.ui.activity.ShowContrastActivityPub;
import com.elretec.zhdj.ui.activity.ShowContrastDetailActivity;
import com.elretec.zhdj.ui.activity.ShowContrastListActivity;
import com.elretec.zhdj.ui.activity.ShowContrastMyListActivity;
import com.elretec.zhdj.ui.activity.ShowContrastSearchListActivity;
import com.elretec.zhdj.ui.activity.ShujiAssessmentUserListActivity;
import com.elretec.zhdj.ui.activity.ShujiWriteAssessmentCommentActivity;
import com.elretec.zhdj.ui.activity.ShujiYearListActivity;
import com.elretec.zhdj.ui.activity.WriteOtherAssessmentCommentActivity;
import com.elretec.zhdj.ui.activity.WriteSelfAssessmentCommentActivity;
import com.elretec.zhdj.ui.fragment.SelfAssessmentUserResultFragment;
import com.elretec.zhdj.ui.fragment.SelfAssessmentYearLisFragment;
import com.elretec.zhdj.ui.fragment.SelfAssessmentZhibuResultFragment;
import com.elretec.zhdj.ui.fragment.ShowContrastListFragment;
import com.elretec.zhdj.view.DelImageview;
import com.elretec.zhdj_sjkg.R;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import core.adapter.ArrayWapperRecycleAdapter;
import core.view.SearchEdt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Assessment and contrast: democratic assessment (self / peer / branch) and 三亮三比. */
@RunWith(AppTestRunner.class)
public class AssessmentTrainingTest {

    /**
     * Runs before every test so each screen opens with a signed-in user.
     */
    @Before
    public void signIn() throws Exception {
        AppTestRunner.signIn();
    }

    // ------------------------------------------------------------------ helpers

    static <T extends Activity> T start(Class<T> type) {
        // Builds the activity from an explicit intent with no extras or data, then runs create,
        // start and resume; screens that need parameters are opened through toActivity or link
        // instead.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> rows(View root, int listId) throws Exception {
        final RecyclerView list = (RecyclerView) root.findViewById(listId);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Casts to ArrayWapperRecycleAdapter, so any other adapter type throws here; T is
        // unchecked and a wrong element type only fails where a row is used.
        return ((ArrayWapperRecycleAdapter<T>) list.getAdapter()).getmObjects();
    }

    static <T> List<T> rows(Activity activity, int listId) throws Exception {
        // Searches the whole decor view so ids in the activity's layout and its header are both
        // found.
        return rows(activity.getWindow().getDecorView(), listId);
    }

    /**
     * Gives the list a fixed 1080×1920 size and lays it out, since under Robolectric it may have
     * no size and bind no rows.
     */
    static View layOut(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // scrollToPosition takes effect only on the next layout, so the second measure and layout
        // pass is what binds a row that started off screen.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Without that second pass the holder for a far position can be null and reading itemView
        // would throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row at position as a finger would (lists that take clicks through RecyclerItemClickListener). */
    static void tapRow(RecyclerView list, int position) {
        // Binds the row first so its position inside the list is known.
        View child = layOut(list, position);
        // getLeft and getTop are relative to the list, which is the frame in which the list reads
        // its touch events, so the middle of the row is hit.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // A DOWN then an UP 50 ms later at the same point reads as a short tap to a gesture-based
        // item listener.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Drains the main looper so any work posted from the tap, such as starting the next
        // screen, has run when the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a view whose listener xUtils' @Event set: its handler drops a click that comes within
     * 300 ms of the one before (a static time), so that time is moved back first.
     */
    static void tap(View view) throws Exception {
        AppTestRunner.tap(view);
    }

    /**
     * Works for any TextView subclass, so EditText and Button text, like the submit button label,
     * can be read the same way.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Waits until the newest toast has exactly this text, so the caller can follow async submits
     * without fixed sleeps.
     */
    static void toastIs(String text) throws Exception {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> List<F> fragments(FragmentActivity activity, Class<F> type) throws Exception {
        List<F> out = new ArrayList<>();
        idleUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    return true;
                }
            }
            return false;
        });
        // Fragments whose view is not created yet are left out, so the count reflects pages that
        // exist at this point.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                out.add((F) f);
            }
        }
        return out;
    }

    /** Answers the photo picker that form started with one picture. */
    static void answerPicker(Activity form) throws Exception {
        // Takes the next started intent, so this must be called right after the tap that opens the
        // picker or an earlier intent would be read.
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals("com.muzhi.camerasdk.PhotoPickActivity", pick.getComponent().getClassName());
        // Writes a real 8×8 JPEG to a temp file so the form can decode and upload it as it would a
        // camera picture.
        File file = File.createTempFile("pick", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        CameraSdkParameterInfo info = new CameraSdkParameterInfo();
        ArrayList<String> images = new ArrayList<>();
        images.add(file.getPath());
        // The picker's result is a CameraSdkParameterInfo holding the list of chosen paths, here
        // one.
        info.setImage_list(images);
        Intent result = new Intent();
        result.putExtra("extra_camerasdk_parameter", info);
        // Delivers RESULT_OK for the picker request, which runs the form's onActivityResult and
        // starts the upload.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, result);
    }

    static void uploaded(final DelImageview view) throws Exception {
        // The bean gets an id only once the upload has answered, so this marks the point where
        // submitting includes the picture.
        idleUntil(() -> view.getBean() != null && view.getBean().getId() != null);
    }

    /**
     * Compares the member id as a string, not the name; a missing id throws AssertionError instead
     * of returning -1, so callers can use the result directly.
     */
    static int indexOfName(List<SelfAssessmentListUserJson> users, String id) {
        for (int i = 0; i < users.size(); i++) {
            if (id.equals(users.get(i).id + "")) {
                return i;
            }
        }
        throw new AssertionError("no member " + id);
    }

    static List<String> titles(List<ShowContrastLsitJson> rows) {
        List<String> out = new ArrayList<>();
        for (ShowContrastLsitJson row : rows) {
            out.add(row.getTitle());
        }
        return out;
    }

    static List<String> contents(List<SelfAssessmentCommentJson> rows) {
        List<String> out = new ArrayList<>();
        for (SelfAssessmentCommentJson row : rows) {
            out.add(row.getContent());
        }
        return out;
    }

    /**
     * A null userId and trueName open the signed-in user's own assessment; a member id and name
     * open that member's, with the name in the header.
     */
    static SelfAssessmentDetailActivity openAssessment(String year, String userId, String trueName) {
        Activity host = host();
        SelfAssessmentDetailActivity.toActivity(host, year, userId, trueName);
        return started(host, SelfAssessmentDetailActivity.class);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void job1_assessmentHomeListsYearsForSelfAndPeerEvaluationAndTheBranchEntry() throws Exception {
        // The home screen hosts two year-list tabs in a ViewPager: self assessment first, peer
        // evaluation second.
        SelfAssessmentMainListActivity home = start(SelfAssessmentMainListActivity.class);
        List<SelfAssessmentYearLisFragment> tabs = fragments(home, SelfAssessmentYearLisFragment.class);
        assertEquals(2, tabs.size());
        // each tab loads when it is first shown
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1);
        for (SelfAssessmentYearLisFragment tab : tabs) {
            List<String> years = rows(tab.getView(), R.id.listView);
            // Years come newest first, so 2026 is row 0 in both tabs.
            assertEquals("2026", years.get(0));
            assertTrue(years.contains("2025"));
        }
        RecyclerView self = (RecyclerView) tabs.get(0).getView().findViewById(R.id.listView);
        RecyclerView peer = (RecyclerView) tabs.get(1).getView().findViewById(R.id.listView);
        // A row's title and status come from its year and whether that round is still open: 2026
        // open, 2025 ended.
        assertEquals("2026年度自我评价", text(layOut(self, 0), R.id.title));
        assertEquals("进行中", text(layOut(self, 0), R.id.status));
        assertEquals("2025年度互评", text(layOut(peer, 1), R.id.title));
        assertEquals("已结束", text(layOut(peer, 1), R.id.status));

        // These rows take clicks through touch, so tapRow is used instead of performClick; self
        // rows open the detail and peer rows open the member list.
        tapRow(self, 0);
        started(home, SelfAssessmentDetailActivity.class);
        tapRow(peer, 0);
        started(home, SelfAssessmentUserListActivity.class);
        // The header action opens the branch secretary's year list.
        home.findViewById(R.id.parentGroup).performClick();
        started(home, ShujiYearListActivity.class);
    }

    @Test
    public void job2_mySelfAssessmentShowsResultsAndIsWrittenWithAPhoto() throws Exception {
        final SelfAssessmentDetailActivity detail = openAssessment("2026", null, null);
        // The year field fills once the detail has loaded, and the fragments below are read only
        // after that.
        idleUntil(() -> text(detail, R.id.year_tv).equals("2026"));
        assertEquals("自我评价", text(detail, R.id.head_title));
        SelfAssessmentUserResultFragment result = fragments(detail, SelfAssessmentUserResultFragment.class).get(0);
        assertEquals("0", text(result.getView(), R.id.excellent));
        List<SelfAssessmentCommentJson> comments = rows(result.getView(), R.id.listView);
        assertTrue(contents(comments).contains("comment content 3"));
        // The branch verdict fragment shows the democratic status and content kept for this user
        // and year.
        SelfAssessmentZhibuResultFragment verdict = fragments(detail, SelfAssessmentZhibuResultFragment.class).get(0);
        assertEquals("未评议", text(verdict.getView(), R.id.democraticStatus));
        assertTrue(text(verdict.getView(), R.id.democraticContent).contains("selfAssessment democraticContent 1"));

        // "我的自我批评" opens the form for the same year, filled with what is kept
        detail.findViewById(R.id.parentGroup).performClick();
        final WriteSelfAssessmentCommentActivity write = started(detail, WriteSelfAssessmentCommentActivity.class);
        assertEquals("2026年自我评价", text(write, R.id.head_title));
        // Waits for the saved text to load before typing, so the load cannot overwrite the new
        // text.
        idleUntil(() -> !text(write, R.id.content).isEmpty());
        tap(write.findViewById(R.id.add_image));
        answerPicker(write);
        ViewGroup images = (ViewGroup) write.findViewById(R.id.image_contain);
        // Pictures already saved may be in the container, so the new one is the last child, not
        // the first.
        uploaded((DelImageview) images.getChildAt(images.getChildCount() - 1));
        ((EditText) write.findViewById(R.id.content)).setText("今年认真学习了党章党规，按时参加组织生活");
        // head_operate is the save action in the header; saving an existing assessment answers
        // with the save toast and closes.
        tap(write.findViewById(R.id.head_operate));
        toastIs("保存成功");
        assertTrue(write.isFinishing());

        final SelfAssessmentDetailActivity again = openAssessment("2026", null, null);
        // A fresh detail must show the new text and at least one picture, so both were stored.
        idleUntil(() -> text(again, R.id.content).equals("今年认真学习了党章党规，按时参加组织生活"));
        assertTrue(((ViewGroup) again.findViewById(R.id.image_lay)).getChildCount() > 0);
    }

    @Test
    public void job3_peerEvaluationOfAMemberIsKeptAsAComment() throws Exception {
        Activity host = host();
        // Opens the member list for 2026, the year whose peer evaluation is still open.
        SelfAssessmentUserListActivity.toActivity(host, "2026");
        SelfAssessmentUserListActivity list = started(host, SelfAssessmentUserListActivity.class);
        List<SelfAssessmentListUserJson> members = rows(list, R.id.listView);
        // Member 259 is found by id so the test does not depend on row order.
        int at = indexOfName(members, "259");
        SelfAssessmentListUserJson member = members.get(at);
        tapRow((RecyclerView) list.findViewById(R.id.listView), at);

        final WriteOtherAssessmentCommentActivity write = started(list, WriteOtherAssessmentCommentActivity.class);
        // The form shows the chosen member's own self assessment, and it is awaited before the
        // evaluation is filled in.
        idleUntil(() -> text(write, R.id.content).equals("selfAssessment content 2"));
        assertEquals("selfAssessment userName 2", text(write, R.id.userName));
        ((Spinner) write.findViewById(R.id.spinner1)).setSelection(1);
        ((EditText) write.findViewById(R.id.comment_edit)).setText("工作认真负责，值得大家学习");
        tap(write.findViewById(R.id.submmit_btn));
        toastIs("提交成功");
        assertTrue(write.isFinishing());
        // the row shows the new status without a reload
        assertEquals(2, ((SelfAssessmentListUserJson) rows(list, R.id.listView).get(at)).getUserEvaluateStatus());

        // The member's detail is opened with their id and name; the header is built from the name.
        SelfAssessmentDetailActivity detail = openAssessment("2026", "259", member.getTrueName());
        assertEquals(member.getTrueName() + "的自我评价", text(detail, R.id.head_title));
        SelfAssessmentUserResultFragment result = fragments(detail, SelfAssessmentUserResultFragment.class).get(0);
        // The peer evaluation must appear among the comments on that member's result.
        assertTrue(contents(rows(result.getView(), R.id.listView)).contains("工作认真负责，值得大家学习"));
    }

    @Test
    public void job4_branchSecretaryWritesTheDemocraticAssessmentOfAMember() throws Exception {
        ShujiYearListActivity years = start(ShujiYearListActivity.class);
        List<String> all = rows(years, R.id.listView);
        assertEquals("2026", all.get(0));
        // Row 0 is 2026, the newest year, which leads to that year's member list.
        tapRow((RecyclerView) years.findViewById(R.id.listView), 0);
        ShujiAssessmentUserListActivity users = started(years, ShujiAssessmentUserListActivity.class);
        List<SelfAssessmentListUserJson> members = rows(users, R.id.listView);
        // Member 260 is found by id; the secretary's form for them loads their self assessment.
        int at = indexOfName(members, "260");
        tapRow((RecyclerView) users.findViewById(R.id.listView), at);

        final ShujiWriteAssessmentCommentActivity write = started(users, ShujiWriteAssessmentCommentActivity.class);
        idleUntil(() -> text(write, R.id.content).equals("selfAssessment content 3"));
        assertEquals("selfAssessment userName 3", text(write, R.id.userName));
        ((Spinner) write.findViewById(R.id.spinner1)).setSelection(0);
        ((EditText) write.findViewById(R.id.comment_edit)).setText("该同志政治坚定，表现优秀");
        tap(write.findViewById(R.id.submmit_btn));
        // The secretary's form answers with the save toast on the first write as well.
        toastIs("保存成功");
        assertTrue(write.isFinishing());
        // The row object in the member list is updated in place, so status 1 is visible without
        // reloading.
        assertEquals(1, ((SelfAssessmentListUserJson) rows(users, R.id.listView).get(at)).getDemocraticStatus());

        // opened again it is an edit of what was kept, and "查看评议" shows the member's assessment with it
        tapRow((RecyclerView) users.findViewById(R.id.listView), at);
        final ShujiWriteAssessmentCommentActivity edit = started(users, ShujiWriteAssessmentCommentActivity.class);
        // The submit button's label changes once the form knows a verdict exists, so it marks the
        // edit state being loaded.
        idleUntil(() -> text(edit, R.id.submmit_btn).equals("修改评议"));
        assertEquals("该同志政治坚定，表现优秀", text(edit, R.id.comment_edit));
        // parentGroup here opens the member's assessment detail alongside the verdict.
        edit.findViewById(R.id.parentGroup).performClick();
        SelfAssessmentDetailActivity detail = started(edit, SelfAssessmentDetailActivity.class);
        SelfAssessmentZhibuResultFragment verdict = fragments(detail, SelfAssessmentZhibuResultFragment.class).get(0);
        // The verdict now shows the grade chosen above.
        assertEquals("优秀", text(verdict.getView(), R.id.democraticStatus));
    }

    @Test
    public void job5_showContrastListsLikeSearchPublishDetailAndMyEntries() throws Exception {
        // The show-contrast screen has two list tabs; the first holds the seeded entries.
        ShowContrastListActivity lists = start(ShowContrastListActivity.class);
        List<ShowContrastListFragment> tabs = fragments(lists, ShowContrastListFragment.class);
        assertEquals(2, tabs.size());
        final List<ShowContrastLsitJson> shown = rows(tabs.get(0).getView(), R.id.listView);
        assertTrue(titles(shown).contains("showContrast title 1"));

        // like from the list
        RecyclerView list = (RecyclerView) tabs.get(0).getView().findViewById(R.id.listView);
        // The row object is kept so the like can be seen by its support count going up by one.
        final ShowContrastLsitJson first = shown.get(0);
        final int likes = first.getSupport();
        // support_lay is inside the row, so the row is bound first; clicking it sends the like.
        layOut(list, 0).findViewById(R.id.support_lay).performClick();
        idleUntil(() -> first.getSupport() == likes + 1);

        // search
        lists.findViewById(R.id.et_search).performClick();
        ShowContrastSearchListActivity search = started(lists, ShowContrastSearchListActivity.class);
        ((SearchEdt) search.findViewById(R.id.mEtSearch)).getEt_search().setText("title 2");
        // head_operate runs the search, which is delayed, so 300 ms of looper time is run before
        // the results are read.
        search.findViewById(R.id.head_operate).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        List<ShowContrastLsitJson> found = rows(search, R.id.listView);
        // The keyword matches exactly one seeded title.
        assertEquals(1, found.size());
        assertEquals("showContrast title 2", found.get(0).getTitle());

        // publish from the menu, with an avatar and a photo
        lists.findViewById(R.id.parentGroup).performClick();
        clickMenu(R.id.tv_menu1);
        ShowContrastActivityPub pub = started(lists, ShowContrastActivityPub.class);
        // The avatar and the photo each start their own picker, so each tap is followed at once by
        // its own answerPicker, in order.
        tap(pub.findViewById(R.id.add_avatar));
        answerPicker(pub);
        uploaded((DelImageview) pub.findViewById(R.id.avatar));
        tap(pub.findViewById(R.id.add_image));
        answerPicker(pub);
        ViewGroup images = (ViewGroup) pub.findViewById(R.id.image_contain);
        uploaded((DelImageview) images.getChildAt(0));
        ((EditText) pub.findViewById(R.id.content)).setText("亮身份、亮承诺、亮职责");
        ((EditText) pub.findViewById(R.id.shortTitle1)).setText("我是党员");
        ((EditText) pub.findViewById(R.id.shortTitle2)).setText("服务群众");
        ((EditText) pub.findViewById(R.id.shortTitle3)).setText("爱岗敬业");
        // Content, avatar and all three short titles are filled, which are the fields the
        // empty-forms test shows are required.
        tap(pub.findViewById(R.id.btn_sign_in));
        toastIs("提交成功");
        assertTrue(pub.isFinishing());

        // my entries: open the new one, like it, then delete it
        lists.findViewById(R.id.parentGroup).performClick();
        clickMenu(R.id.tv_menu2);
        ShowContrastMyListActivity mine = started(lists, ShowContrastMyListActivity.class);
        // The new entry is found in "my" list by its content, which is what titles reads for this
        // row type.
        final List<ShowContrastLsitJson> my = rows(mine, R.id.listView);
        final int at = titles(my).indexOf("亮身份、亮承诺、亮职责");
        assertTrue(at >= 0);
        final ShowContrastLsitJson entry = my.get(at);
        RecyclerView myList = (RecyclerView) mine.findViewById(R.id.listView);
        // Opening the row shows the stored entry in its detail.
        layOut(myList, at).performClick();
        final ShowContrastDetailActivity detail = started(mine, ShowContrastDetailActivity.class);
        idleUntil(() -> text(detail, R.id.content).equals("亮身份、亮承诺、亮职责"));
        assertEquals("我是党员", text(detail, R.id.shortTitle1));
        // The address field shows the signed-in user's organisation name, not anything typed in
        // the form.
        assertEquals("示例党委", text(detail, R.id.address_tv));
        detail.findViewById(R.id.support_lay).performClick();
        // A new entry starts with no likes, so one like shows as "1".
        idleUntil(() -> text(detail, R.id.support).equals("1"));

        // The delete control on the same row opens a confirm dialog, and its positive button is
        // pressed.
        layOut(myList, at).findViewById(R.id.delete_lay).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits on the kept object, relying on rows returning the adapter's own list so the
        // removal shows there.
        idleUntil(() -> !my.contains(entry));
        // A freshly opened list confirms the entry is gone from the stored data.
        ShowContrastMyListActivity reopened = start(ShowContrastMyListActivity.class);
        assertFalse(titles(rows(reopened, R.id.listView)).contains("亮身份、亮承诺、亮职责"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void aYearWithoutMySelfAssessmentOffersToWriteOneThatIsKeptForThatYear() throws Exception {
        // 2025 has no self assessment for this user, so the detail shows an offer to write one.
        final SelfAssessmentDetailActivity detail = openAssessment("2025", null, null);
        idleUntil(() -> findText(detail.getWindow().getDecorView(), "您的自我评价还没有写噢~~赶紧去写吧") != null);
        // With nothing written, the header action is hidden and the offer is the only way to the
        // form.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.parentGroup).getVisibility());
        TextView offer = findText(detail.getWindow().getDecorView(), "您的自我评价还没有写噢~~赶紧去写吧");
        ((View) offer.getParent()).performClick();
        WriteSelfAssessmentCommentActivity write = started(detail, WriteSelfAssessmentCommentActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) write.findViewById(R.id.content)).setText("二〇二五年的自我评价");
        tap(write.findViewById(R.id.head_operate));
        // Writing a first assessment answers with the submit toast, while updating one gives the
        // save toast.
        toastIs("提交成功");

        final SelfAssessmentDetailActivity written = openAssessment("2025", null, null);
        idleUntil(() -> text(written, R.id.content).equals("二〇二五年的自我评价"));
        // The stored text is kept under 2025, the year the form was opened for.
        assertEquals("2025", text(written, R.id.year_tv));
    }

    /**
     * Depth-first search for a TextView whose text matches exactly; it returns the first in child
     * order, or null when none matches.
     */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void emptyFormsShowTheirMessageAndSendNothing() throws Exception {
        // self-assessment with no text
        Activity host = host();
        // The form for 2025 may load saved text, so the looper is drained and the field cleared
        // before submitting.
        WriteSelfAssessmentCommentActivity.toActivity(host, "2025");
        WriteSelfAssessmentCommentActivity self = started(host, WriteSelfAssessmentCommentActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) self.findViewById(R.id.content)).setText("");
        tap(self.findViewById(R.id.head_operate));
        // An empty assessment is refused with its message and the form stays open.
        assertEquals("总结内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(self.isFinishing());

        // peer evaluation with no text
        SelfAssessmentUserListActivity.toActivity(host, "2026");
        SelfAssessmentUserListActivity list = started(host, SelfAssessmentUserListActivity.class);
        List<SelfAssessmentListUserJson> members = rows(list, R.id.listView);
        // Member 261 is used for an empty peer comment; the refusal comes before anything is sent.
        int at = indexOfName(members, "261");
        tapRow((RecyclerView) list.findViewById(R.id.listView), at);
        WriteOtherAssessmentCommentActivity peer = started(list, WriteOtherAssessmentCommentActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) peer.findViewById(R.id.comment_edit)).setText("");
        tap(peer.findViewById(R.id.submmit_btn));
        assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(peer.isFinishing());

        // 三亮三比 with no content, then with no avatar, then with a short title missing
        ShowContrastActivityPub pub = start(ShowContrastActivityPub.class);
        // The checks run in this order: content first, then avatar, then the short titles.
        tap(pub.findViewById(R.id.btn_sign_in));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) pub.findViewById(R.id.content)).setText("没有头像的一条");
        tap(pub.findViewById(R.id.btn_sign_in));
        assertEquals("头像不能为空", ShadowToast.getTextOfLatestToast());
        tap(pub.findViewById(R.id.add_avatar));
        answerPicker(pub);
        uploaded((DelImageview) pub.findViewById(R.id.avatar));
        tap(pub.findViewById(R.id.btn_sign_in));
        // With content and avatar present, the missing short titles give the last message.
        assertEquals("请填写", ShadowToast.getTextOfLatestToast());
        assertFalse(pub.isFinishing());
        // A fresh "my" list shows the refused entry was not stored.
        ShowContrastMyListActivity mine = start(ShowContrastMyListActivity.class);
        assertFalse(titles(rows(mine, R.id.listView)).contains("没有头像的一条"));
    }

    @Test
    public void aMemberWithoutASelfAssessmentShowsTheRefusal() throws Exception {
        Activity host = host();
        ShujiAssessmentUserListActivity.toActivity(host, "2026");
        ShujiAssessmentUserListActivity users = started(host, ShujiAssessmentUserListActivity.class);
        List<SelfAssessmentListUserJson> members = rows(users, R.id.listView);
        // Member 261 has no self assessment for 2026, so the secretary's form shows the not-found
        // text instead of a form.
        tapRow((RecyclerView) users.findViewById(R.id.listView), indexOfName(members, "261"));
        final ShujiWriteAssessmentCommentActivity write = started(users, ShujiWriteAssessmentCommentActivity.class);
        idleUntil(() -> findText(write.getWindow().getDecorView(), "记录不存在") != null);
    }

    @Test
    public void theOrganisationViewOfShowContrastSearchesWithinAnOrganisation() throws Exception {
        ShowContrastListActivity lists = start(ShowContrastListActivity.class);
        // tv_menu3 opens the organisation picker for the show-contrast lists.
        lists.findViewById(R.id.parentGroup).performClick();
        clickMenu(R.id.tv_menu3);
        AdminLookOrganizationActivity look = started(lists, AdminLookOrganizationActivity.class);
        com.elretec.zhdj.entity.OrganizationListJson org = new com.elretec.zhdj.entity.OrganizationListJson();
        org.id = "304";
        // Calls the picker's callback directly with organisation 304, as if it had been chosen,
        // which opens the search screen for it.
        look.onCommplete(org);
        ShowContrastSearchListActivity search = started(look, ShowContrastSearchListActivity.class);
        // the search screen loads on a search (or a pull), here with no keyword
        search.findViewById(R.id.head_operate).performClick();
        // The search is delayed, so 300 ms of looper time is run before reading rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        List<String> inOrganisation = titles(rows(search, R.id.listView));
        // Only entries in organisation 304 are listed: title 3 is there, title 2 is not.
        assertTrue(inOrganisation.contains("showContrast title 3"));
        assertFalse(inOrganisation.contains("showContrast title 2"));
    }
}
