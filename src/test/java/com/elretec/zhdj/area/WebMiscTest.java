package com.elretec.zhdj.area;

import static com.elretec.zhdj.AppTestRunner.idleUntil;
import static com.elretec.zhdj.AppTestRunner.host;
import static com.elretec.zhdj.area.MessagesFeedbackTest.idle;
import static com.elretec.zhdj.AppTestRunner.started;
import static com.elretec.zhdj.area.MessagesFeedbackTest.tap;
import static com.elretec.zhdj.area.MessagesFeedbackTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.ui.activity.CShowMapActivity;
import com.elretec.zhdj.ui.activity.CurriculumDetailActivity;
import com.elretec.zhdj.ui.activity.MyCurriculumDetailActivity;
import com.elretec.zhdj.ui.activity.WebUrlActivity;
import com.elretec.zhdj.ui.activity.WebUrlActivityNoTitleBar;
import com.elretec.zhdj.ui.activity.WebUrlActivityNoTitleBarTranslucent;
import com.elretec.zhdj.ui.dialog.WebUrlDialog;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;
import com.tencent.smtt.sdk.WebView;

import core.webview.TencentWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The web containers and the map display. Pages never finish loading here. */
@RunWith(AppTestRunner.class)
public class WebMiscTest {

    /**
     * Runs before every test, so each screen starts from a signed-in session.
     */
    @Before
    public void signIn() throws Exception {
        AppTestRunner.signIn();
    }

    /**
     * Expects the screen's layout to hold a WebView with id webview; the cast fails otherwise.
     */
    static String page(Activity screen) throws Exception {
        return loaded((WebView) screen.findViewById(R.id.webview));
    }

    /**
     * Runs the looper until getUrl is non-null, since loading never completes here; the result is
     * the requested URL, not a finished page.
     */
    static String loaded(WebView web) throws Exception {
        idleUntil(() -> web.getUrl() != null);
        return web.getUrl();
    }

