/*
 * Tests the instructor-post, hand-copied constitution and topic screens through Robolectric under
 * AppTestRunner. The list, tap, text and toast helpers come from MessagesFeedbackTest and take the
 * list view itself. The picture helpers come from CommunityPostsTest. Each test signs in, routes
 * to a screen, waits on the main looper for loaded data, and asserts on rows, texts, toasts and
 * started activities. job4 and job5 create a post and then edit or delete it, so their later steps
 * rely on the earlier ones.
 */
package com.elretec.zhdj.area;

import static com.elretec.zhdj.AppTestRunner.clickMenu;
import static com.elretec.zhdj.AppTestRunner.idleUntil;
import static com.elretec.zhdj.AppTestRunner.host;
import static com.elretec.zhdj.area.MessagesFeedbackTest.row;
import static com.elretec.zhdj.area.MessagesFeedbackTest.rows;
import static com.elretec.zhdj.AppTestRunner.started;
import static com.elretec.zhdj.area.MessagesFeedbackTest.tap;
import static com.elretec.zhdj.area.MessagesFeedbackTest.text;
import static com.elretec.zhdj.area.MessagesFeedbackTest.toastIs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.entity.ArticleCommentListJson;
import com.elretec.zhdj.entity.ConstitutionCircleCommentListJson;
import com.elretec.zhdj.entity.ConstitutionCircleDateJson;
import com.elretec.zhdj.entity.ConstitutionCircleListJosn;
import com.elretec.zhdj.entity.OrganizationListJson;
import com.elretec.zhdj.entity.StudyConventionCommentListJson;
import com.elretec.zhdj.entity.StudyConventionListJosn;
import com.elretec.zhdj.entity.TopicsListJson;
import com.elretec.zhdj.ui.activity.AdminLookOrganizationActivity;
import com.elretec.zhdj.ui.activity.ConstitutionCircleDateListActivity;
import com.elretec.zhdj.ui.activity.ConstitutionCircleListActivity;
import com.elretec.zhdj.ui.activity.ConstitutionCircleListMyActivity;
import com.elretec.zhdj.ui.activity.StudyConventionCommentListActivity;
import com.elretec.zhdj.ui.activity.StudyConventionDetailActivity;
import com.elretec.zhdj.ui.activity.StudyConventionEditActivity;
import com.elretec.zhdj.ui.activity.StudyConventionListActivity;
import com.elretec.zhdj.ui.activity.StudyConventionListMyActivity;
import com.elretec.zhdj.ui.activity.StudyConventionSearchListActivity;
import com.elretec.zhdj.ui.activity.StudyConventionWriteActivity;
import com.elretec.zhdj.ui.activity.TopicsCommentListActivity;
import com.elretec.zhdj.ui.activity.TopicsDetailsActivity;
import com.elretec.zhdj.ui.activity.TopicsListActivity;
import com.elretec.zhdj.ui.activity.WriteConstitutionCircleActivity;
import com.elretec.zhdj_sjkg.R;

import core.view.SearchEdt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Instructor posts (党建指导员), hand-copied constitution (手抄党章), topics. */
@RunWith(AppTestRunner.class)
public class ConventionCircleTopicsTest {

    /**
     * Runs before every test so each one starts signed in.
     */
    @Before
    public void signIn() throws Exception {
        AppTestRunner.signIn();
    }

