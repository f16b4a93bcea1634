/*
 * Robolectric tests that drive the volunteer-activity screens from start to finish. Each test
 * starts screens directly, through their dangjianapp links or through their static toActivity
 * starters, then waits on the main looper with idleUntil until lists, pages or toasts arrive from
 * the backend. It then asserts on row contents, header titles, toasts and the next Intent each
 * screen started. Shared helpers read RecyclerView adapters, lay out rows so view holders exist,
 * pick entries from AlertDialog lists and post straight to the backend to seed or look up data.
 * Several tests write through a screen and read the result back later in the same test, so their
 * steps must run in the written order.
 */
package com.elretec.zhdj.area;

import static com.elretec.zhdj.AppTestRunner.clickMenu;
import static com.elretec.zhdj.AppTestRunner.started;
import static com.elretec.zhdj.AppTestRunner.host;
import static com.elretec.zhdj.AppTestRunner.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.entity.LocationListPop;
import com.elretec.zhdj.entity.OfferLoveActivitiesLsitJson;
import com.elretec.zhdj.entity.OfferLoveCalendarJson;
import com.elretec.zhdj.ui.activity.AdminLookOrganizationActivity;
import com.elretec.zhdj.ui.activity.CMapActivity;
import com.elretec.zhdj.ui.activity.OfferLoveActivitiesAdminDetailActivity;
import com.elretec.zhdj.ui.activity.OfferLoveActivitiesDetailActivity;
import com.elretec.zhdj.ui.activity.OfferLoveActivitiesMyDetailActivity;
import com.elretec.zhdj.ui.activity.OfferLoveAdminListActivity;
import com.elretec.zhdj.ui.activity.OfferLoveAreaLsitActivity;
import com.elretec.zhdj.ui.activity.OfferLoveCalendarLsitActivity;
import com.elretec.zhdj.ui.activity.OfferLoveLsitActivity;
import com.elretec.zhdj.ui.activity.OfferLoveLsitActivity2;
import com.elretec.zhdj.ui.activity.OfferLoveMyLsitActivity;
import com.elretec.zhdj.ui.activity.OfferLoveOgLsitActivity;
import com.elretec.zhdj.ui.activity.OfferLoveSearchListActivity;
import com.elretec.zhdj.ui.activity.OfferLoveTypeLsitActivity;
import com.elretec.zhdj.ui.activity.PassedOfferLoveListActivity;
import com.elretec.zhdj.ui.activity.WebUrlActivity;
import com.elretec.zhdj.ui.activity.WriteOfferLoveActivity;
import com.elretec.zhdj.ui.activity.WriteOfferLoveReportActivity;
import com.elretec.zhdj.ui.dialog.LocationListPopWindow;
import com.elretec.zhdj.ui.dialog.SelectDateTimeDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.view.DelImageview;
import com.elretec.zhdj.view.UserStarView;
import com.elretec.zhdj_sjkg.R;
import com.tencent.smtt.sdk.WebView;

import core.adapter.ArrayWapperRecycleAdapter;
import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.view.SearchEdt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Volunteer activities (爱立方 / offer love). */
@RunWith(AppTestRunner.class)
public class VolunteerTest {

    /**
     * Runs before every test, so every screen sees the same signed-in account. The job1 menu and
     * the "my" lists depend on that account.
     */
    @Before
    public void signIn() throws Exception {
        AppTestRunner.signIn();
    }

    // ------------------------------------------------------------------ helpers

