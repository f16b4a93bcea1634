/*
 * Builds the main activity under Robolectric and checks which tabs, dialogs, pages and intents the
 * app produces, both signed in and signed out. Every test starts signed in, builds the activity
 * through start(), waits for network replies with AppTestRunner.idleUntil, and then inspects
 * views. Started screens are read through nextStarted and peekStarted, which drain the shadow
 * activity's queue of started intents, so each check sees only intents newer than those already
 * consumed. The field main is shared by the helpers and is replaced on each start(); the overloads
 * that take a host activity serve tests that never build main.
 */
package com.elretec.zhdj.area;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.base.DownLoadFileDialog;
import com.elretec.zhdj.base.UpdateDialog;
import com.elretec.zhdj.entity.GridMenu;
import com.elretec.zhdj.entity.TooltipJson;
import com.elretec.zhdj.ui.CAppContext;
import com.elretec.zhdj.ui.activity.CSignInOrUpActivity;
import com.elretec.zhdj.ui.activity.ExhibitionOrganizationActivity;
import com.elretec.zhdj.ui.activity.FeedBackMailboxListActivity;
import com.elretec.zhdj.ui.activity.MainSjkgActivity;
import com.elretec.zhdj.ui.activity.MyCollectListActivity;
import com.elretec.zhdj.ui.activity.MyJoinPartyMeetingListActivity;
import com.elretec.zhdj.ui.activity.MyPartScoreActivity;
import com.elretec.zhdj.ui.activity.NewsSearchListActivity;
import com.elretec.zhdj.ui.activity.NotificationActivity;
import com.elretec.zhdj.ui.activity.PartyDayArticleListActivity;
import com.elretec.zhdj.ui.activity.PartyMeetingListActivity;
import com.elretec.zhdj.ui.activity.PerfectActivity;
import com.elretec.zhdj.ui.activity.SpecialArticleListActivity;
import com.elretec.zhdj.ui.activity.SpecialTopicListActivity;
import com.elretec.zhdj.ui.activity.SubjectArticleListActivity;
import com.elretec.zhdj.ui.activity.WebUrlActivity;
import com.elretec.zhdj.ui.activity.WebUrlActivityNoTitleBar;
import com.elretec.zhdj.ui.activity.WebUrlActivityNoTitleBarTranslucent;
import com.elretec.zhdj.ui.dialog.SettingDialog;
import com.elretec.zhdj.ui.dialog.ShowToolTipDialog;
import com.elretec.zhdj.ui.fragment.IndexFragment;
import com.elretec.zhdj.ui.fragment.IndexFragmentSjkg;
import com.elretec.zhdj.ui.fragment.MeFragment;
import com.elretec.zhdj.ui.fragment.MeFragmentNew;
import com.elretec.zhdj.ui.fragment.Tab1Fragment;
import com.elretec.zhdj.ui.fragment.Tab2Fragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj.util.Tips;
import com.elretec.zhdj.view.IndexBannerItemView;
import com.elretec.zhdj_sjkg.R;

import cn.bingoogolapple.badgeview.BGABadgeTextView;
import cn.bingoogolapple.bgabanner.BGAViewPager;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;
import core.view.FadeTabIndicator;
import core.windget.AutoLoadImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Area 3.2 main-shell: the main screen with its five tabs, the update and tooltip checks, home,
 * the organisation tab and the Me tab, started as the app starts them, against the stand-in.
 */
@RunWith(AppTestRunner.class)
public class MainScreenTest {

    /**
     * Holds the activity from the latest start(). The helpers pager(), fragment(), peekStarted and
     * the one- and two-argument nextStarted read it, so they need start() to have run first.
     */
    private MainSjkgActivity main;

    /**
     * Runs before each test, so every test begins signed in. Tests that need the signed-out state
     * call signOut afterwards.
     */
    @Before
    public void signedIn() throws Exception {
        AppTestRunner.signIn();
    }

