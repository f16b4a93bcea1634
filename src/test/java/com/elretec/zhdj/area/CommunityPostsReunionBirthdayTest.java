/*
 * Robolectric tests that drive the reunion, political-birthday and birthday-blessing screens end
 * to end through their real activities, using the shared helpers in CommunityPostsTest and
 * AppTestRunner to start screens, read adapter rows, tap views and wait for asynchronous loads.
 * Each test signs in first, then publishes or acts on a post and reopens a list or detail screen
 * to check that the change came back from the data source. Most waits poll with idleUntil on a
 * visible value, so assertions run only after the screens have finished loading.
 */
package com.elretec.zhdj.area;

import static com.elretec.zhdj.AppTestRunner.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.elretec.zhdj.AppTestRunner.host;
import static com.elretec.zhdj.AppTestRunner.started;
import static com.elretec.zhdj.area.CommunityPostsTest.start;
import static com.elretec.zhdj.area.CommunityPostsTest.rows;
import static com.elretec.zhdj.area.CommunityPostsTest.row;
import static com.elretec.zhdj.area.CommunityPostsTest.text;
import static com.elretec.zhdj.area.CommunityPostsTest.idleFor;
import static com.elretec.zhdj.area.CommunityPostsTest.toastIs;
import static com.elretec.zhdj.area.CommunityPostsTest.writeInDialog;
import static com.elretec.zhdj.AppTestRunner.clickMenu;
import static com.elretec.zhdj.area.CommunityPostsTest.picture;
import static com.elretec.zhdj.area.CommunityPostsTest.pickAndUploadPicture;
import static com.elretec.zhdj.area.CommunityPostsTest.pickClass;
import static com.elretec.zhdj.area.CommunityPostsTest.tap;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.entity.BirthdayUserList;
import com.elretec.zhdj.entity.BlessingUserList;
import com.elretec.zhdj.entity.PoliticalBirthdayListJosn;
import com.elretec.zhdj.entity.ReunionCommentListJson;
import com.elretec.zhdj.entity.ReunionListJosn;
import com.elretec.zhdj.ui.activity.BirthdayUserListActivity;
import com.elretec.zhdj.ui.activity.BlessingUserListActivity;
import com.elretec.zhdj.ui.activity.EditReunionActivity;
import com.elretec.zhdj.ui.activity.PoliticalBirthdayListActivity;
import com.elretec.zhdj.ui.activity.PoliticalBirthdayListMyActivity;
import com.elretec.zhdj.ui.activity.PoliticalBirthdaySearchListActivity;
import com.elretec.zhdj.ui.activity.PubReunionActivity;
import com.elretec.zhdj.ui.activity.ReunionCommentListActivity;
import com.elretec.zhdj.ui.activity.ReunionDetailActivity;
import com.elretec.zhdj.ui.activity.ReunionListActivity;
import com.elretec.zhdj.ui.activity.ReunionListMyActivity;
import com.elretec.zhdj.ui.activity.ReunionSearchListActivity;
import com.elretec.zhdj.ui.activity.WritePoliticalBirthdayActivity;
import com.elretec.zhdj.ui.activity.AdminLookOrganizationActivity;
import com.elretec.zhdj.view.DelImageview;
import com.elretec.zhdj_sjkg.R;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import core.view.SearchEdt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Community posts: reunion (团聚宁电), political birthday, birthday blessings. */
@RunWith(AppTestRunner.class)
public class CommunityPostsReunionBirthdayTest {

    /**
     * Runs before every test, so each test starts from a signed-in session and may open
     * member-only screens directly.
     */
    @Before
    public void signIn() throws Exception {
        AppTestRunner.signIn();
    }

