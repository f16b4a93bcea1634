/*
 * Drives the day-charity screens through Robolectric under AppTestRunner. Each test signs in
 * first. It then starts an activity, or routes to one from host(), and waits on the main looper
 * with idleUntil until loaded data shows. Assertions cover adapter rows, view texts, toasts and
 * the next started activity. The helpers build activities from explicit intents, lay out
 * RecyclerViews so their view holders exist, and answer the photo and video pickers with files
 * written on the spot. Within a test the steps depend on one another: a post published early is
 * looked up again in the "my" list, then edited and reopened.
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
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.entity.DayCharityCommentListJson;
import com.elretec.zhdj.view.DelVideoview;
import com.zxg.videoplayer.VideoListActivity;
import com.zxg.videoplayer.entity.MediaInfo;
import com.elretec.zhdj.entity.DayCharityListJosn;
import com.elretec.zhdj.ui.CAppContext;
import com.elretec.zhdj.ui.activity.AdminLookOrganizationActivity;
import com.elretec.zhdj.ui.activity.CSignInOrUpActivity;
import com.elretec.zhdj.ui.activity.DayCharityCommentListActivity;
import com.elretec.zhdj.ui.activity.DayCharityDetailActivity;
import com.elretec.zhdj.ui.activity.DayCharityListActivity;
import com.elretec.zhdj.ui.activity.DayCharityListMyActivity;
import com.elretec.zhdj.ui.activity.DayCharitySearchListActivity;
import com.elretec.zhdj.ui.activity.EditDayCharityActivity;
import com.elretec.zhdj.ui.activity.PubDayCharityActivity;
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

/** Community posts: day charity (日扬一善), reunion (团聚宁电), political birthday. */
@RunWith(AppTestRunner.class)
public class CommunityPostsTest {

    /**
     * Runs before every test, so each one starts signed in. The refusal test depends on this
     * before it clears CAppContext.isLogin.
     */
    @Before
    public void signIn() throws Exception {
        AppTestRunner.signIn();
    }

    // ------------------------------------------------------------------ helpers