    /** Lets the replies of this test's calls arrive within it, not in the next test. */
    @After
    public void repliesLanded() throws Exception {
        // Ten rounds of a 30 ms sleep followed by idle give replies about 300 ms of wall time to
        // be posted to the main looper and run there. A reply later than that lands in the next
        // test.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            idle();
        }
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void job1_fiveTabsBadgesAndBackAsksToExit() throws Exception {
        start();
        FadeTabIndicator tabs = main.getmFadeTabIndicator();
        List<String> titles = new ArrayList<>();
        // Reads the labels straight from the indicator's children, so list index i is tab i,
        // counted left to right from 0 to 4.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("首页", "新闻", "组织", "通知", "我的"), titles);

        // Tab 2 is opened while signed in: the pager moves to it, and no sign-in screen may start,
        // because nextStarted drains the queue and returns null when nothing matches.
        tabs.getChildAt(2).performClick();
        idle();
        assertEquals(2, pager().getCurrentItem());
        assertTrue(tabs.getChildAt(2).isSelected());
        assertNull(nextStarted(CSignInOrUpActivity.class));

        // Index 3 selects the fourth child, and "4" is the badge text. hideCircle on the same
        // index must clear the badge again.
        main.showCircle(3, "4");
        BGABadgeTextView badge = (BGABadgeTextView) tabs.getChildAt(3);
        assertTrue(badge.isShowBadge());
        main.hideCircle(3);
        assertFalse(badge.isShowBadge());

        // The first back press, made on tab 2, only returns the pager to tab 0. The second, made
        // on tab 0, shows the exit dialog.
        main.onBackPressed();
        assertEquals(0, pager().getCurrentItem());
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(Tips.prompt_exit, ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        // The positive button confirms the exit. idle runs the work posted by the click before
        // isFinishing is checked.
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void job1_signedOutTabs2And3BounceToSignIn() throws Exception {
        start();
        signOut();
        // For each gated tab, the click must start sign-in. After 600 ms of looper time, during
        // which idleFor advances the clock so delayed posts run, the pager must be back on tab 0.
        for (int tab : new int[]{2, 3}) {
            main.getmFadeTabIndicator().getChildAt(tab).performClick();
            assertNotNull(nextStarted(CSignInOrUpActivity.class));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            assertEquals(0, pager().getCurrentItem());
        }
        // showTab(4) moves the pager even when signed out, so the Me tab is not gated the way tabs
        // 2 and 3 are.
        main.showTab(4);
        assertEquals(4, pager().getCurrentItem());
    }

    @Test
    public void job2_newVersionDownloadsAndInstalls() throws Exception {
        // A version code of 0 makes the installed app older than the version in the server's
        // reply, so an UpdateDialog is expected. Allowing package installs skips the permission
        // prompt that installWithoutPermissionAsksToAllowThisSource exercises.
        olderAppInstalled();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        start();
        AppTestRunner.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("1.0", text(update.findViewById(R.id.updataversioncode)));
        assertEquals("修复已知问题，优化使用体验", text(update.findViewById(R.id.updataversion_msg)));

        // Confirming must close the update dialog and open a DownLoadFileDialog whose text names
        // the new version.
        update.findViewById(R.id.dialog_sure).performClick();
        assertFalse(update.isShowing());
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download instanceof DownLoadFileDialog);
        assertEquals("正在下载最新1.0版本...", text(download.findViewById(R.id.info_text)));

        // The download is treated as finished once its dialog hides. Passing null as the class
        // makes nextStarted match by action alone, here ACTION_VIEW.
        AppTestRunner.idleUntil(() -> !download.isShowing());
        Intent install = nextStarted(null, Intent.ACTION_VIEW);
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file saved as zhdj_sjkg.apk in the cache directory must hold exactly the body the
        // server sent, trimmed.
        assertEquals("stand-in update package (placeholder, not an installable APK)",
                new String(Files.readAllBytes(new File(core.AppContext.getCacheDirPath(), "zhdj_sjkg.apk").toPath())).trim());
    }

    @Test
    public void job3_tooltipPageOpensThenNotificationPrompt() throws Exception {
        // With notifications off, the app is expected to ask for push permission after it opens
        // the tooltip page.
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        start();
        AppTestRunner.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The tooltip page receives its address as a one-element String array under "url".
        Intent tip = nextStarted(WebUrlActivityNoTitleBarTranslucent.class);
        assertNotNull(tip);
        assertArrayEquals(new String[]{CUrl.domain + "/files/notice.html"}, tip.getStringArrayExtra("url"));
        // First checks the theme set in the manifest for that activity. Then it builds the page
        // from the same intent and reads windowIsTranslucent, to confirm the theme really resolves
        // to a translucent window.
        assertEquals(R.style.TranslucentActivity, main.getPackageManager().getActivityInfo(tip.getComponent(), 0).theme);
        WebUrlActivityNoTitleBarTranslucent page = Robolectric.buildActivity(WebUrlActivityNoTitleBarTranslucent.class, tip).setup().get();
        TypedArray window = page.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        assertTrue(window.getBoolean(0, false));
        window.recycle();

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("要允许 先锋荟 的定向推送功能吗？", text(prompt.findViewById(android.R.id.message)));
        // The positive button must lead to the app's notification settings screen.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(nextStarted(null, Settings.ACTION_APP_NOTIFICATION_SETTINGS));
    }

    @Test
    public void job4_homeBannerOpensWebPageOrSpecialTopic() throws Exception {
        start();
        IndexFragmentSjkg home = fragment(IndexFragmentSjkg.class);
        // Banners arrive with a reply, so the test waits until at least two IndexBannerItemView
        // exist anywhere in the home view tree. views() returns them in tree order.
        AppTestRunner.idleUntil(() -> views(home.getView(), IndexBannerItemView.class).size() >= 2);
        List<IndexBannerItemView> banners = views(home.getView(), IndexBannerItemView.class);
        assertEquals("学习园地上线", text(banners.get(0).findViewById(R.id.title)));
        assertEquals("专题活动", text(banners.get(1).findViewById(R.id.title)));

        // The first banner must open a web page and the second the special article list with
        // dataId "274". Which banner does which follows the order in the server's reply.
        banners.get(0).performClick();
        Intent web = nextStarted(WebUrlActivity.class);
        assertArrayEquals(new String[]{CUrl.domain + "/files/notice.html"}, web.getStringArrayExtra("url"));
        banners.get(1).performClick();
        assertEquals("274", nextStarted(SpecialArticleListActivity.class).getStringExtra("dataId"));
    }

    @Test
    public void job5_homeMenuOpensItsEightEntries() throws Exception {
        start();
        GridView menu = fragment(IndexFragmentSjkg.class).getView().findViewById(R.id.menu);
        // The home grid must list these eight titles in exactly this order.
        assertEquals(List.of("网络投票", "建党百年", "智云课堂", "专题活动", "三会一课", "党员活动", "党费缴纳", "更多"), titles(menu));

        click(menu, "网络投票");
        assertArrayEquals(new String[]{"https://activity.example/vote/"}, nextStarted(WebUrlActivityNoTitleBar.class).getStringArrayExtra("url"));
        click(menu, "智云课堂");
        assertNotNull(nextStarted(SubjectArticleListActivity.class));
        click(menu, "专题活动");
        assertNotNull(nextStarted(SpecialTopicListActivity.class));
        click(menu, "党员活动");
        assertNotNull(nextStarted(PartyDayArticleListActivity.class));
        // "三会一课" and "党费缴纳" start their screens only after a reply, so the test polls with
        // peekStarted instead of reading the queue at once.
        click(menu, "三会一课");
        AppTestRunner.idleUntil(() -> peekStarted(PartyMeetingListActivity.class));
        click(menu, "党费缴纳");
        AppTestRunner.idleUntil(() -> peekStarted(WebUrlActivityNoTitleBar.class));
        assertArrayEquals(new String[]{CUrl.domain + "/files/h5.html"}, nextStarted(WebUrlActivityNoTitleBar.class).getStringArrayExtra("url"));
        // "更多" starts no screen; it only switches the pager to tab 2.
        click(menu, "更多");
        assertEquals(2, pager().getCurrentItem());
    }

    @Test
    public void job6_homePioneersAndFiveNewsRefreshAndMore() throws Exception {
        start();
        IndexFragmentSjkg home = fragment(IndexFragmentSjkg.class);
        RecyclerView pioneers = home.getView().findViewById(R.id.listView);
        GridView news = home.getView().findViewById(R.id.recommend_GridView);
        // Both lists load from replies, and the test waits until each has at least one item.
        AppTestRunner.idleUntil(() -> pioneers.getAdapter().getItemCount() > 0 && news.getAdapter().getCount() > 0);
        assertTrue(news.getAdapter().getCount() <= 5);
        assertEquals(View.VISIBLE, home.pioneerListItemView.getVisibility());

        int before = news.getAdapter().getCount();
        BGARefreshLayout pull = home.getView().findViewById(R.id.refreshLayout);
        // beginRefreshing sets REFRESHING at once. Waiting for IDLE covers the reply, and an
        // unchanged count shows that the refresh replaced the news items rather than appending to
        // them.
        pull.beginRefreshing();
        assertEquals(BGARefreshLayout.RefreshStatus.REFRESHING, pull.getCurrentRefreshStatus());
        AppTestRunner.idleUntil(() -> pull.getCurrentRefreshStatus() == BGARefreshLayout.RefreshStatus.IDLE);
        assertEquals(before, news.getAdapter().getCount());

        // The "more news" link must move the pager to tab 1.
        home.getView().findViewById(R.id.more_news_tv).performClick();
        assertEquals(1, pager().getCurrentItem());
    }

    @Test
    public void job7_organisationTabBannerAndFifteenEntries() throws Exception {
        start();
        main.showTab(2);
        Tab2Fragment org = fragment(Tab2Fragment.class);
        GridView menu = org.getView().findViewById(R.id.menu);
        // Waits for both the grid and the banner images, reading the banner through the fragment's
        // cBannerView field.
        AppTestRunner.idleUntil(() -> menu.getAdapter().getCount() > 0
                && views(org.cBannerView, AutoLoadImageView.class).size() > 0);
        assertEquals("组织", text(org.getView().findViewById(R.id.head_title)));
        // The organisation grid must list these fifteen titles in this order.
        assertEquals(List.of("网络投票", "建党百年", "基层组织", "智云课堂", "专题活动", "三会一课", "民主评议", "组织生活会",
                "党员活动", "党费缴纳", "学习题库", "问卷调查", "学分榜", "政治生日", "党建考核"), titles(menu));

        views(org.cBannerView, AutoLoadImageView.class).get(0).performClick();
        assertArrayEquals(new String[]{CUrl.domain + "/files/notice.html"}, nextStarted(WebUrlActivity.class).getStringArrayExtra("url"));

        click(menu, "基层组织");
        assertNotNull(nextStarted(ExhibitionOrganizationActivity.class));
        // "党建考核" and "政治生日" open their pages without waiting. "政治生日" must append "?userId=1" to
        // birthdayUrl.
        click(menu, "党建考核");
        assertArrayEquals(new String[]{CUrl.djkh}, nextStarted(WebUrlActivityNoTitleBar.class).getStringArrayExtra("url"));
        click(menu, "政治生日");
        assertArrayEquals(new String[]{CUrl.birthdayUrl + "?userId=1"}, nextStarted(WebUrlActivityNoTitleBar.class).getStringArrayExtra("url"));
        // "民主评议" opens its page only after a reply, hence the wait.
        click(menu, "民主评议");
        AppTestRunner.idleUntil(() -> peekStarted(WebUrlActivityNoTitleBar.class));
        assertArrayEquals(new String[]{CUrl.domain + "/files/h5.html"}, nextStarted(WebUrlActivityNoTitleBar.class).getStringArrayExtra("url"));
    }

    @Test
    public void job8_meTabNameAndEntries() throws Exception {
        start();
        main.showTab(4);
        MeFragmentNew me = fragment(MeFragmentNew.class);
        View root = me.getView();
        // Waits until the user details have loaded and the name shows.
        AppTestRunner.idleUntil(() -> "张三".equals(text(root.findViewById(R.id.trueName))));

        // Taps in this block go through eventTap, so consecutive taps are spaced far enough apart
        // that none is dropped.
        eventTap(root.findViewById(R.id.erweima_lay));
        assertArrayEquals(new String[]{CUrl.domain + "/files/h5.html"}, nextStarted(WebUrlActivity.class).getStringArrayExtra("url"));
        eventTap(root.findViewById(R.id.dues_lay));
        assertArrayEquals(new String[]{CUrl.domain + "/files/h5.html"}, nextStarted(WebUrlActivityNoTitleBar.class).getStringArrayExtra("url"));
        eventTap(root.findViewById(R.id.studyrecord_lay));
        assertNotNull(nextStarted(MyPartScoreActivity.class));
        eventTap(root.findViewById(R.id.icon_setting));
        assertTrue(ShadowDialog.getLatestDialog() instanceof SettingDialog);
        // Dismissed so the settings dialog does not stay open over the grid taps that follow.
        ShadowDialog.getLatestDialog().dismiss();

        GridView menu = root.findViewById(R.id.menu);
        assertEquals(List.of("个人资料", "我的收藏", "我的消息", "学习笔记", "意见反馈", "系统设置"), titles(menu));
        click(menu, "个人资料");
        assertNotNull(nextStarted(PerfectActivity.class));
        click(menu, "我的收藏");
        assertNotNull(nextStarted(MyCollectListActivity.class));
        click(menu, "我的消息");
        assertNotNull(nextStarted(NotificationActivity.class));
        click(menu, "学习笔记");
        assertNotNull(nextStarted(MyJoinPartyMeetingListActivity.class));
        click(menu, "意见反馈");
        assertNotNull(nextStarted(FeedBackMailboxListActivity.class));
        click(menu, "系统设置");
        assertTrue(ShadowDialog.getLatestDialog() instanceof SettingDialog);
    }


    @Test
    public void job9_olderHomeTagHomeAndMeFragments() throws Exception {
        // A plain FragmentActivity hosts the older fragments. main is never built here, so every
        // nextStarted call passes the host explicitly.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        IndexFragment older = show(host, new IndexFragment());
        ViewPager classes = older.getView().findViewById(R.id.stickyNavLayout_ViewPage);
        AppTestRunner.idleUntil(() -> classes.getAdapter() != null && classes.getAdapter().getCount() > 0
                && views(older.getView(), IndexBannerItemView.class).size() >= 2);
        assertEquals(8, ((GridView) older.getView().findViewById(R.id.menu)).getAdapter().getCount());
        // The same 350 ms pause that eventTap uses comes before this plain performClick.
        Thread.sleep(350);
        older.getView().findViewById(R.id.search_lay).performClick();
        assertNotNull(nextStarted(host, NewsSearchListActivity.class, null));

        // Each call to show replaces the previous fragment in the content view.
        Tab1Fragment tagHome = show(host, new Tab1Fragment());
        ViewPager tags = tagHome.getmViewPager();
        AppTestRunner.idleUntil(() -> tags.getAdapter() != null && tags.getAdapter().getCount() > 1);
        // The tag pager's first page must be titled "首页推荐" once more than one page has loaded.
        assertEquals("首页推荐", tags.getAdapter().getPageTitle(0).toString());

        MeFragment me = show(host, new MeFragment());
        AppTestRunner.idleUntil(() -> "张三".equals(text(me.getView().findViewById(R.id.trueName))));
        GridView menu = me.getView().findViewById(R.id.menu);
        click(menu, "我的收藏");
        assertNotNull(nextStarted(host, MyCollectListActivity.class, null));

        // signed out, so no details ever load: 意见反馈 offers the sign-in
        signOut();
        // A fresh MeFragment is made after signing out, so its details never load and "意见反馈" must
        // start sign-in.
        MeFragment signedOut = show(host, new MeFragment());
        click((GridView) signedOut.getView().findViewById(R.id.menu), "意见反馈");
        assertNotNull(nextStarted(host, CSignInOrUpActivity.class, null));
    }

    @Test
    public void job10_tooltipImageLowerHalfOpensLinkOrSignIn() throws Exception {
        start();
        // A one-element array lets the anonymous parser store the reply: a local that a callback
        // captures must be effectively final, but an array element can still be assigned.
        TooltipJson[] tip = new TooltipJson[1];
        // Fetches the tooltip directly, so the dialog can be built from the server's real reply.
        HttpUtil.post(new HashMap<String, String>(), CUrl.get_tooltip, new BaseParser<TooltipJson>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, TooltipJson tooltip) {
                tip[0] = tooltip;
            }
        });
        AppTestRunner.idleUntil(() -> tip[0] != null);
        ShowToolTipDialog dialog = new ShowToolTipDialog(main, 0.75, 0.6, tip[0]);
        dialog.show();
        idle();
        View image = dialog.findViewById(R.id.exam_image);
        assertTrue(image.getHeight() > 0);