    @Test
    public void job6_reunionListSearchMineAndOrganisationView() throws Exception {
        // The list must already hold a post titled "reunion title 1" before any action, so this
        // checks the initial load, not a publish.
        ReunionListActivity list = start(ReunionListActivity.class);
        assertTrue(reunionTitles(rows(list, R.id.listView)).contains("reunion title 1"));
        row(list, R.id.listView, 0).performClick();
        started(list, ReunionDetailActivity.class);

        // parentGroup opens the header menu; clickMenu then picks one entry, and started returns
        // the activity that click launched.
        list.findViewById(R.id.parentGroup).performClick();
        clickMenu(R.id.tv_menu2);
        ReunionListMyActivity mine = started(list, ReunionListMyActivity.class);
        assertTrue(reunionTitles(rows(mine, R.id.listView)).contains("reunion title 2"));

        // the organisation view leads to the reunion search, not the day-charity one
        list.findViewById(R.id.parentGroup).performClick();
        clickMenu(R.id.tv_menu3);
        AdminLookOrganizationActivity look = started(list, AdminLookOrganizationActivity.class);
        com.elretec.zhdj.entity.OrganizationListJson org = new com.elretec.zhdj.entity.OrganizationListJson();
        org.id = "304";
        // Calls the selection callback directly with organisation id "304", as if a row in the
        // organisation picker had been chosen, which should launch the reunion search for that
        // organisation.
        look.onCommplete(org);
        ReunionSearchListActivity search = started(look, ReunionSearchListActivity.class);
        // Waits for the first, unfiltered load so the search below does not race it.
        rows(search, R.id.listView);
        ((SearchEdt) search.findViewById(R.id.mEtSearch)).getEt_search().setText("title 3");
        search.findViewById(R.id.head_operate).performClick();
        // A fixed idle, then polling until exactly one row remains, so the title read from index 0
        // is the filtered result rather than a leftover row.
        idleFor(300);
        idleUntil(() -> ((RecyclerView) search.findViewById(R.id.listView)).getAdapter().getItemCount() == 1);
        assertEquals("reunion title 3", ((ReunionListJosn) rows(search, R.id.listView).get(0)).title);
    }

    /**
     * Keeps the row order, so an index found with indexOf here is also the index of that post in
     * rows; a missing title gives -1.
     */
    static List<String> reunionTitles(List<ReunionListJosn> rows) {
        List<String> out = new ArrayList<>();
        for (ReunionListJosn row : rows) {
            out.add(row.title);
        }
        return out;
    }