    static <T extends Activity> T start(Class<T> type) {
        // setup() takes the activity through create, start and resume. The intent names the class
        // explicitly, so the activity sees a real launch intent.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * The cast is unchecked because the adapter's element type is erased, so the caller's T is
     * trusted as it stands.
     */
    @SuppressWarnings("unchecked")
    static <T> List<T> rows(Activity activity, int listId) throws Exception {
        final RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // Waits for an attached adapter with at least one item, so rows never returns a list that
        // was empty when checked. A screen that loads no rows keeps it waiting.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Throws ClassCastException if the list uses any adapter other than
        // ArrayWapperRecycleAdapter.
        return ((ArrayWapperRecycleAdapter<T>) list.getAdapter()).getmObjects();
    }

    /** The laid-out row view at position. */
    static View row(Activity activity, int listId, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(listId);
        // RecyclerView creates holders only for positions it has laid out. An exact 1080 by 20000
        // pass lays out many rows, so positions well down the list still have a holder. A position
        // beyond that height would give a null holder here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Keeps adapter order, so indexOf on the result is also the row's adapter position, or -1 when
     * the title is absent.
     */
    static List<String> titles(List<? extends DayCharityListJosn> rows) {
        List<String> out = new ArrayList<>();
        for (DayCharityListJosn row : rows) {
            out.add(row.title);
        }
        return out;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view whose listener xUtils' @Event set: its handler drops a click that comes within
     * 300 ms of the one before (a static time), so that time is moved back first.
     */
    static void tap(View view) throws Exception {
        AppTestRunner.tap(view);
    }

    static void idleFor(long millis) {
        // Moves the main looper's clock forward by millis and runs every task that falls due by
        // then, including ones posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void toastIs(String text) throws Exception {
        // Reads only the latest toast, so a matching toast that a later one replaced does not
        // count.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types into the open WriteCommentDialog and presses send. */
    static void writeInDialog(String content) {
        // Takes the most recently created dialog, so the comment dialog must be the last one
        // opened before this is called.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message)).setText(content);
        dialog.findViewById(R.id.send_btn).performClick();
    }

    /** A picture file as the photo picker hands it back. */
    static String picture() throws Exception {
        // A real file with a .jpg suffix, because the form receives a path, not a bitmap.
        File file = File.createTempFile("pick", ".jpg");
        // An 8 by 8 bitmap is the smallest useful image. Compressing it at quality 90 writes a
        // decodable JPEG into the file.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** Presses add_image, answers the picker with one picture, presses upload_image and waits for the upload. */
    static void pickAndUploadPicture(Activity form, int containerId) throws Exception {
        tap(form.findViewById(R.id.add_image));
        // getNextStartedActivity removes the intent from the queue, so the same intent is then
        // used to deliver the result back.
        Intent pick = shadowOf(form).getNextStartedActivity();
        // Compared by class name string because the picker class is not referenced as a type.
        assertEquals("com.muzhi.camerasdk.PhotoPickActivity", pick.getComponent().getClassName());
        CameraSdkParameterInfo info = new CameraSdkParameterInfo();
        ArrayList<String> images = new ArrayList<>();
        images.add(picture());
        info.setImage_list(images);
        Intent result = new Intent();
        // The form reads the chosen paths back from a CameraSdkParameterInfo under this extra key.
        result.putExtra("extra_camerasdk_parameter", info);
        // Delivers the result through onActivityResult with the request code of the pick intent.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, result);
        final ViewGroup container = (ViewGroup) form.findViewById(containerId);
        // The new picture is appended as the container's last child, so it is fetched from there.
        // The container must hold at least one child after the result.
        final DelImageview picked = (DelImageview) container.getChildAt(container.getChildCount() - 1);
        tap(form.findViewById(R.id.upload_image));
        // The bean's id is filled in only once the upload answers, so waiting for it means the
        // upload finished.
        idleUntil(() -> picked.getBean().getId() != null);
    }

    /** Presses add_video, answers the video list with one video, presses upload_video and waits for the upload. */
    static void pickAndUploadVideo(Activity form) throws Exception {
        tap(form.findViewById(R.id.add_video));
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), pick.getComponent().getClassName());
        // 2048 zero bytes are enough for a file with a real length. MediaInfo takes its path, name
        // and size from that file.
        File video = File.createTempFile("clip", ".mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        ArrayList<MediaInfo> picked = new ArrayList<>();
        picked.add(new MediaInfo(video.getPath(), video.getName(), video.length()));
        Intent result = new Intent();
        result.putExtra(VideoListActivity.RESULT_SELECT, picked);
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, result);
        // Takes child 0, so this helper expects video_contain to hold only the video just picked.
        final DelVideoview view = (DelVideoview) ((ViewGroup) form.findViewById(R.id.video_contain)).getChildAt(0);
        tap(form.findViewById(R.id.upload_video));
        idleUntil(() -> view.getBean().getId() != null);
    }

    /** Taps the row at position as a finger would (lists that take clicks through RecyclerItemClickListener). */
    static void tapRow(RecyclerView list, int position) {
        // A screen-sized 1080 by 1920 layout, so the row to tap must lie within the first screen
        // of the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View child = list.findViewHolderForAdapterPosition(position).itemView;
        // Touches the centre of the row. For example, a row laid out at top 0 with height 200 is
        // touched at y 100.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap rather than a scroll or long
        // press.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Runs any click work the touch handling posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the category button labelled className in the form's class_contain. */
    static void pickClass(Activity form, String className) throws Exception {
        final RadioGroup group = (RadioGroup) form.findViewById(R.id.class_contain);
        // Category buttons are added only after the category list loads, so the search waits for
        // them first.
        idleUntil(() -> group.getChildCount() > 0);
        // Every button is checked against the label. If no button matches, none is checked and the
        // form's class check fails later. If two buttons share a label, the RadioGroup leaves the
        // later one checked.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            if (rb.getText().toString().equals(className)) {
                rb.setChecked(true);
            }
        }
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void job1_dayCharityListShowsPostsAndItsMenuLeadsOn() throws Exception {
        // Relies on the seeded day-charity posts, of which "dayCharity title 2" is one.
        DayCharityListActivity list = start(DayCharityListActivity.class);
        assertTrue(titles(rows(list, R.id.listView)).contains("dayCharity title 2"));

        // parentGroup opens the header menu that clickMenu then picks from. It is clicked again
        // before each pick.
        list.findViewById(R.id.parentGroup).performClick();
        clickMenu(R.id.tv_menu1);
        // Each menu pick starts one activity. getNextStartedActivity removes it from the queue, so
        // each assertion sees only its own pick.
        assertEquals(PubDayCharityActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.findViewById(R.id.parentGroup).performClick();
        clickMenu(R.id.tv_menu2);
        assertEquals(DayCharityListMyActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.findViewById(R.id.parentGroup).performClick();
        clickMenu(R.id.tv_menu3);
        AdminLookOrganizationActivity look = started(list, AdminLookOrganizationActivity.class);
        com.elretec.zhdj.entity.OrganizationListJson org = new com.elretec.zhdj.entity.OrganizationListJson();
        org.id = "305";
        // Answers the organisation picker directly with organisation "305". The picker then opens
        // the search list.
        look.onCommplete(org);
        started(look, DayCharitySearchListActivity.class);

        // Tapping a laid-out row opens that post's detail.
        row(list, R.id.listView, 0).performClick();
        started(list, DayCharityDetailActivity.class);
    }

    @Test
    public void job2_dayCharitySearchByKeywordWithinAnOrganisation() throws Exception {
        // The search list is reached through its toActivity with organisation "304" rather than by
        // building it directly.
        Activity host = host();
        DayCharitySearchListActivity.toActivity(host, -1, "304");
        DayCharitySearchListActivity search = started(host, DayCharitySearchListActivity.class);
        List<String> inOrganisation = titles(rows(search, R.id.listView));
        assertTrue(inOrganisation.contains("dayCharity title 3"));
        // The presence of title 3 and the absence of title 1 show that the list is limited to that
        // organisation.
        assertFalse(inOrganisation.contains("dayCharity title 1"));

        ((SearchEdt) search.findViewById(R.id.mEtSearch)).getEt_search().setText("title 3");
        search.findViewById(R.id.head_operate).performClick();
        // rows only waits for a non-empty list, and the earlier results already fill it, so the
        // clock is moved on first to let the new search land.
        idleFor(300);
        List<DayCharityListJosn> found = rows(search, R.id.listView);
        assertEquals(1, found.size());
        assertEquals("dayCharity title 3", found.get(0).title);
    }

    @Test
    public void job3_dayCharityDetailLikeCommentAndCommentsWithReplies() throws Exception {
        Activity host = host();
        // Post "29" is the seeded post whose title and content are checked below.
        DayCharityDetailActivity.toActivity(host, "29");
        final DayCharityDetailActivity detail = started(host, DayCharityDetailActivity.class);
        // Detail text arrives asynchronously, so the test waits for the title before reading any
        // other field.
        idleUntil(() -> text(detail, R.id.title).equals("dayCharity title 1"));
        assertEquals("dayCharity content 1", text(detail, R.id.content));
        // Throws NumberFormatException if the like count is not shown as a plain integer.
        int likes = Integer.parseInt(text(detail, R.id.zan));

        tap(detail.findViewById(R.id.zan_p));
        // The count shown goes up by exactly one. For example, "4" becomes "5".
        idleUntil(() -> text(detail, R.id.zan).equals("" + (likes + 1)));

        // comment_edit opens the write-comment dialog that writeInDialog fills.
        tap(detail.findViewById(R.id.comment_edit));
        writeInDialog("日扬一善详情里写的一条评论");
        toastIs("提交成功");

        tap(detail.findViewById(R.id.commment_p));
        DayCharityCommentListActivity comments = started(detail, DayCharityCommentListActivity.class);
        // The list should now include the comment just sent alongside the seeded ones.
        List<DayCharityCommentListJson> all = rows(comments, R.id.listView);
        List<String> contents = new ArrayList<>();
        DayCharityCommentListJson seeded = null;
        for (DayCharityCommentListJson c : all) {
            contents.add(c.content);
            // Comment "319" is the seeded parent whose reply list is checked. If it is missing,
            // seeded stays null and the next assertion throws.
            if ("319".equals(c.id)) {
                seeded = c;
            }
        }
        assertTrue(contents.contains("日扬一善详情里写的一条评论"));
        // the seeded reply 320 comes with its comment 319
        assertEquals("comment content 6", seeded.childs.get(0).content);

        // a reply from the full list
        final DayCharityCommentListJson parent = seeded;
        // parent is the object from the adapter's list, so the wait below sees the reply only if
        // the screen adds it to that same object.
        final int replies = parent.childs.size();
        // The row index is the parent's position in all, and comment_lay opens the reply dialog
        // for that comment.
        row(comments, R.id.listView, all.indexOf(parent)).findViewById(R.id.comment_lay).performClick();
        writeInDialog("回复一下这条评论");
        idleUntil(() -> parent.childs.size() == replies + 1);
        // The new reply is appended after the existing ones, at index replies.
        assertEquals("回复一下这条评论", parent.childs.get(replies).content);
    }

    @Test
    public void job4_dayCharityPublishWithPictureVideoAndMemberThenEdit() throws Exception {
        PubDayCharityActivity pub = start(PubDayCharityActivity.class);
        // The category must be checked before publishing, or the form refuses with its class
        // message.
        pickClass(pub, "dayCharityClass className 2");
        ((EditText) pub.findViewById(R.id.title)).setText("扶老人过马路");
        ((EditText) pub.findViewById(R.id.content)).setText("今天扶了一位老人过马路");
        pickAndUploadPicture(pub, R.id.image_contain);
        pickAndUploadVideo(pub);
        // add_tv opens a member-picker dialog whose list loads asynchronously.
        pub.findViewById(R.id.add_tv).performClick();
        Dialog members = ShadowDialog.getLatestDialog();
        final RecyclerView memberList = (RecyclerView) members.findViewById(R.id.listView);
        idleUntil(() -> memberList.getAdapter().getItemCount() > 0);
        // That list takes clicks through a touch listener, so it needs a real tap. Choosing a
        // member also closes the dialog.
        tapRow(memberList, 0);
        assertFalse(members.isShowing());
        tap(pub.findViewById(R.id.btn_sign_in));
        // The form finishes only after the publish succeeds.
        idleUntil(pub::isFinishing);

        DayCharityListMyActivity mine = start(DayCharityListMyActivity.class);
        List<DayCharityListJosn> my = rows(mine, R.id.listView);
        // If the new title is missing, indexOf gives -1 and get throws.
        DayCharityListJosn post = my.get(titles(my).indexOf("扶老人过马路"));
        assertEquals("dayCharityClass className 2", post.className);

        Activity host = host();
        // The edit screen is opened by the post's id taken from the "my" list.
        EditDayCharityActivity.toActivity(host, post.id);
        final EditDayCharityActivity edit = started(host, EditDayCharityActivity.class);
        idleUntil(() -> text(edit, R.id.title).equals("扶老人过马路"));
        RadioGroup classes = (RadioGroup) edit.findViewById(R.id.class_contain);
        // Reading the checked button assumes the saved category is already checked once the title
        // has loaded.
        assertEquals("dayCharityClass className 2",
                ((RadioButton) edit.findViewById(classes.getCheckedRadioButtonId())).getText().toString());
        assertEquals(1, ((ViewGroup) edit.findViewById(R.id.image_contain)).getChildCount());
        assertEquals(1, ((ViewGroup) edit.findViewById(R.id.video_contain)).getChildCount());
        // The grid holds the chosen members, so a count of 1 shows the member picked earlier was
        // saved.
        assertEquals(1, ((android.widget.GridView) edit.findViewById(R.id.gridView)).getAdapter().getCount());
        ((EditText) edit.findViewById(R.id.title)).setText("扶两位老人过马路");
        tap(edit.findViewById(R.id.btn_sign_in));
        idleUntil(edit::isFinishing);

        // Reopens the saved post to show that the edit reached the stored record.
        final DayCharityDetailActivity detail = openDayCharity(post.id);
        idleUntil(() -> text(detail, R.id.title).equals("扶两位老人过马路"));
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.image_lay)).getChildCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.jcvideoplayer).getVisibility());
        // The member picked at publish time is shown under masater.
        assertEquals("member trueName 1", text(detail, R.id.masater));
    }

    /**
     * Routes through toActivity so the detail receives its id the way the app passes it, and
     * returns the activity that host started.
     */
    static DayCharityDetailActivity openDayCharity(String id) {
        Activity host = host();
        DayCharityDetailActivity.toActivity(host, id);
        return started(host, DayCharityDetailActivity.class);
    }

    @Test
    public void job5_dayCharityMyPostsOpenDetailAndEdit() throws Exception {
        // "dayCharity title 1" is a seeded post of the signed-in account.
        DayCharityListMyActivity mine = start(DayCharityListMyActivity.class);
        assertTrue(titles(rows(mine, R.id.listView)).contains("dayCharity title 1"));
        row(mine, R.id.listView, 0).performClick();
        started(mine, DayCharityDetailActivity.class);
        // edit_btn on the same row opens the edit screen rather than the detail.
        row(mine, R.id.listView, 0).findViewById(R.id.edit_btn).performClick();
        started(mine, EditDayCharityActivity.class);
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void publishWithAMissingFieldShowsItsMessageAndSendsNothing() throws Exception {
        // Each press of the submit button reports only the first missing field. The order is
        // title, category, content, then at least one picture or video.
        PubDayCharityActivity pub = start(PubDayCharityActivity.class);
        tap(pub.findViewById(R.id.btn_sign_in));
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());

        ((EditText) pub.findViewById(R.id.title)).setText("没有图片的一善");
        tap(pub.findViewById(R.id.btn_sign_in));
        assertEquals("请选择事迹类别", ShadowToast.getTextOfLatestToast());

        pickClass(pub, "dayCharityClass className 1");
        tap(pub.findViewById(R.id.btn_sign_in));
        assertEquals("请输入文字说明", ShadowToast.getTextOfLatestToast());

        ((EditText) pub.findViewById(R.id.content)).setText("说明");
        tap(pub.findViewById(R.id.btn_sign_in));
        assertEquals("请至少上传一张图片或者上传一段视频", ShadowToast.getTextOfLatestToast());
        // A refused publish leaves the form open.
        assertFalse(pub.isFinishing());

        DayCharityListMyActivity mine = start(DayCharityListMyActivity.class);
        // rows needs a non-empty list, which the seeded posts supply. The refused title must not
        // be among them.
        assertFalse(titles(rows(mine, R.id.listView)).contains("没有图片的一善"));
    }

    @Test
    public void aShortCommentIsRefusedByTheDialogAndASignedOutUserIsSentToSignIn() throws Exception {
        final DayCharityDetailActivity detail = openDayCharity("30");
        idleUntil(() -> text(detail, R.id.title).equals("dayCharity title 2"));
        tap(detail.findViewById(R.id.comment_edit));
        // The two-character text is below the ten-character minimum, so the dialog refuses it and
        // stays open.
        writeInDialog("太短");
        assertEquals("字数不能少于10个字符", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // isLogin is static, so the try and finally set it back even if the assertion fails.
        CAppContext.isLogin = false;
        try {
            // With no session, a like sends the user to the sign-in screen instead.
            tap(detail.findViewById(R.id.zan_p));
            assertEquals(CSignInOrUpActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        } finally {
            CAppContext.isLogin = true;
        }
    }

    @Test
    public void aPostTheStandInDoesNotKnowShowsItsRefusal() throws Exception {
        // "no-such-post" matches no record, so the detail screen shows the refusal toast.
        openDayCharity("no-such-post");
        toastIs("记录不存在");
    }
}