        // A touch at a quarter of the image height, in the upper half, must open nothing. A touch
        // at three quarters, in the lower half, must open the linked page.
        touch(image, 0.5f, 0.25f);
        assertNull(nextStarted(WebUrlActivity.class));
        touch(image, 0.5f, 0.75f);
        assertArrayEquals(new String[]{CUrl.domain + "/files/notice.html"}, nextStarted(WebUrlActivity.class).getStringArrayExtra("url"));

        signOut();
        // When signed out, the same lower-half touch must start sign-in instead of the page.
        touch(image, 0.5f, 0.75f);
        assertNotNull(nextStarted(CSignInOrUpActivity.class));
        assertNull(nextStarted(WebUrlActivity.class));

        // The close image must dismiss the dialog.
        dialog.findViewById(R.id.close_image).performClick();
        assertFalse(dialog.isShowing());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void upToDateAppGetsNoUpdateAndLaterClosesTheUpdate() throws Exception {
        // With the real version code, the test waits until the tooltip page has started. It then
        // calls repliesLanded directly, so the version reply has arrived before the test checks
        // that no update was offered.
        start();
        AppTestRunner.idleUntil(() -> peekStarted(WebUrlActivityNoTitleBarTranslucent.class));
        repliesLanded();
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

        // The second start() builds a new activity that replaces main, this time with the older
        // version code.
        olderAppInstalled();
        start();
        AppTestRunner.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        // "Later" must close the update dialog without starting a download.
        update.findViewById(R.id.dialog_next).performClick();
        assertFalse(update.isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DownLoadFileDialog);
    }