    /**
     * Builds the page under CUrl.domain, so it belongs to the app's own site, unlike the foreign
     * link in the refusal test.
     */
    static String notice() {
        return CUrl.domain + "/files/notice.html";
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void job1_webPageWithTitleLoadsTheLastUrlAndItsBridgeShowsPhotos() throws Exception {
        Activity host = host();
        // Two URLs are passed, but the check below expects the last one, notice(), to be the one
        // shown; "true" goes with the close button being visible.
        WebUrlActivity.toActivity(host, "公告", new String[]{CUrl.domain + "/files/h5.html", notice()}, "true");
        WebUrlActivity web = started(host, WebUrlActivity.class);
        assertEquals("公告", text(web, R.id.head_title));
        assertEquals(View.VISIBLE, web.findViewById(R.id.close_tv).getVisibility());
        assertEquals(notice(), page(web));

        // the page's App.ClickImage bridge opens the photo viewer
        TencentWebView view = web.findViewById(R.id.webview);
        // Calls the bridge method as the page's script would, with the full image list and the
        // tapped image.
        view.ClickImage(new String[]{"a.png", "b.png"}, "b.png");
        idle();
        // getLatestDialog returns only the newest dialog, so nothing else may open a dialog
        // between the bridge call and this line.
        Dialog photos = ShadowDialog.getLatestDialog();
        assertTrue(photos instanceof core.activity.SeePhotoDialog);
        assertTrue(photos.isShowing());

        // 关闭 closes the screen
        web.findViewById(R.id.close_tv).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void job1_towebviewLinkOpensThePageWithoutTheCloseButton() throws Exception {
        // Title and URL are encoded so the Chinese title and the nested URL each stay one query
        // parameter; isShowTitle=false hides the close button.
        Uri link = Uri.parse("dangjianapp://towebview?title=" + Uri.encode("党建") + "&isShowTitle=false&url=" + Uri.encode(notice()));
        Intent intent = new Intent(Intent.ACTION_VIEW, link);
        // Resolving through the package manager checks that the manifest maps this scheme and host
        // to WebUrlActivity, not just that the class can be built.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(WebUrlActivity.class.getName(), target.activityInfo.name);
        // Making the intent explicit lets buildActivity start the resolved screen with the same
        // link data.
        intent.setClassName(RuntimeEnvironment.getApplication(), target.activityInfo.name);
        WebUrlActivity web = Robolectric.buildActivity(WebUrlActivity.class, intent).setup().get();
        assertEquals("党建", text(web, R.id.head_title));
        assertEquals(View.INVISIBLE, web.findViewById(R.id.close_tv).getVisibility());
        assertEquals(notice(), page(web));
    }

    @Test
    public void job2_fullScreenPageHasNoTitleBarAndItsBridgeClosesIt() throws Exception {
        Activity host = host();
        WebUrlActivityNoTitleBar.toActivity(host, notice());
        WebUrlActivityNoTitleBar web = started(host, WebUrlActivityNoTitleBar.class);
        // A null result shows the layout has no title view at all.
        assertNull(web.findViewById(R.id.head_title));
        assertEquals(notice(), page(web));

        // the page's dzuo.closeNative bridge closes the screen
        TencentWebView view = web.findViewById(R.id.webview);
        // BaseObject is an inner class, so it is created from the view instance; closeNative is
        // then called as the page would call it.
        view.new BaseObject().closeNative();
        // Moves the main looper clock ahead by one second, so work the bridge posts with a delay
        // runs before the check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(web.isFinishing());
    }

    @Test
    public void job3_translucentOverlayLoadsThePage() throws Exception {
        Activity host = host();
        WebUrlActivityNoTitleBarTranslucent.toActivity(host, notice());
        WebUrlActivityNoTitleBarTranslucent web = started(host, WebUrlActivityNoTitleBarTranslucent.class);
        assertEquals(notice(), page(web));
    }

    @Test
    public void job4_webDialogShowsTitleAndPageAndBackCloses() throws Exception {
        // The dialog is built on the host activity and shown directly, with no link involved.
        WebUrlDialog dialog = new WebUrlDialog(host(), "结对创先", notice());
        dialog.show();
        idle();
        assertEquals("结对创先", ((android.widget.TextView) dialog.findViewById(R.id.head_title)).getText().toString());
        assertEquals(notice(), loaded((WebView) dialog.findViewById(R.id.webview)));
        // The back button here dismisses the dialog instead of stepping back through page history.
        tap(dialog.findViewById(R.id.head_goback));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void job5_showMapLinkPointsTheMapAndHandsNavigationToAmap() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo amap = new PackageInfo();
        // Registers this package name, so the navigation popup treats Amap as installed.
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);

        // The camera checks below show the query's lat 32.04 becomes latitude and lng 118.78
        // becomes longitude, not swapped.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("dangjianapp://toShowMap?lng=118.78&lat=32.04"));
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(CShowMapActivity.class.getName(), target.activityInfo.name);
        intent.setClassName(app, target.activityInfo.name);
        CShowMapActivity map = Robolectric.buildActivity(CShowMapActivity.class, intent).setup().get();
        com.amap.api.maps2d.MapView mapView = map.findViewById(R.id.map);
        // The 1e-6 tolerance absorbs floating-point rounding in the camera position.
        assertEquals(32.04, mapView.getMap().getCameraPosition().target.latitude, 1e-6);
        assertEquals(118.78, mapView.getMap().getCameraPosition().target.longitude, 1e-6);

        // no location yet: 导航 does nothing
        map.findViewById(R.id.parentGroup).performClick();
        // Without a fix the tap must not show a popup; the latest popup may be null or one that is
        // not showing.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(before == null || !before.isShowing());

        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(32.05);
        here.setLongitude(118.79);
        here.setTime(System.currentTimeMillis());
        // Delivers the fix to registered location listeners; idle then lets the map screen handle
        // it.
        shadowOf(lm).simulateLocation(here);
        idle();

        map.findViewById(R.id.parentGroup).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        assertTrue(pop.isShowing());
        // Only Amap was installed, so the Baidu button stays gone.
        assertEquals(View.GONE, pop.getContentView().findViewById(R.id.btn_baidu).getVisibility());
        pop.getContentView().findViewById(R.id.btn_gd).performClick();
        Intent nav = shadowOf(map).getNextStartedActivity();
        // Passing the data string as the message shows the actual URI on failure; the target is
        // the link's point 32.04/118.78, not the device's 32.05/118.79.
        assertTrue(nav.getDataString(), nav.getDataString().startsWith("androidamap://viewMap"));
        assertTrue(nav.getDataString().contains("lat=32.04&lon=118.78"));
    }
    // ------------------------------------------------------------------ rules

    @Test
    public void backGoesThroughThePageUrlsBeforeClosing() throws Exception {
        Activity host = host();
        String first = CUrl.domain + "/files/h5.html";
        WebUrlActivity.toActivity(host, "公告", new String[]{first, notice()}, "true");
        WebUrlActivity web = started(host, WebUrlActivity.class);
        assertEquals(notice(), page(web));
        // A true return means the screen handled back itself instead of finishing.
        assertTrue(web.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK)));
        WebView view = web.findViewById(R.id.webview);
        // Back leads to the first of the two URLs, so the earlier page is kept in the WebView's
        // history.
        idleUntil(() -> first.equals(view.getUrl()));
        assertFalse(web.isFinishing());
        // The title bar's back button then closes the screen.
        web.findViewById(R.id.head_goback).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void linksToAPageOfAnotherSiteCloseTheScreenAndLoadNothing() throws Exception {
        // Encoded once, so the whole foreign URL stays a single url parameter.
        String foreign = Uri.encode("http://other.example/page.html");
        // The same foreign link is checked against each of the three screens that accept it; each
        // pass builds a fresh intent.
        for (Class<? extends Activity> type : List.of(WebUrlActivity.class, CurriculumDetailActivity.class, MyCurriculumDetailActivity.class)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("dangjianapp://towebview?title=t&cid=27&url=" + foreign));
            intent.setClass(RuntimeEnvironment.getApplication(), type);
            Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            // The screen already finishing after setup is the refusal; idle then gives any pending
            // load a chance to start before the null check.
            assertTrue(screen.isFinishing());
            idle();
            assertNull(((WebView) screen.findViewById(R.id.webview)).getUrl());
        }
    }

    @Test
    public void mapLinkWithoutCoordinatesLeavesNavigationOff() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // lng is not a number and lat is missing, so the link yields no destination.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("dangjianapp://toShowMap?lng=abc"));
        intent.setClass(app, CShowMapActivity.class);
        CShowMapActivity map = Robolectric.buildActivity(CShowMapActivity.class, intent).setup().get();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(32.05);
        here.setLongitude(118.79);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        idle();
        // Taken before the tap; the identity check after it shows no new popup was made, even
        // though a location fix exists.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        map.findViewById(R.id.parentGroup).performClick();
        assertTrue(before == shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
