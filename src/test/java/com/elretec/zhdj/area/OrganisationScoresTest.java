/*
 * Robolectric tests that drive the organisation screens from launch to the next screen: the tree
 * browser, the member list and score page, the organisation picker, the branch showcase and its
 * detail page, task reports with replies, and the admin view. Each test starts signed in through
 * the @Before hook, opens a screen from host(), and waits with idleUntil until asynchronous loads
 * fill the adapters. It then clicks rows that have been laid out and checks the intent started
 * next, the activity result or the text shown. The helpers find rows by organisation name rather
 * than by a fixed index, so the tests depend on the names and ids in the test data.
 */
package com.elretec.zhdj.area;

import static com.elretec.zhdj.AppTestRunner.started;
import static com.elretec.zhdj.AppTestRunner.host;
import static com.elretec.zhdj.AppTestRunner.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.entity.EXPOrgReport;
import com.elretec.zhdj.entity.EXPOrgReportOrganization;
import com.elretec.zhdj.entity.OrganizationListJson;
import com.elretec.zhdj.entity.OrganizationUserListJson;
import com.elretec.zhdj.ui.activity.AdminLookOrganizationActivity;
import com.elretec.zhdj.ui.activity.CSelectOrganizationActivity;
import com.elretec.zhdj.ui.activity.ExhibitionOrganizationActivity;
import com.elretec.zhdj.ui.activity.OrgMyReportListActivity;
import com.elretec.zhdj.ui.activity.OrgReportDetailActivity;
import com.elretec.zhdj.ui.activity.OrgReportListActivity;
import com.elretec.zhdj.ui.activity.OrgReportMyOrganizationListActivity;
import com.elretec.zhdj.ui.activity.OrgReportOrganizationListActivity;
import com.elretec.zhdj.ui.activity.OrgReportReplyWriteActivity;
import com.elretec.zhdj.ui.activity.OrganizationDetailActivity;
import com.elretec.zhdj.ui.activity.OrganizationUserListActivity;
import com.elretec.zhdj.ui.activity.OtherPartScoreActivity;
import com.elretec.zhdj.ui.activity.PartyActivitiesdaySearchListActivity;
import com.elretec.zhdj.ui.activity.PioneerProjectSearchListActivity;
import com.elretec.zhdj.ui.activity.WebUrlActivity;
import com.elretec.zhdj.ui.activity.ZhiBuOrganizationListActivity;
import com.elretec.zhdj.ui.activity.ZhiBuOrganizationListActivity1;
import com.elretec.zhdj.view.DelImageview;
import com.elretec.zhdj_sjkg.R;
import com.muzhi.camerasdk.model.CameraSdkParameterInfo;

import core.adapter.ArrayWapperRecycleAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Organisation: org tree browser, pickers, branch showcase, task reports (上传下达). */
@RunWith(AppTestRunner.class)
public class OrganisationScoresTest {

    /**
     * Runs before every test, so every screen below sees a signed-in session and no test has to
     * sign in itself.
     */
    @Before
    public void signIn() throws Exception {
        AppTestRunner.signIn();
    }

    // ------------------------------------------------------------------ helpers