    @Test
    public void installWithoutPermissionAsksToAllowThisSource() throws Exception {
        olderAppInstalled();
        // Without install permission, confirming the update must lead to the prompt below instead
        // of an install.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        start();
        AppTestRunner.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        AppTestRunner.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("需要打开允许来自此来源，请去设置中开启此权限", text(ask.findViewById(android.R.id.message)));
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = nextStarted(null, Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        // The settings intent must target this app through a "package:" data URI, and no
        // ACTION_VIEW install intent may follow.
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
        assertNull(nextStarted(null, Intent.ACTION_VIEW));
    }

    @Test
    public void signedOutEntriesOpenSignInAndMeShowsNotSignedIn() throws Exception {
        start();
        main.showTab(4);
        View me = fragment(MeFragmentNew.class).getView();
        AppTestRunner.idleUntil(() -> "张三".equals(text(me.findViewById(R.id.trueName))));
        // Signs out only after the name has loaded. Moving to tab 0 and back to tab 4 must make
        // the Me page show "未登录".
        signOut();
        main.showTab(0);
        main.showTab(4);
        assertEquals("未登录", text(me.findViewById(R.id.trueName)));
        eventTap(me.findViewById(R.id.studyrecord_lay));
        assertNotNull(nextStarted(CSignInOrUpActivity.class));
        assertNull(nextStarted(MyPartScoreActivity.class));
        click(me.findViewById(R.id.menu), "个人资料");
        assertNotNull(nextStarted(CSignInOrUpActivity.class));
        assertNull(nextStarted(PerfectActivity.class));

        // This grid belongs to the home fragment created at start(). "党员活动" is gated, while "网络投票"
        // opens its page even when signed out.
        GridView home = fragment(IndexFragmentSjkg.class).getView().findViewById(R.id.menu);
        click(home, "党员活动");
        assertNotNull(nextStarted(CSignInOrUpActivity.class));
        assertNull(nextStarted(PartyDayArticleListActivity.class));
        click(home, "网络投票");
        assertNotNull(nextStarted(WebUrlActivityNoTitleBar.class));
    }

    @Test
    public void organisationEntriesNeedSignInButVoteDoesNot() throws Exception {
        start();
        main.showTab(2);
        Tab2Fragment org = fragment(Tab2Fragment.class);
        GridView menu = org.getView().findViewById(R.id.menu);
        // Waits for the menu before signing out, so the entries exist while the state is signed
        // out.
        AppTestRunner.idleUntil(() -> menu.getAdapter().getCount() > 0);
        signOut();
        click(menu, "三会一课");
        assertNotNull(nextStarted(CSignInOrUpActivity.class));
        click(menu, "民主评议");
        assertNotNull(nextStarted(CSignInOrUpActivity.class));
        // After idling, no web page may have started, so "民主评议" must not open its page late
        // through a reply.
        idle();
        assertNull(nextStarted(WebUrlActivityNoTitleBar.class));
        click(menu, "建党百年");
        assertArrayEquals(new String[]{"https://activity.example/hundred/#/"}, nextStarted(WebUrlActivityNoTitleBar.class).getStringArrayExtra("url"));
    }

    // ------------------------------------------------------------------ helpers

    private void start() throws Exception {
        // setup() takes the activity through create, start, resume and visible. idle then runs the
        // work it posted.
        main = Robolectric.buildActivity(MainSjkgActivity.class).setup().get();
        idle();
    }

    /** The installed app is older than the stand-in's version record. */
    private static void olderAppInstalled() {
        // Edits the package info that the shadow package manager returns, so later version lookups
        // by the app see versionCode 0.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
    }

    /**
     * Signs out as the settings dialog does. A check_login sent before (each isLogin() sends one)
     * may still answer "signed in", so this waits until the app's own check says signed out.
     */
    private static void signOut() throws Exception {
        // Three consecutive rounds must each find the user signed out, each after a 100 ms pause.
        // This means a late reply that flips the state back after the first success still fails
        // the wait. Each poll also sleeps 20 ms so replies have time to arrive.
        CAppContext.getInstance().loginOut();
        for (int settled = 0; settled < 3; settled++) {
            Thread.sleep(100);
            AppTestRunner.idleUntil(() -> {
                Thread.sleep(20);
                return !CAppContext.getInstance().isLogin();
            });
        }
    }

    /** A tap on a view wired by xUtils @Event, which ignores a tap within 300 ms of the one before. */
    private static void eventTap(View view) throws InterruptedException {
        // 350 ms clears the 300 ms window by 50 ms. idle after the click runs the work the tap
        // posted.
        Thread.sleep(350);
        view.performClick();
        idle();
    }

    /** Adds the fragment to the host and makes it the visible page, as a pager does. */
    private static <T extends Fragment> T show(FragmentActivity host, T fragment) {
        // commitNow runs the transaction at once, so the fragment already has its view when this
        // returns.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        idle();
        return fragment;
    }

    /** A finger down and up at that fraction of the view's width and height. */
    private static void touch(View view, float x, float y) {
        // Example: a 200×400 view at screen (0, 100) touched at x 0.5 and y 0.75 gives rawX 100
        // and rawY 400.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float rawX = at[0] + view.getWidth() * x;
        float rawY = at[1] + view.getHeight() * y;
        // Down and up share the same time and point, so the pair reads as a tap rather than a
        // move.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Sent to the view itself, so the event keeps its screen coordinates as getRawX/Y.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rawX, rawY, 0));
        }
        idle();
    }