    @Test
    public void job6_reunionPublishDetailLikeCommentAndEdit() throws Exception {
        PubReunionActivity pub = start(PubReunionActivity.class);
        // Picks the class by its visible label; the detail check below expects the same className
        // to come back on the saved post.
        pickClass(pub, "reunionClass className 3");
        ((EditText) pub.findViewById(R.id.title)).setText("春节团聚");
        ((EditText) pub.findViewById(R.id.content)).setText("一家人团聚在一起");
        // Picks a picture and waits for its upload, because publishing needs the uploaded image;
        // the detail screen later expects one image.
        pickAndUploadPicture(pub, R.id.image_contain);
        tap(pub.findViewById(R.id.btn_sign_in));
        // The publish screen closes itself only after a successful submit, so waiting for
        // isFinishing confirms the post was accepted.
        idleUntil(pub::isFinishing);

        ReunionListMyActivity mine = start(ReunionListMyActivity.class);
        List<ReunionListJosn> my = rows(mine, R.id.listView);
        // indexOf returns the first post with this title; if the publish had failed it returns -1
        // and get throws, failing the test here.
        ReunionListJosn post = my.get(reunionTitles(my).indexOf("春节团聚"));
        assertEquals("reunionClass className 3", post.className);

        Activity host = host();
        ReunionDetailActivity.toActivity(host, post.id);
        final ReunionDetailActivity detail = started(host, ReunionDetailActivity.class);
        idleUntil(() -> text(detail, R.id.title).equals("春节团聚"));
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.image_lay)).getChildCount());
        // The like counter starts from zero for a new post, so one tap should show "1".
        tap(detail.findViewById(R.id.zan_p));
        idleUntil(() -> text(detail, R.id.zan).equals("1"));
        tap(detail.findViewById(R.id.comment_edit));
        writeInDialog("团聚宁电的第一条评论内容");
        toastIs("提交成功");
        tap(detail.findViewById(R.id.commment_p));
        ReunionCommentListActivity comments = started(detail, ReunionCommentListActivity.class);
        List<ReunionCommentListJson> all = rows(comments, R.id.listView);
        assertEquals("团聚宁电的第一条评论内容", all.get(0).content);
        // The comment author is expected to be the signed-in user's nickname, taken from the
        // session opened in signIn.
        assertEquals("张三", all.get(0).nickName);

        ReunionListMyActivity mine2 = start(ReunionListMyActivity.class);
        List<ReunionListJosn> again = rows(mine2, R.id.listView);
        // Opens the edit screen from the row of the post published above, found by title in the
        // freshly loaded list.
        row(mine2, R.id.listView, again.indexOf(again.get(reunionTitles(again).indexOf("春节团聚")))).findViewById(R.id.edit_btn).performClick();
        final EditReunionActivity edit = started(mine2, EditReunionActivity.class);
        idleUntil(() -> text(edit, R.id.title).equals("春节团聚"));
        RadioGroup classes = (RadioGroup) edit.findViewById(R.id.class_contain);
        // Submitting before a class radio is checked would send no class, so the test waits for
        // the edit screen to restore the saved class.
        idleUntil(() -> classes.getCheckedRadioButtonId() != -1);
        ((EditText) edit.findViewById(R.id.content)).setText("改过的说明");
        tap(edit.findViewById(R.id.btn_sign_in));
        idleUntil(edit::isFinishing);
        ReunionDetailActivity.toActivity(host, post.id);
        final ReunionDetailActivity changed = started(host, ReunionDetailActivity.class);
        // A new detail screen reloads the post, so the changed content shows that the edit was
        // saved, not just shown locally.
        idleUntil(() -> text(changed, R.id.content).equals("改过的说明"));
    }

    @Test
    public void job7_politicalBirthdayWriteListLikeCommentSearchAndDelete() throws Exception {
        WritePoliticalBirthdayActivity write = start(WritePoliticalBirthdayActivity.class);
        ((EditText) write.findViewById(R.id.content)).setText("入党十周年");
        // add_image starts a picker activity; the intent it started is captured so a result can be
        // fed back to it.
        tap(write.findViewById(R.id.add_image));
        Intent pick = shadowOf(write).getNextStartedActivity();
        CameraSdkParameterInfo info = new CameraSdkParameterInfo();
        ArrayList<String> images = new ArrayList<>();
        images.add(picture());
        info.setImage_list(images);
        // Returns one picture path in a CameraSdkParameterInfo under the extra key the screen
        // reads, as if the picker had completed normally.
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra_camerasdk_parameter", info));
        final DelImageview picked = (DelImageview) ((ViewGroup) write.findViewById(R.id.image_contain)).getChildAt(0);
        // The picked image gets a bean id only after its upload, so publishing before this would
        // send the post without the image id.
        idleUntil(() -> picked.getBean().getId() != null);
        tap(write.findViewById(R.id.head_operate));
        idleUntil(write::isFinishing);

        Activity host = host();
        PoliticalBirthdayListActivity.toActivity(host, "1");
        PoliticalBirthdayListActivity list = started(host, PoliticalBirthdayListActivity.class);
        List<PoliticalBirthdayListJosn> all = rows(list, R.id.listView);
        // If no row has the title, at stays -1 and all.get throws; if several match, the last one
        // wins.
        int at = -1;
        for (int i = 0; i < all.size(); i++) {
            if ("入党十周年".equals(all.get(i).title)) {
                at = i;
            }
        }
        final PoliticalBirthdayListJosn post = all.get(at);
        assertEquals(1, post.images.size());
        row(list, R.id.listView, at).findViewById(R.id.support_lay).performClick();
        // Polls the row's own entity, which the like handler updates in place, so support reaching
        // 1 means the like went through.
        idleUntil(() -> post.support == 1);
        row(list, R.id.listView, at).findViewById(R.id.comment_lay).performClick();
        writeInDialog("祝贺入党十周年，继续努力");
        idleUntil(() -> post.commentList.size() == 1);

        // a reload shows the comment the stand-in kept
        PoliticalBirthdayListActivity.toActivity(host, "1");
        // Opening the list again fetches the rows anew, so the comment and the like here come from
        // the saved data, not from the objects updated above.
        List<PoliticalBirthdayListJosn> reloaded = rows(started(host, PoliticalBirthdayListActivity.class), R.id.listView);
        for (PoliticalBirthdayListJosn p : reloaded) {
            if (p.id.equals(post.id)) {
                assertEquals("祝贺入党十周年，继续努力", p.commentList.get(0).content);
                assertEquals(Integer.valueOf(1), p.support);
            }
        }

        PoliticalBirthdaySearchListActivity.toActivity(host, 0, "304");
        PoliticalBirthdaySearchListActivity search = started(host, PoliticalBirthdaySearchListActivity.class);
        rows(search, R.id.listView);
        ((SearchEdt) search.findViewById(R.id.mEtSearch)).getEt_search().setText("十周年");
        search.findViewById(R.id.head_operate).performClick();
        idleFor(300);
        // Waits until the search narrows the list to the single post whose text contains the
        // query.
        idleUntil(() -> ((RecyclerView) search.findViewById(R.id.listView)).getAdapter().getItemCount() == 1);

        PoliticalBirthdayListMyActivity mine = start(PoliticalBirthdayListMyActivity.class);
        List<PoliticalBirthdayListJosn> my = rows(mine, R.id.listView);
        int mineAt = -1;
        for (int i = 0; i < my.size(); i++) {
            if (post.id.equals(my.get(i).id)) {
                mineAt = i;
            }
        }
        // my is never reassigned, so its size dropping by one shows that the delete removed the
        // entry from the very list the screen shows.
        int before = my.size();
        row(mine, R.id.listView, mineAt).findViewById(R.id.delete_lay).performClick();
        toastIs("删除成功");
        assertEquals(before - 1, my.size());
        // A fresh load must no longer contain the deleted id, proving the delete was saved and not
        // only removed locally.
        PoliticalBirthdayListMyActivity afterDelete = start(PoliticalBirthdayListMyActivity.class);
        for (PoliticalBirthdayListJosn p : CommunityPostsTest.<PoliticalBirthdayListJosn>rows(afterDelete, R.id.listView)) {
            assertFalse(p.id.equals(post.id));
        }
    }

    @Test
    public void job8_blessAMemberWithAPartyBirthdayAndSeeWhoBlessed() throws Exception {
        Activity host = host();
        BirthdayUserListActivity.toActivity(host);
        BirthdayUserListActivity birthdays = started(host, BirthdayUserListActivity.class);
        List<BirthdayUserList> users = rows(birthdays, R.id.listView);
        final BirthdayUserList second = users.get(1);
        // blessCount is held as text, so it is parsed to compute the expected value; for example
        // "4" should become "5" after one blessing.
        int count = Integer.parseInt(second.blessCount);
        row(birthdays, R.id.listView, 1).findViewById(R.id.bless_user).performClick();
        toastIs("提交成功");
        // The row's entity is updated in place after the submit, so both the blessed flag and the
        // count are read from the same object.
        assertTrue(second.blessed);
        assertEquals("" + (count + 1), second.blessCount);

        row(birthdays, R.id.listView, 1).findViewById(R.id.blessCount).performClick();
        BlessingUserListActivity blessings = started(birthdays, BlessingUserListActivity.class);
        List<BlessingUserList> who = rows(blessings, R.id.listView);
        assertEquals("张三", who.get(0).trueName);
        // The total line must end with the new count, e.g. count 4 gives a text ending in the
        // phrase with 5.
        assertTrue(text(blessings, R.id.total_tv).endsWith("共收到" + (count + 1) + "人祝福"));

        // the stand-in kept it: the list loaded again counts it
        BirthdayUserListActivity.toActivity(host);
        List<BirthdayUserList> again = rows(started(host, BirthdayUserListActivity.class), R.id.listView);
        // The second row is checked on a fresh load, so the count comes from saved data and the
        // user order must stay the same between loads.
        assertEquals("" + (count + 1), again.get(1).blessCount);

        // blessing again is stopped on the phone
        row(birthdays, R.id.listView, 1).findViewById(R.id.bless_user).performClick();
        assertEquals("已祝福", ShadowToast.getTextOfLatestToast());
    }
}