    static void startedIs(Activity from, Class<?> type) {
        // getNextStartedActivity removes the Intent it returns from the shadow's queue. Successive
        // calls therefore check successive launches in order, and a call made when nothing was
        // started fails with a NullPointerException on getComponent.
        assertEquals(type.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * setup() runs create, start, resume and visible, so the layout exists and any requests made
     * in onCreate are already sent. Their responses arrive only when the looper is idled later,
     * which is why callers wait on rows or page.
     */
    static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Starts a screen from its dangjianapp:// link, as the system does for the link's VIEW Intent. */
    static <T extends Activity> T link(Class<T> type, String uri) {
        // Resolving the implicit VIEW Intent proves the manifest maps this link to the expected
        // screen. The class name is set afterwards so the activity can be built, while the data
        // URI and its query (id, title) stay on the Intent for the screen to read.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        assertEquals(type.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        intent.setClassName(RuntimeEnvironment.getApplication(), type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The cast to ArrayWapperRecycleAdapter<T> is unchecked: T is whatever the caller declares,
     * for example String for area names or OfferLoveClassJson for types. A wrong T fails only when
     * an element is used.
     */
    @SuppressWarnings("unchecked")
    static <T> List<T> rows(View root, int listId) throws Exception {
        final RecyclerView list = (RecyclerView) root.findViewById(listId);
        // Waits for an adapter with at least one item, because the list is filled after the
        // request answers. An empty answer therefore never satisfies this wait.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return ((ArrayWapperRecycleAdapter<T>) list.getAdapter()).getmObjects();
    }

    /**
     * Every activity list in these screens uses R.id.listView inside the decor view.
     */
    static List<OfferLoveActivitiesLsitJson> activities(Activity activity) throws Exception {
        return rows(activity.getWindow().getDecorView(), R.id.listView);
    }

    /**
     * Keeps the rows' order, so an index found here is the adapter position passed to row.
     */
    static List<String> titles(List<OfferLoveActivitiesLsitJson> rows) {
        List<String> out = new ArrayList<>();
        for (OfferLoveActivitiesLsitJson row : rows) {
            out.add(row.title);
        }
        return out;
    }

    /** The laid-out row view at position. */
    static View row(View root, int listId, int position) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        // Measuring at 1080 by 20000 pixels and laying out makes the RecyclerView bind view
        // holders for every row that fits in that height. Without this,
        // findViewHolderForAdapterPosition returns null. A position outside the bound rows still
        // gives null and then a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The cast also covers EditText form fields, since EditText is a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a view whose handler xUtils' @Event bound (it drops a click within 300 ms of the last). */
    static void tap(View view) throws Exception {
        AppTestRunner.tap(view);
    }

    /**
     * Polls because the toast follows an asynchronous answer. While no toast exists,
     * getTextOfLatestToast is null and equals stays false.
     */
    static void toastIs(String text) throws Exception {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The URL the detail screen handed its web view. */
    static String page(Activity detail) throws Exception {
        // A non-null URL means the detail screen has called load on its web view, which may happen
        // only after its own request answers.
        final WebView web = (WebView) detail.findViewById(R.id.webview);
        idleUntil(() -> web.getUrl() != null);
        return web.getUrl();
    }

    /** Picks the entry labelled label in the list dialog the form opened. */
    static void pickFromDialog(String label) throws Exception {
        // The dialog may open only after the form fetches its choices, so this waits until the
        // latest dialog is a showing AlertDialog.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        // Each item is compared by its String.valueOf form. The first match is clicked, and the
        // looper is idled so the work the click posts, such as filling the form field, runs before
        // returning.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                // Passes getChildAt(i) as the clicked view, which is null when that child is not
                // laid out. The position argument is what selects the entry.
                items.performItemClick(items.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no item's text equals label.
        throw new AssertionError("no entry " + label);
    }

    /** A picture file as the photo picker hands it back. */
    static String picture() throws Exception {
        // Writes a real 8 by 8 JPEG to a temporary file, so the report screen gets a decodable
        // image path, as it would from the photo picker.
        java.io.File file = java.io.File.createTempFile("pick", ".jpg");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** Posts to the stand-in as the app does and returns the list it answers. */
    static List<OfferLoveActivitiesLsitJson> ask(String url, Map<String, String> params) throws Exception {
        // The one-element array lets the anonymous parser flip a flag the enclosing method can
        // read. The error callback also sets done but adds nothing, so a failed request returns an
        // empty list.
        final List<OfferLoveActivitiesLsitJson> out = new ArrayList<>();
        final boolean[] done = new boolean[1];
        HttpUtil.post(params, url, new BaseParser<OfferLoveActivitiesLsitJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, List<OfferLoveActivitiesLsitJson> list) {
                out.addAll(list);
                done[0] = true;
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                done[0] = true;
            }
        });
        idleUntil(() -> done[0]);
        return out;
    }

    static OfferLoveActivitiesLsitJson mine(String title) throws Exception {
        // Returns the first of the user's own activities whose title matches exactly, or null. The
        // publish-validation test relies on that null to prove nothing was saved.
        for (OfferLoveActivitiesLsitJson a : ask(CUrl.getMyOfferLoveList, new HashMap<>())) {
            if (title.equals(a.title)) {
                return a;
            }
        }
        return null;
    }

    /** Fills the publish form: title, time, type, area, a map-picked address, text and head count. */
    static void fillForm(WriteOfferLoveActivity write, String title) throws Exception {
        ((EditText) write.findViewById(R.id.title)).setText(title);
        // Accepting the date-time dialog without changing it keeps its preset value, which must
        // leave the date field non-empty.
        tap(write.findViewById(R.id.pub_date));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof SelectDateTimeDialog);
        tap(picker.findViewById(R.id.positiveButton));
        assertFalse(text(write, R.id.pub_date).isEmpty());
        tap(write.findViewById(R.id.pub_class));
        pickFromDialog("环境保护");
        tap(write.findViewById(R.id.pub_area));
        pickFromDialog("西区");
        // The address field starts the map screen. Its result is fed back here with the same lng,
        // lat and addr string extras that job9_mapPicksAPlaceFromTheSearchList shows the map
        // returning.
        tap(write.findViewById(R.id.address));
        Intent map = shadowOf(write).getNextStartedActivity();
        assertEquals(CMapActivity.class.getName(), map.getComponent().getClassName());
        Intent picked = new Intent().putExtra("lng", "118.79").putExtra("lat", "32.06").putExtra("addr", "江苏省南京市新街口");
        // receiveResult matches the earlier started Intent and calls onActivityResult with its
        // request code, so the form fills the address as if the map had answered.
        shadowOf(write).receiveResult(map, Activity.RESULT_OK, picked);
        assertEquals("江苏省南京市新街口", text(write, R.id.address));
        ((EditText) write.findViewById(R.id.content)).setText("打扫小区楼道");
        ((EditText) write.findViewById(R.id.maximum)).setText("12");
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void job1_activityListWithItsMenuAndWeatherPage() throws Exception {
        // Checks that the list loads, that one row binds title and address, that each of the four
        // menu entries and the three filter tabs starts its screen, and that a row opens the
        // detail page.
        OfferLoveLsitActivity list = start(OfferLoveLsitActivity.class);
        assertEquals("爱立方", text(list, R.id.head_title));
        List<OfferLoveActivitiesLsitJson> all = activities(list);
        assertTrue(titles(all).contains("敬老院志愿服务"));
        // The row is found by title, not by a fixed position, because only the title is asserted.
        View first = row(list.getWindow().getDecorView(), R.id.listView, titles(all).indexOf("敬老院志愿服务"));
        assertEquals("敬老院志愿服务", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("南京市东区活动地点", ((TextView) first.findViewById(R.id.address)).getText().toString());

        // The menu is opened again before each entry, and each startedIs consumes exactly the
        // launch that entry caused.
        list.findViewById(R.id.parentGroup).performClick();
        clickMenu(R.id.tv_menu1);
        startedIs(list, PassedOfferLoveListActivity.class);
        // the signed-in user manages an organisation: the branch view is offered
        list.findViewById(R.id.parentGroup).performClick();
        clickMenu(R.id.tv_menu2);
        startedIs(list, AdminLookOrganizationActivity.class);
        list.findViewById(R.id.parentGroup).performClick();
        clickMenu(R.id.tv_menu3);
        startedIs(list, OfferLoveMyLsitActivity.class);
        list.findViewById(R.id.parentGroup).performClick();
        clickMenu(R.id.tv_menu4);
        startedIs(list, OfferLoveAdminListActivity.class);

        // These tabs go through tap, not performClick, because of the click-drop window described
        // on tap.
        tap(list.findViewById(R.id.v_area));
        startedIs(list, OfferLoveAreaLsitActivity.class);
        tap(list.findViewById(R.id.v_type));
        startedIs(list, OfferLoveTypeLsitActivity.class);
        tap(list.findViewById(R.id.v_calendar));
        startedIs(list, OfferLoveCalendarLsitActivity.class);
        tap(list.findViewById(R.id.wether_tv));
        startedIs(list, WebUrlActivity.class);

        first.performClick();
        OfferLoveActivitiesDetailActivity detail = started(list, OfferLoveActivitiesDetailActivity.class);
        assertTrue(page(detail).endsWith("/files/h5.html"));
    }

    @Test
    public void job2_filterByAreaTypeAndBranch() throws Exception {
        // Area, type and branch filters each open OfferLoveLsitActivity2 with their own header.
        // Each filter is checked both ways: one known title must be present and another must be
        // absent.
        OfferLoveAreaLsitActivity areas = start(OfferLoveAreaLsitActivity.class);
        List<String> names = rows(areas.getWindow().getDecorView(), R.id.listView);
        assertTrue(names.contains("西区"));
        row(areas.getWindow().getDecorView(), R.id.listView, names.indexOf("西区")).performClick();
        OfferLoveLsitActivity2 byArea = started(areas, OfferLoveLsitActivity2.class);
        assertEquals("区域查询结果", text(byArea, R.id.head_title));
        List<String> inArea = titles(activities(byArea));
        assertTrue(inArea.contains("社区环境清洁"));
        assertFalse(inArea.contains("敬老院志愿服务"));

        OfferLoveTypeLsitActivity types = start(OfferLoveTypeLsitActivity.class);
        List<com.elretec.zhdj.entity.OfferLoveClassJson> classes = rows(types.getWindow().getDecorView(), R.id.listView);
        // Asserts the first type, then clicks position 0, so the type filter is tested on that
        // first entry.
        assertEquals("敬老助残", classes.get(0).className);
        row(types.getWindow().getDecorView(), R.id.listView, 0).performClick();
        OfferLoveLsitActivity2 byType = started(types, OfferLoveLsitActivity2.class);
        assertEquals("类型查询结果", text(byType, R.id.head_title));
        List<String> ofType = titles(activities(byType));
        assertTrue(ofType.contains("敬老院志愿服务"));
        assertFalse(ofType.contains("社区环境清洁"));
        tap(types.findViewById(R.id.v_calendar));
        startedIs(types, OfferLoveCalendarLsitActivity.class);

        OfferLoveOgLsitActivity branches = start(OfferLoveOgLsitActivity.class);
        View root = branches.getWindow().getDecorView();
        List<com.elretec.zhdj.entity.ScoreRankJson> ranked = rows(root, R.id.listView);
        assertEquals("第1党支部", ranked.get(0).getTitle());
        // The score text "96.0" is how a double prints with one decimal place.
        assertEquals("96.0", ((TextView) row(root, R.id.listView, 0).findViewById(R.id.score)).getText().toString());
        // Opens the second branch, not the first; its results must contain one known title and
        // exclude another.
        row(root, R.id.listView, 1).performClick();
        OfferLoveLsitActivity2 byBranch = started(branches, OfferLoveLsitActivity2.class);
        assertEquals("支部查询结果", text(byBranch, R.id.head_title));
        List<String> ofBranch = titles(activities(byBranch));
        assertTrue(ofBranch.contains("社区环境清洁"));
        assertFalse(ofBranch.contains("爱心义卖"));
        tap(branches.findViewById(R.id.wether_tv));
        startedIs(branches, WebUrlActivity.class);
    }

    @Test
    public void job3_calendarMarksDaysWithActivitiesAndListsADay() throws Exception {
        // an activity today, written as the publish screen writes it
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Map<String, String> params = new HashMap<>();
        params.put("title", "日历里的今日活动");
        params.put("startTime", today + " 09:30:00");
        params.put("cid", "154");
        params.put("areaName", "东区");
        params.put("address", "社区中心");
        params.put("longitude", "118.78");
        params.put("latitude", "32.04");
        params.put("content", "今天的活动");
        params.put("maximum", "5");
        final boolean[] done = new boolean[1];
        HttpUtil.post(params, CUrl.writeOfferLoveActivities, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String id) {
                done[0] = true;
            }
        });
        idleUntil(() -> done[0]);

        OfferLoveCalendarLsitActivity calendar = start(OfferLoveCalendarLsitActivity.class);
        java.util.Calendar now = java.util.Calendar.getInstance();
        // Calendar months start at 0, hence the +1. Month index 2 gives the label ending "3月".
        String month = now.get(java.util.Calendar.YEAR) + "年" + (now.get(java.util.Calendar.MONTH) + 1) + "月";
        assertEquals(month, text(calendar, R.id.date_tv));
        final GridView grid = (GridView) calendar.findViewById(R.id.gridview);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        int at = -1;
        // Null items are blank cells before the first day of the month. The cell whose date
        // formats to today must count at least one activity, and at ends as the last such cell.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            OfferLoveCalendarJson day = (OfferLoveCalendarJson) grid.getAdapter().getItem(i);
            if (day != null && new SimpleDateFormat("yyyy-MM-dd").format(day.date).equals(today)) {
                at = i;
                assertTrue(day.size >= 1);
            }
        }
        assertTrue(at >= 0);
        // The cell for today shows 今 instead of its day number.
        assertEquals("今", ((TextView) grid.getAdapter().getView(at, null, grid).findViewById(R.id.title)).getText().toString());

        // a tapped day lists the activities from that day to the next (a tap while the first
        // list load still refreshes is dropped by the refresh layout)
        idleUntil(() -> !PartyMeetingsTest.<Boolean>field(calendar, "isFirstLoad"));
        grid.performItemClick(grid.getAdapter().getView(at, null, grid), at, at);
        // Tomorrow is the current time plus 86,400,000 ms, which is 24 hours. The poll keeps
        // returning false until every listed activity starts today or tomorrow and the seeded
        // title is among them.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
        idleUntil(() -> {
            List<OfferLoveActivitiesLsitJson> shown = activities(calendar);
            for (OfferLoveActivitiesLsitJson a : shown) {
                String on = new SimpleDateFormat("yyyy-MM-dd").format(a.startTime);
                if (!on.equals(today) && !on.equals(tomorrow)) {
                    return false;
                }
            }
            return titles(shown).contains("日历里的今日活动");
        });

        // Calendar.add rolls the year too, so from January the expected label is December of the
        // previous year.
        tap(calendar.findViewById(R.id.prevMonth));
        now.add(java.util.Calendar.MONTH, -1);
        assertEquals(now.get(java.util.Calendar.YEAR) + "年" + (now.get(java.util.Calendar.MONTH) + 1) + "月", text(calendar, R.id.date_tv));
    }

    @Test
    public void job4_pastActivities() throws Exception {
        // Past rows prefix the initiator's name and the place with 发起人: and 地点:, which the row
        // assertions include.
        PassedOfferLoveListActivity passed = start(PassedOfferLoveListActivity.class);
        assertEquals("往期回顾", text(passed, R.id.head_title));
        List<OfferLoveActivitiesLsitJson> all = activities(passed);
        int i = titles(all).indexOf("社区环境清洁");
        View row = row(passed.getWindow().getDecorView(), R.id.listView, i);
        assertEquals("发起人:张三", ((TextView) row.findViewById(R.id.userName)).getText().toString());
        assertEquals("地点:南京市西区活动地点", ((TextView) row.findViewById(R.id.address)).getText().toString());
        row.performClick();
        started(passed, OfferLoveActivitiesDetailActivity.class);
    }

    @Test
    public void job5_detailPublicMineAndAdmin() throws Exception {
        // Each detail variant starts from its toActivity with an id string and must load the same
        // h5 page. Going back from the admin detail finishes it.
        Activity host = host();
        OfferLoveActivitiesDetailActivity.toActivity(host, "152");
        assertTrue(page(started(host, OfferLoveActivitiesDetailActivity.class)).endsWith("/files/h5.html"));
        OfferLoveActivitiesMyDetailActivity.toActivity(host, "151");
        assertTrue(page(started(host, OfferLoveActivitiesMyDetailActivity.class)).endsWith("/files/h5.html"));
        OfferLoveActivitiesAdminDetailActivity.toActivity(host, "153");
        OfferLoveActivitiesAdminDetailActivity admin = started(host, OfferLoveActivitiesAdminDetailActivity.class);
        assertTrue(page(admin).endsWith("/files/h5.html"));
        tap(admin.findViewById(R.id.head_goback));
        assertTrue(admin.isFinishing());
    }

    @Test
    public void job6_adminReviewLists() throws Exception {
        // The review screen holds two tabs: launches to review and summaries to review.
        // instantiateItem returns each tab's fragment, whose view exists after setup.
        OfferLoveAdminListActivity admin = start(OfferLoveAdminListActivity.class);
        assertEquals("审核发起总结", text(admin, R.id.head_title));
        ViewPager pager = (ViewPager) admin.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        View launches = ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        View summaries = ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        List<OfferLoveActivitiesLsitJson> toReview = rows(launches, R.id.listView);
        assertTrue(titles(toReview).contains("敬老院志愿服务"));
        assertFalse(titles(toReview).contains("社区环境清洁"));
        // search from the first tab looks among the launches
        admin.findViewById(R.id.et_search).performClick();
        assertEquals(0, shadowOf(admin).getNextStartedActivity().getIntExtra("type", -1));
        // Switching tabs and idling lets the second tab load its list before rows waits on it.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        List<OfferLoveActivitiesLsitJson> reports = rows(summaries, R.id.listView);
        assertTrue(titles(reports).contains("社区环境清洁"));
        assertFalse(titles(reports).contains("敬老院志愿服务"));

        // From the summaries tab, a row opens the admin detail and search opens the search list.
        row(summaries, R.id.listView, 0).performClick();
        started(admin, OfferLoveActivitiesAdminDetailActivity.class);
        admin.findViewById(R.id.et_search).performClick();
        started(admin, OfferLoveSearchListActivity.class);
    }

    @Test
    public void job7_searchWithinAnOrganisation() throws Exception {
        Activity host = host();
        // Calling onCommplete with an organisation whose id is set plays the organisation picker's
        // answer. The screen then starts the search list limited to that organisation, as the
        // three title checks show.
        AdminLookOrganizationActivity.toActivity(host, 5);
        AdminLookOrganizationActivity look = started(host, AdminLookOrganizationActivity.class);
        com.elretec.zhdj.entity.OrganizationListJson org = new com.elretec.zhdj.entity.OrganizationListJson();
        org.id = "305";
        look.onCommplete(org);
        OfferLoveSearchListActivity search = started(look, OfferLoveSearchListActivity.class);
        List<String> inOrg = titles(activities(search));
        assertTrue(inOrg.contains("敬老院志愿服务"));
        assertTrue(inOrg.contains("爱心义卖"));
        assertFalse(inOrg.contains("社区环境清洁"));

        ((SearchEdt) search.findViewById(R.id.mEtSearch)).getEt_search().setText("义卖");
        search.findViewById(R.id.head_operate).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        idleUntil(() -> titles(activities(search)).equals(java.util.Collections.singletonList("爱心义卖")));
    }

    @Test
    public void job8_myActivities() throws Exception {
        // In "my" list, a row opens the owner's detail and the top button starts the publish form.
        OfferLoveMyLsitActivity mine = start(OfferLoveMyLsitActivity.class);
        assertEquals("我的发布", text(mine, R.id.head_title));
        List<OfferLoveActivitiesLsitJson> my = activities(mine);
        assertTrue(titles(my).contains("敬老院志愿服务"));
        row(mine.getWindow().getDecorView(), R.id.listView, titles(my).indexOf("敬老院志愿服务")).performClick();
        OfferLoveActivitiesMyDetailActivity detail = started(mine, OfferLoveActivitiesMyDetailActivity.class);
        assertTrue(page(detail).endsWith("/files/h5.html"));
        mine.findViewById(R.id.parentGroup).performClick();
        startedIs(mine, WriteOfferLoveActivity.class);
    }

    @Test
    public void job9_publishFromItsLinkWithAMapPickedAddressThenEdit() throws Exception {
        // The link's title query, encoded with Uri.encode, becomes the screen header. Submitting a
        // complete form finishes the screen with 提交成功.
        WriteOfferLoveActivity write = link(WriteOfferLoveActivity.class, "dangjianapp://WriteOfferLoveActivity?title=" + Uri.encode("发起活动"));
        assertEquals("发起活动", text(write, R.id.head_title));
        fillForm(write, "楼道清扫 job9");
        tap(write.findViewById(R.id.btn_sign_in));
        idleUntil(write::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // Reading the saved record back shows the map's string extras stored as numbers, for
        // example "32.06" as latitude 32.06. The area list then includes the new title.
        OfferLoveActivitiesLsitJson saved = mine("楼道清扫 job9");
        assertEquals("江苏省南京市新街口", saved.address);
        assertEquals(Double.valueOf(32.06), saved.latitude);
        assertEquals(Double.valueOf(118.79), saved.longitude);
        OfferLoveLsitActivity2.toActivity(host(), "西区", null, null);
        assertTrue(titles(activities(start(OfferLoveLsitActivity2.class))).contains("楼道清扫 job9"));
        Activity host = host();
        OfferLoveActivitiesMyDetailActivity.toActivity(host, saved.id);
        assertTrue(page(started(host, OfferLoveActivitiesMyDetailActivity.class)).endsWith("/files/h5.html"));

        // the link with the activity's id opens the form filled from the stand-in; a change is kept
        WriteOfferLoveActivity edit = link(WriteOfferLoveActivity.class, "dangjianapp://WriteOfferLoveActivity?id=" + saved.id);
        // The id link loads the record asynchronously, so this waits for the title before checking
        // the other fields. Saving an edit toasts 保存成功, not 提交成功, and reopening the link must show
        // the changed head count.
        idleUntil(() -> text(edit, R.id.title).equals("楼道清扫 job9"));
        assertEquals("环境保护", text(edit, R.id.pub_class));
        assertEquals("西区", text(edit, R.id.pub_area));
        assertEquals("12", text(edit, R.id.maximum));
        ((EditText) edit.findViewById(R.id.maximum)).setText("30");
        tap(edit.findViewById(R.id.btn_sign_in));
        idleUntil(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        WriteOfferLoveActivity again = link(WriteOfferLoveActivity.class, "dangjianapp://WriteOfferLoveActivity?id=" + saved.id);
        idleUntil(() -> text(again, R.id.maximum).equals("30"));
    }

    /** The platform geocoder the map's search asks (none can be had here): it knows 新街口 in 南京. */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        /**
         * One fixed place carrying feature name, admin area, locality, thoroughfare and
         * coordinates. The map test's assertions show how the screen combines these fields.
         */
        static Address xinjiekou() {
            Address place = new Address(Locale.CHINA);
            place.setFeatureName("新街口");
            place.setAdminArea("江苏省");
            place.setLocality("南京市");
            place.setThoroughfare("中山路");
            place.setLatitude(32.06);
            place.setLongitude(118.79);
            return place;
        }

        /**
         * Forward lookup answers synchronously: only the exact name 新街口 yields the place, and any
         * other name gets an empty list.
         */
        @Implementation
        protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
            listener.onGeocode(name.equals("新街口") ? java.util.Collections.singletonList(xinjiekou()) : new ArrayList<>());
        }

        /**
         * Reverse lookup ignores the coordinates and always answers with the same place.
         */
        @Implementation
        protected void getFromLocation(double lat, double lng, int max, Geocoder.GeocodeListener listener) {
            listener.onGeocode(java.util.Collections.singletonList(xinjiekou()));
        }
    }

    @Test
    @Config(shadows = PlacesGeocoder.class)
    public void job9_mapPicksAPlaceFromTheSearchList() throws Exception {
        // Starts the map at coordinates passed as string extras. Pressing the search action on the
        // search field runs the lookup, and the result popup is read from the screen's private
        // field by reflection.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CMapActivity.class)
                .putExtra("lng", "118.78").putExtra("lat", "32.04");
        CMapActivity map = Robolectric.buildActivity(CMapActivity.class, intent).setup().get();
        EditText search = ((SearchEdt) map.findViewById(R.id.mEtSearch)).getEt_search();
        search.setText("新街口");
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        Field f = CMapActivity.class.getDeclaredField("locationListPopWindow");
        f.setAccessible(true);
        LocationListPopWindow places = (LocationListPopWindow) f.get(map);
        assertTrue(places.isShowing());
        // AMap's POI search (its stand-in asks the platform geocoder) lists the place it finds
        idleUntil(() -> places.getAdapter().getCount() > 0);
        LocationListPop place = places.getAdapter().getItem(0);
        // Per these assertions, a list entry shows the feature name as its address and admin area
        // plus locality plus thoroughfare as its detail address.
        assertEquals("新街口", place.address);
        assertEquals("江苏省南京市中山路", place.detailAddress);
        ListView list = places.getListView();
        // Clicking entry 0 marks it selected and moves the map camera to its latitude.
        list.performItemClick(null, 0, 0);
        assertTrue(place.selected);
        MapView mapView = (MapView) map.findViewById(R.id.map);
        assertEquals(32.06, mapView.getMap().getCameraPosition().target.latitude, 1e-9);

        // Confirming finishes with RESULT_OK and string extras lng and lat, plus addr made of
        // admin area, locality and feature name. These are the extras fillForm feeds back.
        map.findViewById(R.id.parentGroup).performClick();
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        Intent result = shadowOf(map).getResultIntent();
        assertEquals("118.79", result.getStringExtra("lng"));
        assertEquals("32.06", result.getStringExtra("lat"));
        assertEquals("江苏省南京市新街口", result.getStringExtra("addr"));
    }

    @Test
    public void job10_reportWithTextPhotoAndStarsFromItsLink() throws Exception {
        // Opens the report for record 161 through its link and waits for the saved text, which
        // shows the report loaded. Two participant rows are expected.
        final WriteOfferLoveReportActivity report = link(WriteOfferLoveReportActivity.class, "dangjianapp://WriteOfferLoveReportActivity?id=161");
        idleUntil(() -> text(report, R.id.content).equals("社区环境清洁总结"));
        ViewGroup users = (ViewGroup) report.findViewById(R.id.userContain);
        assertEquals(2, users.getChildCount());
        UserStarView li = (UserStarView) users.getChildAt(1);
        assertEquals("李四", ((TextView) li.findViewById(R.id.userName)).getText().toString());
        ((ViewGroup) li.findViewById(R.id.scoreStar)).getChildAt(3).performClick();
        assertEquals(4, li.getData().num);

        ((EditText) report.findViewById(R.id.content)).setText("二十人参加，清理了三栋楼");
        tap(report.findViewById(R.id.add_image));
        Intent pick = shadowOf(report).getNextStartedActivity();
        // The add-image button starts the photo picker. Its answer is a CameraSdkParameterInfo
        // under the extra key the screen reads, listing one real image path.
        assertEquals("com.muzhi.camerasdk.PhotoPickActivity", pick.getComponent().getClassName());
        com.muzhi.camerasdk.model.CameraSdkParameterInfo info = new com.muzhi.camerasdk.model.CameraSdkParameterInfo();
        ArrayList<String> images = new ArrayList<>();
        images.add(picture());
        info.setImage_list(images);
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("extra_camerasdk_parameter", info));
        ViewGroup photos = (ViewGroup) report.findViewById(R.id.image_contain);
        // The newly added photo is the last child. Its bean gets an id only after the upload
        // answers, so the report is submitted only after that.
        final DelImageview photo = (DelImageview) photos.getChildAt(photos.getChildCount() - 1);
        idleUntil(() -> photo.getBean().getId() != null);

        tap(report.findViewById(R.id.btn_sign_in));
        idleUntil(report::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // Reopening the same link must show the saved text, the 4-star rating and exactly one
        // image.
        final WriteOfferLoveReportActivity again = link(WriteOfferLoveReportActivity.class, "dangjianapp://WriteOfferLoveReportActivity?id=161");
        idleUntil(() -> text(again, R.id.content).equals("二十人参加，清理了三栋楼"));
        ViewGroup rated = (ViewGroup) again.findViewById(R.id.userContain);
        assertEquals(4, ((UserStarView) rated.getChildAt(1)).getData().num);
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.image_contain)).getChildCount());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void publishFormStopsAtTheFirstMissingFieldAndSendsNothing() throws Exception {
        // The form checks the title before the head count. An empty form reports the title; a full
        // form without a head count reports the count; restoring the count but clearing the title
        // reports the title again. The screen stays open and nothing is saved.
        WriteOfferLoveActivity write = link(WriteOfferLoveActivity.class, "dangjianapp://WriteOfferLoveActivity");
        tap(write.findViewById(R.id.btn_sign_in));
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        fillForm(write, "没有人数的活动");
        ((EditText) write.findViewById(R.id.maximum)).setText("");
        tap(write.findViewById(R.id.btn_sign_in));
        assertEquals("请填写活动人数", ShadowToast.getTextOfLatestToast());
        ((EditText) write.findViewById(R.id.maximum)).setText("3");
        ((EditText) write.findViewById(R.id.title)).setText("");
        tap(write.findViewById(R.id.btn_sign_in));
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
        assertNull(mine("没有人数的活动"));
    }