    static <T extends Activity> T start(Class<T> type) {
        // setup() takes the activity through create, start and resume. The explicit intent names
        // the class.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Keeps adapter order, so indexOf on the result is the row position, or -1 when the title is
     * absent.
     */
    static List<String> titles(List<? extends StudyConventionListJosn> rows) {
        List<String> out = new ArrayList<>();
        for (StudyConventionListJosn row : rows) {
            out.add(row.title);
        }
        return out;
    }

    static void writeInDialog(String content) {
        // Takes the most recently created dialog, so the comment dialog must be the last one
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message)).setText(content);
        dialog.findViewById(R.id.send_btn).performClick();
    }

    static void pickClass(Activity form, String className) throws Exception {
        // Category buttons appear only after the category list loads, hence the wait before
        // searching them.
        final RadioGroup group = (RadioGroup) form.findViewById(R.id.class_contain);
        idleUntil(() -> group.getChildCount() > 0);
        // Checks every button whose label matches. With no match nothing is checked, and the
        // form's class check fails later.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            if (rb.getText().toString().equals(className)) {
                rb.setChecked(true);
            }
        }
    }

    static StudyConventionDetailActivity openPost(String id) {
        Activity host = host();
        // Routes through toActivity so the detail receives its id as the app passes it, and
        // returns the activity host started.
        StudyConventionDetailActivity.toActivity(host, id);
        return started(host, StudyConventionDetailActivity.class);
    }

    // ------------------------------------------------------------------ 党建指导员

    @Test
    public void job1_instructorPostsListAndItsMenuLeadsOn() throws Exception {
        Activity host = host();
        StudyConventionListActivity.toActivity(host);
        StudyConventionListActivity list = started(host, StudyConventionListActivity.class);
        // The header title is checked directly once the list has started.
        assertEquals("党建指导员", text(list, R.id.head_title));
        assertTrue(titles(rows(list.findViewById(R.id.listView))).contains("studyConvention title 2"));

        // parentGroup opens the header menu. It is clicked again before each clickMenu pick.
        list.findViewById(R.id.parentGroup).performClick();
        clickMenu(R.id.tv_menu1);
        // getNextStartedActivity removes each started intent from the queue, so each assertion
        // sees only its own pick.
        assertEquals(StudyConventionWriteActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.findViewById(R.id.parentGroup).performClick();
        clickMenu(R.id.tv_menu2);
        assertEquals(StudyConventionListMyActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.findViewById(R.id.parentGroup).performClick();
        clickMenu(R.id.tv_menu3);
        AdminLookOrganizationActivity look = started(list, AdminLookOrganizationActivity.class);
        OrganizationListJson org = new OrganizationListJson();
        org.id = "304";
        // Answers the organisation picker directly with organisation "304". The picker then opens
        // the search list.
        look.onCommplete(org);
        started(look, StudyConventionSearchListActivity.class);

        // Tapping a laid-out row opens that post's detail.
        row(list.findViewById(R.id.listView), 0).performClick();
        started(list, StudyConventionDetailActivity.class);
    }

    @Test
    public void job2_searchInstructorPostsWithinAnOrganisation() throws Exception {
        Activity host = host();
        StudyConventionSearchListActivity.toActivity(host, -1, "304");
        StudyConventionSearchListActivity search = started(host, StudyConventionSearchListActivity.class);
        List<String> inOrg = titles(rows(search.findViewById(R.id.listView)));
        assertTrue(inOrg.contains("studyConvention title 3"));
        // Title 3 present and title 1 absent show that the list is limited to organisation "304".
        assertFalse(inOrg.contains("studyConvention title 1"));

        // A second search screen for organisation "305". Its keyword matches on content, not
        // title.
        StudyConventionSearchListActivity.toActivity(host, -1, "305");
        search = started(host, StudyConventionSearchListActivity.class);
        ((SearchEdt) search.findViewById(R.id.mEtSearch)).getEt_search().setText("content 1");
        search.findViewById(R.id.head_operate).performClick();
        // rows only waits for a non-empty list, and the earlier results already fill it, so the
        // clock moves 300 ms to let the keyword search land.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        List<StudyConventionListJosn> found = rows(search.findViewById(R.id.listView));
        // Comparing with List.of means exactly one post matched, namely title 1.
        assertEquals(List.of("studyConvention title 1"), titles(found));
    }

    @Test
    public void job3_postDetailLikeCommentAndCommentsWithReplies() throws Exception {
        final StudyConventionDetailActivity detail = openPost("283");
        // The title and content views are looked up through com.umeng.cconfig.R and
        // com.zxg.common.R ids. The test relies on those ids naming this screen's views.
        idleUntil(() -> text(detail, com.umeng.cconfig.R.id.title).equals("studyConvention title 1"));
        assertEquals("studyConvention content 1", text(detail, com.zxg.common.R.id.content));
        // Throws NumberFormatException if the like count is not shown as a plain integer.
        int likes = Integer.parseInt(text(detail, R.id.zan));
        tap(detail.findViewById(R.id.zan_p));
        // The count shown goes up by exactly one. For example, "7" becomes "8".
        idleUntil(() -> text(detail, R.id.zan).equals("" + (likes + 1)));

        tap(detail.findViewById(R.id.comment_edit));
        writeInDialog("党建指导员详情里写的一条评论");
        toastIs("提交成功");

        tap(detail.findViewById(R.id.commment_p));
        StudyConventionCommentListActivity comments = started(detail, StudyConventionCommentListActivity.class);
        List<StudyConventionCommentListJson> all = rows(comments.findViewById(R.id.listView));
        List<String> contents = new ArrayList<>();
        StudyConventionCommentListJson seeded = null;
        for (StudyConventionCommentListJson c : all) {
            contents.add(c.content);
            // Comment "341" is the seeded parent whose reply is checked below.
            if ("341".equals(c.id)) {
                seeded = c;
            }
        }
        assertTrue(contents.contains("党建指导员详情里写的一条评论"));
        // Fails here with a clear message rather than with a NullPointerException on the next
        // line.
        assertNotNull(seeded);
        // its seeded reply 342 comes with it
        assertEquals("comment content 28", seeded.childs.get(0).content);

        final StudyConventionCommentListJson parent = seeded;
        // parent comes from the adapter's list, so the wait below sees the reply only if the
        // screen adds it to that same object.
        final int replies = parent.childs.size();
        // comment_lay on the parent's row opens the reply dialog for that comment.
        row(comments.findViewById(R.id.listView), all.indexOf(parent)).findViewById(R.id.comment_lay).performClick();
        writeInDialog("回复这条指导员评论");
        idleUntil(() -> parent.childs.size() == replies + 1);
        assertEquals("回复这条指导员评论", parent.childs.get(replies).content);
    }

    @Test
    public void job4_publishEditAndDeleteMyPost() throws Exception {
        StudyConventionWriteActivity write = start(StudyConventionWriteActivity.class);
        // The category must be checked before publishing, or the form refuses with its class
        // message.
        pickClass(write, "studyConventionClass className 2");
        ((EditText) write.findViewById(R.id.title)).setText("支部学习心得");
        ((EditText) write.findViewById(R.id.content)).setText("学习党章的心得体会");
        CommunityPostsTest.pickAndUploadPicture(write, R.id.image_contain);
        tap(write.findViewById(R.id.btn_sign_in));
        // The form finishes only after the publish succeeds.
        idleUntil(write::isFinishing);

        StudyConventionListMyActivity mine = start(StudyConventionListMyActivity.class);
        List<StudyConventionListJosn> my = rows(mine.findViewById(R.id.listView));
        // If the new title is missing, indexOf gives -1 and get throws.
        final StudyConventionListJosn post = my.get(titles(my).indexOf("支部学习心得"));
        assertEquals("studyConventionClass className 2", post.className);

        // edit_lay on the post's own row opens the edit screen for it.
        row(mine.findViewById(R.id.listView), my.indexOf(post)).findViewById(R.id.edit_lay).performClick();
        final StudyConventionEditActivity edit = started(mine, StudyConventionEditActivity.class);
        idleUntil(() -> text(edit, R.id.title).equals("支部学习心得"));
        RadioGroup classes = (RadioGroup) edit.findViewById(R.id.class_contain);
        // The saved category is checked only after the categories load. Reading the checked id
        // earlier would give -1.
        idleUntil(() -> classes.getCheckedRadioButtonId() != -1);
        assertEquals("studyConventionClass className 2",
                ((RadioButton) edit.findViewById(classes.getCheckedRadioButtonId())).getText().toString());
        assertEquals(1, ((ViewGroup) edit.findViewById(R.id.image_contain)).getChildCount());
        ((EditText) edit.findViewById(R.id.title)).setText("支部学习心得（修改）");
        tap(edit.findViewById(R.id.btn_sign_in));
        idleUntil(edit::isFinishing);

        // Reopens the saved post to show that the new title and the picture reached the stored
        // record.
        final StudyConventionDetailActivity detail = openPost(post.id);
        idleUntil(() -> text(detail, com.umeng.cconfig.R.id.title).equals("支部学习心得（修改）"));
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.image_lay)).getChildCount());

        // delete it from my list
        mine = start(StudyConventionListMyActivity.class);
        my = rows(mine.findViewById(R.id.listView));
        int at = titles(my).indexOf("支部学习心得（修改）");
        row(mine.findViewById(R.id.listView), at).findViewById(R.id.delete_lay).performClick();
        // delete_lay asks for confirmation in an AlertDialog. Only the positive button sends the
        // delete.
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toastIs("删除成功");
        // my is the list read before the delete, so this checks that the delete removed the entry
        // from that same list.
        assertFalse(titles(my).contains("支部学习心得（修改）"));
        StudyConventionListMyActivity again = start(StudyConventionListMyActivity.class);
        // A new screen reloads the list, which shows that the post is also gone from the stored
        // data.
        assertFalse(titles(rows(again.findViewById(R.id.listView))).contains("支部学习心得（修改）"));
    }

    // ------------------------------------------------------------------ 手抄党章

    @Test
    public void job5_constitutionPeriodsPostsCommentsMineWriteAndDelete() throws Exception {
        Activity host = host();
        ConstitutionCircleDateListActivity.toActivity(host);
        ConstitutionCircleDateListActivity periods = started(host, ConstitutionCircleDateListActivity.class);
        GridView grid = periods.findViewById(R.id.gridview);
        // Waits for exactly three periods. The third, at index 2, is the one titled "12月".
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals("12月", ((ConstitutionCircleDateJson) grid.getAdapter().getItem(2)).title);
        // performItemClick needs a view, so one is built from the adapter for position 2. Position
        // and id are both 2.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        ConstitutionCircleListActivity list = started(periods, ConstitutionCircleListActivity.class);
        List<ConstitutionCircleListJosn> posts = rows(list.findViewById(R.id.listView));
        List<String> titles = new ArrayList<>();
        for (ConstitutionCircleListJosn p : posts) {
            titles.add(p.title);
        }
        assertTrue(titles.contains("constitutionCircle title 1"));
        // Title 3 is absent because the list shows only the chosen period's posts.
        assertFalse(titles.contains("constitutionCircle title 3"));
        ConstitutionCircleListJosn first = posts.get(titles.indexOf("constitutionCircle title 1"));
        // The first post arrives with its seeded comments already in commentList.
        assertEquals("comment content 7", first.commentList.get(0).content);

        // comment on the post
        int comments = first.commentList.size();
        // comment_lay on that post's row opens the comment dialog.
        row(list.findViewById(R.id.listView), titles.indexOf("constitutionCircle title 1")).findViewById(R.id.comment_lay).performClick();
        writeInDialog("这份手抄党章写得真工整啊");
        // first comes from the adapter's list, so the new comment counts only if the screen
        // appends it to that same object. It is then found at index comments.
        idleUntil(() -> first.commentList.size() == comments + 1);
        ConstitutionCircleCommentListJson added = first.commentList.get(comments);
        assertEquals("张三", added.nickName);

        // my posts -> write one with a photo
        list.findViewById(R.id.parentGroup).performClick();
        ConstitutionCircleListMyActivity mine = started(list, ConstitutionCircleListMyActivity.class);
        mine.findViewById(R.id.parentGroup).performClick();
        WriteConstitutionCircleActivity write = started(mine, WriteConstitutionCircleActivity.class);
        ((EditText) write.findViewById(com.zxg.common.R.id.content)).setText("第十二月的手抄党章");
        tap(write.findViewById(R.id.add_image));
        // The picker is answered by hand as in CommunityPostsTest.pickAndUploadPicture, but with
        // no upload_image tap.
        Intent pick = shadowOf(write).getNextStartedActivity();
        assertEquals("com.muzhi.camerasdk.PhotoPickActivity", pick.getComponent().getClassName());
        com.muzhi.camerasdk.model.CameraSdkParameterInfo info = new com.muzhi.camerasdk.model.CameraSdkParameterInfo();
        // The result carries a one-entry image list holding a freshly written JPEG path.
        info.setImage_list(new ArrayList<>(List.of(CommunityPostsTest.picture())));
        Intent result = new Intent();
        result.putExtra("extra_camerasdk_parameter", info);
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, result);
        // the picked photo uploads itself
        final com.elretec.zhdj.view.DelImageview picked = (com.elretec.zhdj.view.DelImageview)
                ((ViewGroup) write.findViewById(R.id.image_contain)).getChildAt(0);
        // The bean's id is filled in only once the upload answers.
        idleUntil(() -> picked.getBean().getId() != null);
        // On this screen head_operate submits the post, and the screen finishes only on success.
        tap(write.findViewById(R.id.head_operate));
        idleUntil(write::isFinishing);
        mine = start(ConstitutionCircleListMyActivity.class);
        List<ConstitutionCircleListJosn> my = rows(mine.findViewById(R.id.listView));
        int at = -1;
        // Keeps the last row whose title matches, or -1 when none does, which the assertTrue then
        // rejects.
        for (int i = 0; i < my.size(); i++) {
            if ("第十二月的手抄党章".equals(my.get(i).title)) {
                at = i;
            }
        }
        assertTrue(at >= 0);
        assertEquals(1, my.get(at).images.size());

        // delete it with the row's 删除
        ViewGroup delete = row(mine.findViewById(R.id.listView), at).findViewById(R.id.comment_lay);
        assertEquals("删除", ((TextView) delete.getChildAt(0)).getText().toString());
        // Unlike the instructor list, this delete asks for no confirmation.
        delete.performClick();
        toastIs("删除成功");
        // A reloaded list shows that the post is gone from the stored data.
        ConstitutionCircleListMyActivity again = start(ConstitutionCircleListMyActivity.class);
        for (ConstitutionCircleListJosn p : MessagesFeedbackTest.<ConstitutionCircleListJosn>rows(again.findViewById(R.id.listView))) {
            assertFalse("第十二月的手抄党章".equals(p.title));
        }
    }

    // ------------------------------------------------------------------ 话题

    @Test
    public void job6_topicsListDetailPageLikeCommentAndComments() throws Exception {
        Activity host = host();
        // The string is passed to the list screen through toActivity.
        TopicsListActivity.toActivity(host, "专题列表");
        TopicsListActivity list = started(host, TopicsListActivity.class);
        List<TopicsListJson> topics = rows(list.findViewById(R.id.listView));
        int at = -1;
        for (int i = 0; i < topics.size(); i++) {
            if ("topics title 1".equals(topics.get(i).getTitle())) {
                at = i;
            }
        }
        // The topics list takes clicks through a touch listener, so the row needs a real tap from
        // CommunityPostsTest.tapRow. If the title is absent, at stays -1 and no holder exists.
        CommunityPostsTest.tapRow((android.support.v7.widget.RecyclerView) list.findViewById(R.id.listView), at);
        final TopicsDetailsActivity detail = started(list, TopicsDetailsActivity.class);
        // The detail screen should show the tapped topic's own url, as WebMiscTest.page reports
        // it.
        assertEquals(topics.get(at).getUrl(), WebMiscTest.page(detail));
        GridView comments = detail.findViewById(R.id.gridview);
        // The detail's comment grid must load before the like count is read.
        idleUntil(() -> comments.getAdapter().getCount() > 0);

        int likes = Integer.parseInt(text(detail, R.id.zan));
        tap(detail.findViewById(R.id.zan_p));
        // The count shown goes up by exactly one. For example, "2" becomes "3".
        idleUntil(() -> text(detail, R.id.zan).equals("" + (likes + 1)));

        tap(detail.findViewById(R.id.comment_edit));
        writeInDialog("这个专题讲得很透彻很好");
        toastIs("提交成功");

        tap(detail.findViewById(R.id.commment_p));
        TopicsCommentListActivity all = started(detail, TopicsCommentListActivity.class);
        List<String> contents = new ArrayList<>();
        // The type witness is needed because the element type of rows cannot be inferred from the
        // for loop.
        for (ArticleCommentListJson c : MessagesFeedbackTest.<ArticleCommentListJson>rows(all.findViewById(R.id.listView))) {
            contents.add(c.content);
        }
        assertTrue(contents.contains("这个专题讲得很透彻很好"));
        // The seeded topic comment "comment content 15" should be listed together with the new
        // one.
        assertTrue(contents.contains("comment content 15"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void publishWithAMissingFieldShowsItsMessageAndSendsNothing() throws Exception {
        // Each press of the submit button reports only the first missing field. The order is
        // title, category, content, then at least one picture or video.
        StudyConventionWriteActivity write = start(StudyConventionWriteActivity.class);
        tap(write.findViewById(R.id.btn_sign_in));
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.title)).setText("没有图片的心得");
        tap(write.findViewById(R.id.btn_sign_in));
        assertEquals("请选择事迹类别", ShadowToast.getTextOfLatestToast());
        pickClass(write, "studyConventionClass className 1");
        tap(write.findViewById(R.id.btn_sign_in));
        assertEquals("请输入文字说明", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.content)).setText("说明");
        tap(write.findViewById(R.id.btn_sign_in));
        assertEquals("请至少上传一张图片或者上传一段视频", ShadowToast.getTextOfLatestToast());
        // A refused publish leaves the form open.
        assertFalse(write.isFinishing());

        WriteConstitutionCircleActivity circle = start(WriteConstitutionCircleActivity.class);
        // The constitution form checks only that content is present, and submits through
        // head_operate.
        tap(circle.findViewById(R.id.head_operate));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(circle.isFinishing());
    }

    @Test
    public void aShortCommentIsRefusedAndAnUnknownPostShowsTheRefusal() throws Exception {
        // Post "284" is the seeded instructor post titled "studyConvention title 2".
        final StudyConventionDetailActivity detail = openPost("284");
        idleUntil(() -> text(detail, com.umeng.cconfig.R.id.title).equals("studyConvention title 2"));
        tap(detail.findViewById(R.id.comment_edit));
        // The two-character text is below the ten-character minimum, so the dialog refuses it and
        // stays open.
        writeInDialog("太短");
        assertEquals("字数不能少于10个字符", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // "no-such-post" matches no record, so the detail screen shows the refusal toast.
        openPost("no-such-post");
        toastIs("记录不存在");
    }
}