    private static void idle() {
        // Runs everything already due on the main looper without advancing its clock, unlike
        // idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BGAViewPager pager() {
        // Looks the pager up in the current main, so it follows each new start().
        return main.findViewById(R.id.view_pager);
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Returns the first fragment of that type held by main's fragment manager. It fails with
        // an AssertionError naming the class when there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The next started screen of that class (or with that action), skipping the others. */
    private Intent nextStarted(Class<? extends Activity> type) {
        return nextStarted(main, type, null);
    }

    private Intent nextStarted(Class<? extends Activity> type, String action) {
        return nextStarted(main, type, action);
    }

    /**
     * Consumes intents from the queue. Each one is checked by class name first and then by action,
     * and every non-match is discarded for good. Example: with the queue [A, B, C], asking for C
     * discards A and B and returns C. With both type and action null, it drains the whole queue
     * and returns null.
     */
    private static Intent nextStarted(Activity from, Class<? extends Activity> type, String action) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (type != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
            if (action != null && action.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    private boolean peekStarted(Class<? extends Activity> type) {
        // Discards leading intents that do not match, including action-only intents that have no
        // component. A match is left in the queue, so a following nextStarted returns it. This
        // makes it usable as a repeated idleUntil condition.
        Intent i = shadowOf(main).peekNextStartedActivity();
        while (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(type.getName()))) {
            shadowOf(main).getNextStartedActivity();
            i = shadowOf(main).peekNextStartedActivity();
        }
        return i != null;
    }

    private static List<String> titles(GridView menu) {
        List<String> out = new ArrayList<>();
        // Every adapter item is cast to GridMenu, so any other item type throws
        // ClassCastException.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            out.add(((GridMenu) menu.getAdapter().getItem(i)).getTitle());
        }
        return out;
    }

    /** Taps the menu entry with that title, through the row's own listener or the grid's. */
    private static void click(GridView menu, String title) {
        ListAdapter adapter = menu.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((GridMenu) adapter.getItem(i)).getTitle().equals(title)) {
                // Builds a fresh row from the adapter, passing a null convertView, instead of
                // using the on-screen row. If the adapter set a listener on the row it is used;
                // otherwise the grid's item click runs. A title that is not found fails the test.
                View row = adapter.getView(i, null, menu);
                if (row.hasOnClickListeners()) {
                    row.performClick();
                } else {
                    menu.performItemClick(row, i, adapter.getItemId(i));
                }
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    private static String text(View view) {
        // Throws ClassCastException for a view that is not a TextView.
        return ((TextView) view).getText().toString();
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        // Searches depth first, the root before its children and children in index order, so the
        // order of the list follows the view tree.
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
    }
}