    @Test
    public void reportWithoutTextShowsItsMessageAndSendsNothing() throws Exception {
        // Report 162 loads with text. Clearing it and submitting must show 内容不能为空 and keep the
        // screen open.
        final WriteOfferLoveReportActivity report = link(WriteOfferLoveReportActivity.class, "dangjianapp://WriteOfferLoveReportActivity?id=162");
        idleUntil(() -> text(report, R.id.content).equals("爱心义卖总结"));
        ((EditText) report.findViewById(R.id.content)).setText("");
        tap(report.findViewById(R.id.btn_sign_in));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
    }

    @Test
    public void detailOfAMissingActivityShowsTheRefusalAndCloses() throws Exception {
        Activity host = host();
        // No record has this id, so the backend's refusal message must appear as a toast and the
        // detail screen must close itself.
        OfferLoveActivitiesDetailActivity.toActivity(host, "999999");
        OfferLoveActivitiesDetailActivity detail = started(host, OfferLoveActivitiesDetailActivity.class);
        toastIs("记录不存在");
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aLinkOfAnotherSchemeClosesTheForms() {
        // The Intent names the form's class explicitly but uses another scheme. The form must
        // finish itself during setup.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/WriteOfferLoveActivity?id=151"));
        intent.setClassName(RuntimeEnvironment.getApplication(), WriteOfferLoveActivity.class.getName());
        assertTrue(Robolectric.buildActivity(WriteOfferLoveActivity.class, intent).setup().get().isFinishing());
    }
}