    static Intent next(Activity from, Class<?> type) {
        // Takes the next intent Robolectric recorded for this activity, which uses it up, so two
        // clicks need two calls in the same order. If nothing was started, intent is null and the
        // test fails here with a NullPointerException rather than an assertion message.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The cast is unchecked because T comes from the caller's assignment, so a wrong element type
     * only fails later, where a row is used.
     */
    @SuppressWarnings("unchecked")
    static <T> List<T> rows(final RecyclerView list) throws Exception {
        // The adapter is set and filled after an asynchronous load, so this waits for at least one
        // item; a list that stays empty never satisfies the wait.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Works only when the list uses ArrayWapperRecycleAdapter, and returns its backing list so
        // tests can read the parsed entities directly.
        return ((ArrayWapperRecycleAdapter<T>) list.getAdapter()).getmObjects();
    }

    static <T> List<T> rows(Activity activity, int listId) throws Exception {
        return rows((RecyclerView) activity.findViewById(listId));
    }

    /** The list of the top (last added) fragment of a stacked organisation tree. */
    static RecyclerView topList(FragmentActivity activity) throws Exception {
        // Runs pending main-looper work so that fragment transactions posted by the previous click
        // are committed before the fragments are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Takes the last fragment in the manager as the one on top, since each drill-down level is
        // added after the one before it.
        Fragment top = fragments.get(fragments.size() - 1);
        // Descends through the child fragment managers until it reaches a fragment with no
        // children, because the list can sit inside a nested fragment rather than the outer one.
        while (!top.getChildFragmentManager().getFragments().isEmpty()) {
            fragments = top.getChildFragmentManager().getFragments();
            top = fragments.get(fragments.size() - 1);
        }
        // Returns the R.id.list of the innermost top fragment, which requires that fragment to
        // have created its view.
        return (RecyclerView) top.getView().findViewById(R.id.list);
    }

    /** The laid-out row at position. */
    static View row(RecyclerView list, int position) {
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at 1080 by 20000 px. The tall height lets every row of the test data be bound; with
        // a short list, findViewHolderForAdapterPosition would return null for rows off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Linear search on exact name equality; the first match wins when names repeat.
     */
    static int indexOfOrg(List<OrganizationListJson> orgs, String name) {
        for (int i = 0; i < orgs.size(); i++) {
            if (name.equals(orgs.get(i).name)) {
                return i;
            }
        }
        // A missing name fails the test with the name in the message instead of returning -1,
        // which would break row() later with a less clear error.
        throw new AssertionError(name + " not listed");
    }

    static List<String> names(List<OrganizationListJson> orgs) {
        List<String> out = new ArrayList<>();
        for (OrganizationListJson o : orgs) {
            out.add(o.name);
        }
        return out;
    }

    /** The text of view id in the shown cell at position of a grid (ExGridView holds no items). */
    static String cell(GridView grid, int position, int id) {
        // Builds a fresh cell through the adapter with no convertView, because the grid itself
        // holds no child views to read.
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Advances the main looper clock by millis and runs the delayed posts that fall due; for
     * example, idleFor(300) covers work posted 200 ms ahead.
     */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void toastIs(String text) throws Exception {
        // Waits for the latest toast to equal text exactly; an earlier toast with other text keeps
        // the wait going until it is replaced.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Drills from the root of a picker into 示例党委 and returns the list of its branches. */
    static RecyclerView drillIntoRoot(FragmentActivity picker) throws Exception {
        // Reads the root level first, then clicks the 示例党委 row, which pushes a new top level.
        RecyclerView root = topList(picker);
        List<OrganizationListJson> top = rows(root);
        row(root, indexOfOrg(top, "示例党委")).performClick();
        // Reads topList again after the click because the branches sit in the newly added
        // fragment, not the root one.
        RecyclerView branches = topList(picker);
        // Finding 第1党支部 confirms the drill-down really happened before the caller clicks anything.
        assertTrue(names(rows(branches)).contains("第1党支部"));
        return branches;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void job1_browseTheOrganisationTreeToMembersOrProfile() throws Exception {
        // toActivity starts the screen from the host, and started returns the created instance so
        // its views can be used.
        Activity host = host();
        ExhibitionOrganizationActivity.toActivity(host);
        ExhibitionOrganizationActivity tree = started(host, ExhibitionOrganizationActivity.class);
        RecyclerView branches = drillIntoRoot(tree);
        List<OrganizationListJson> rows = rows(branches);
        // The root is no longer listed, which shows the list now holds the children of 示例党委.
        assertFalse(names(rows).contains("示例党委"));

        int first = indexOfOrg(rows, "第1党支部");
        row(branches, first).performClick();
        // Clicking the row itself opens the member list, and the orgId extra "305" is the id that
        // the test data gives 第1党支部.
        assertEquals("305", next(tree, OrganizationUserListActivity.class).getStringExtra("orgId"));
        // The selected_tv button in the same row opens a web page instead; the url extra is a
        // string array and only its first entry is checked.
        row(branches, first).findViewById(R.id.selected_tv).performClick();
        String[] page = next(tree, WebUrlActivity.class).getStringArrayExtra("url");
        assertTrue(page[0].endsWith("/files/h5.html"));
    }

    @Test
    public void job2_organisationMembersOpenAMembersScorePage() throws Exception {
        Activity host = host();
        OrganizationUserListActivity.toActivity(host, "305");
        OrganizationUserListActivity members = started(host, OrganizationUserListActivity.class);
        List<OrganizationUserListJson> rows = rows(members, R.id.listView);
        List<String> names = new ArrayList<>();
        for (OrganizationUserListJson m : rows) {
            names.add(m.trueName);
        }
        // The member list for org 305 holds member 2 and not member 1, so the list is filtered by
        // the organisation passed in.
        assertTrue(names.contains("member trueName 2"));
        assertFalse(names.contains("member trueName 1"));

        RecyclerView list = (RecyclerView) members.findViewById(R.id.listView);
        // The position comes from names because names was built in the same order as the adapter's
        // rows.
        View first = row(list, names.indexOf("member trueName 2"));
        assertEquals("member trueName 2", ((TextView) first.findViewById(R.id.trueName)).getText().toString());
        first.performClick();
        Intent score = next(members, OtherPartScoreActivity.class);
        // Robolectric does not launch started intents, so the score page is built from the
        // captured intent and set up by hand.
        OtherPartScoreActivity page = Robolectric.buildActivity(OtherPartScoreActivity.class, score).setup().get();
        // The score is filled after an asynchronous load, so the test waits for the text "80"
        // instead of reading it at once.
        idleUntil(() -> text(page, R.id.partyScore).equals("80"));
    }

    @Test
    public void job3_pickAnOrganisationByDrillingDown() throws Exception {
        Activity host = host();
        // The picker is built from an explicit intent, so it runs in the same way as when another
        // screen opens it.
        CSelectOrganizationActivity picker = Robolectric.buildActivity(CSelectOrganizationActivity.class,
                new Intent(host, CSelectOrganizationActivity.class)).setup().get();
        RecyclerView branches = drillIntoRoot(picker);
        int second = indexOfOrg(rows(branches), "第2党支部");
        // Picking uses the selected_tv button of the row, not the row itself.
        row(branches, second).findViewById(R.id.selected_tv).performClick();

        // After a pick the picker finishes with RESULT_OK and puts the chosen OrganizationListJson
        // under "data"; 306 is the id of 第2党支部.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        OrganizationListJson picked = (OrganizationListJson) shadowOf(picker).getResultIntent().getSerializableExtra("data");
        assertEquals("306", picked.id);
    }

    @Test
    public void job4_branchShowcaseListsTreeAndDetailWithMembers() throws Exception {
        Activity host = host();
        ZhiBuOrganizationListActivity.toActivity(host);
        ZhiBuOrganizationListActivity showcase = started(host, ZhiBuOrganizationListActivity.class);
        RecyclerView list = (RecyclerView) showcase.findViewById(R.id.listView);
        List<OrganizationListJson> orgs = rows(list);
        int first = indexOfOrg(orgs, "第1党支部");
        // A row click on the showcase list opens the organisation detail directly.
        row(list, first).performClick();
        next(showcase, OrganizationDetailActivity.class);

        // the tree (the header button): the root, then its branches
        showcase.findViewById(R.id.head_operate).performClick();
        // The head_operate button opens the tree screen ZhiBuOrganizationListActivity1, whose
        // levels are stacked fragments read with topList.
        ZhiBuOrganizationListActivity1 tree = started(showcase, ZhiBuOrganizationListActivity1.class);
        RecyclerView root = topList(tree);
        // In this tree, flow_tv drills into an organisation, while fengcai_tv below opens its
        // detail page.
        row(root, indexOfOrg(rows(root), "示例党委")).findViewById(R.id.flow_tv).performClick();
        RecyclerView branches = topList(tree);
        assertTrue(names(rows(branches)).contains("第2党支部"));
        row(branches, indexOfOrg(rows(branches), "第1党支部")).findViewById(R.id.fengcai_tv).performClick();
        next(tree, OrganizationDetailActivity.class);

        // the detail: description, credits and the member grid
        OrganizationDetailActivity.toActivity(host, "305");
        OrganizationDetailActivity detail = started(host, OrganizationDetailActivity.class);
        // Description and credit arrive together, so one wait covers both, and credit can be read
        // at once afterwards.
        idleUntil(() -> text(detail, R.id.description).equals("organization description 2"));
        assertEquals("organization credit 2", text(detail, R.id.credit));
        GridView grid = (GridView) detail.findViewById(R.id.gridview);
        // The member grid fills after its own load, so it gets a separate wait before item 0 is
        // read.
        idleUntil(() -> grid.getAdapter().getCount() > 0);
        assertEquals("member trueName 2", ((com.elretec.zhdj.entity.MemberJson) grid.getAdapter().getItem(0)).trueName);
        // The photos container is checked for exactly one child view.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.photos)).getChildCount());
    }

    @Test
    public void job5_taskReportsListToDoDetailAndTargetOrganisations() throws Exception {
        Activity host = host();
        OrgReportListActivity.toActivity(host);
        OrgReportListActivity tasks = started(host, OrgReportListActivity.class);
        List<EXPOrgReport> rows = rows(tasks, R.id.listView);
        assertEquals("orgReport title 1", rows.get(0).title);
        // The to-do count is filled separately from the list, so it is waited for on its own.
        idleUntil(() -> text(tasks, R.id.wait_task).equals("2"));
        // Row 0 is the same record as rows.get(0); its progress text is checked exactly as
        // formatted.
        View last = row((RecyclerView) tasks.findViewById(R.id.listView), 0);
        assertEquals("50.00%", ((TextView) last.findViewById(R.id.progress)).getText().toString());
        last.performClick();
        // Opening a task passes its reportId, here 163 for the first task.
        assertEquals("163", next(tasks, OrgReportDetailActivity.class).getStringExtra("reportId"));

        // Tapping the to-do area opens the user's own task list, which must not be empty.
        tasks.findViewById(R.id.wait_task_lay).performClick();
        OrgMyReportListActivity mine = started(tasks, OrgMyReportListActivity.class);
        assertFalse(OrganisationScoresTest.<EXPOrgReport>rows(mine, R.id.listView).isEmpty());

        // Task 165 is opened directly to check a task that already has replies.
        OrgReportDetailActivity.toActivity(host, "165");
        OrgReportDetailActivity detail = started(host, OrgReportDetailActivity.class);
        idleUntil(() -> text(detail, R.id.title).equals("orgReport title 3"));
        assertEquals("2", text(detail, R.id.reportOrgCount));
        // The reply grid fills after a delay once the detail has arrived, so 300 ms of looper time
        // is run before counting.
        idleFor(300);
        GridView replies = (GridView) detail.findViewById(R.id.listView);
        assertEquals(2, replies.getAdapter().getCount());
        assertEquals("已完成", cell(replies, 0, R.id.reply_content));

        // Tapping the target-organisation count opens the list of organisations the task was sent
        // to.
        detail.findViewById(R.id.reportOrgCount_lay).performClick();
        OrgReportOrganizationListActivity orgs = started(detail, OrgReportOrganizationListActivity.class);
        idleFor(300);
        List<EXPOrgReportOrganization> targets = rows(orgs, R.id.listView);
        assertEquals("第1党支部", targets.get(0).organization_name);
    }

    @Test
    public void job6_replyToATaskForAManagedOrganisation() throws Exception {
        Activity host = host();
        OrgReportDetailActivity.toActivity(host, "163");
        OrgReportDetailActivity detail = started(host, OrgReportDetailActivity.class);
        idleUntil(() -> text(detail, R.id.title).equals("orgReport title 1"));
        // to_reportOrg opens the organisations the user manages for this task; picking one opens
        // the reply form.
        detail.findViewById(R.id.to_reportOrg).performClick();
        OrgReportMyOrganizationListActivity managed = started(detail, OrgReportMyOrganizationListActivity.class);
        List<EXPOrgReportOrganization> orgs = rows(managed, R.id.listView);
        assertEquals("第1党支部", orgs.get(0).organization_name);
        row((RecyclerView) managed.findViewById(R.id.listView), 0).performClick();
        // The reply form receives both the task id and the chosen organisation id, and both are
        // checked before the form is built by hand.
        Intent write = next(managed, OrgReportReplyWriteActivity.class);
        assertEquals("163", write.getStringExtra("reportId"));
        assertEquals("305", write.getStringExtra("orgId"));
        OrgReportReplyWriteActivity form = Robolectric.buildActivity(OrgReportReplyWriteActivity.class, write).setup().get();

        // a photo: the picker hands one back and it uploads at once
        form.findViewById(R.id.add_image).performClick();
        // add_image starts the photo picker, which the test does not run; it checks only the class
        // name.
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals("com.muzhi.camerasdk.PhotoPickActivity", pick.getComponent().getClassName());
        CameraSdkParameterInfo info = new CameraSdkParameterInfo();
        ArrayList<String> images = new ArrayList<>();
        images.add(CommunityPostsTest.picture());
        info.setImage_list(images);
        // Feeds a picked image back as the picker's result under its parameter extra, so the form
        // adds a photo view for it.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra_camerasdk_parameter", info));
        ViewGroup contain = (ViewGroup) form.findViewById(R.id.image_contain);
        DelImageview photo = null;
        // Keeps the last DelImageview in the container, which after one pick is the photo just
        // added.
        for (int i = 0; i < contain.getChildCount(); i++) {
            if (contain.getChildAt(i) instanceof DelImageview) {
                photo = (DelImageview) contain.getChildAt(i);
            }
        }
        final DelImageview uploaded = photo;
        // Waits until the upload has given the photo bean an id before the test submits.
        idleUntil(() -> uploaded.getBean().getId() != null);

        ((EditText) form.findViewById(com.zxg.common.R.id.content)).setText("已组织学习");
        // A submit with text ends in the toast "提交成功" and closes the form.
        form.findViewById(R.id.btn_submmit).performClick();
        toastIs("提交成功");
        assertTrue(form.isFinishing());

        // the reply shows under the task, from the organisation, with its photo
        GridView replies = (GridView) detail.findViewById(R.id.listView);
        // the screen fills its reply list 200 ms after the detail arrives
        idleUntil(() -> {
            // Each check moves the clock 50 ms forward, so the delayed fill falls due while
            // idleUntil is polling.
            idleFor(50);
            return replies.getAdapter().getCount() > 0;
        });
        assertEquals("已组织学习", cell(replies, 0, R.id.reply_content));
        assertEquals("第1党支部", cell(replies, 0, R.id.reply_org_name));
        // Each reply cell holds its own image grid, which is read from a freshly built cell.
        GridView photos = (GridView) replies.getAdapter().getView(0, null, replies).findViewById(R.id.images_GridView);
        assertEquals(1, photos.getAdapter().getCount());
    }

    @Test
    public void job6_aReplyWithNoTextShowsItsMessageAndSendsNothing() throws Exception {
        Activity host = host();
        OrgReportReplyWriteActivity.toActivity(host, "164", "306");
        OrgReportReplyWriteActivity form = started(host, OrgReportReplyWriteActivity.class);
        ((EditText) form.findViewById(com.zxg.common.R.id.content)).setText("   ");
        form.findViewById(R.id.btn_submmit).performClick();
        assertEquals("字数不能少于1个字符", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        OrgReportDetailActivity.toActivity(host, "164");
        OrgReportDetailActivity detail = started(host, OrgReportDetailActivity.class);
        idleUntil(() -> text(detail, R.id.title).equals("orgReport title 2"));
        idleFor(300);
        GridView replies = (GridView) detail.findViewById(R.id.listView);
        // Every reply on task 164 still comes from 第1党支部, which shows that nothing was stored for
        // org 306.
        for (int i = 0; i < replies.getAdapter().getCount(); i++) {
            assertEquals("第1党支部", cell(replies, i, R.id.reply_org_name));
        }
    }

    @Test
    public void job7_adminOrganisationViewOpensTheListChosenByType() throws Exception {
        Activity host = host();
        // Type 2 opens PioneerProjectSearchListActivity after a branch is picked.
        AdminLookOrganizationActivity.toActivity(host, 2);
        AdminLookOrganizationActivity look = started(host, AdminLookOrganizationActivity.class);
        RecyclerView branches = drillIntoRoot(look);
        row(branches, indexOfOrg(rows(branches), "第2党支部")).findViewById(R.id.selected_tv).performClick();
        next(look, PioneerProjectSearchListActivity.class);

        // Type 6 takes two more string arguments and opens PartyActivitiesdaySearchListActivity
        // instead.
        AdminLookOrganizationActivity.toActivity(host, 6, "2026", "12");
        look = started(host, AdminLookOrganizationActivity.class);
        branches = drillIntoRoot(look);
        row(branches, indexOfOrg(rows(branches), "第1党支部")).findViewById(R.id.selected_tv).performClick();
        next(look, PartyActivitiesdaySearchListActivity.class);
    }
}
