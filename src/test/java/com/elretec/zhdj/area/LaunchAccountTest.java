/*
 * Drives the app's launch, sign-in, registration, password recovery, mobile binding, hobby choice,
 * profile editing, password change and settings flows end to end under Robolectric, against the
 * server the test runner provides. Before each test, System.out is teed into serverLog so the
 * picture and SMS codes the server prints can be read back by the regex helpers, and the static
 * login flag and the toast record are reset; after each test the original stream is restored.
 * Tests build real activities, type and tap through helpers that look inside the sign-in screen's
 * current fragment first, then advance the main looper until the expected screen, toast or server
 * state appears. The post helper calls the server directly to check what it stored.
 */
package com.elretec.zhdj.area;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elretec.zhdj.AppTestRunner;
import com.elretec.zhdj.base.StartUpService;
import com.elretec.zhdj.table.EXPStartUp;
import com.elretec.zhdj.tools.MessageNotifyTool;
import com.elretec.zhdj.ui.CAppContext;
import com.elretec.zhdj.ui.activity.CChangePasswordActivity;
import com.elretec.zhdj.ui.activity.CSelectOrganizationActivity;
import com.elretec.zhdj.ui.activity.CSignInOrUpActivity;
import com.elretec.zhdj.ui.activity.FlashActivity;
import com.elretec.zhdj.ui.activity.MainSjkgActivity;
import com.elretec.zhdj.ui.activity.PerfectActivity;
import com.elretec.zhdj.ui.activity.WebUrlActivity;
import com.elretec.zhdj.ui.activity.WelcomeActivity;
import com.elretec.zhdj.ui.dialog.ProtocolDialog;
import com.elretec.zhdj.ui.dialog.SelectDateDialog;
import com.elretec.zhdj.ui.dialog.SelectHobbyDialog;
import com.elretec.zhdj.ui.dialog.SettingDialog;
import com.elretec.zhdj.ui.dialog.VerifyDialog;
import com.elretec.zhdj.ui.fragment.CBindMobileFragment;
import com.elretec.zhdj.ui.fragment.CFindPasswordFragment;
import com.elretec.zhdj.ui.fragment.CRegFragment;
import com.elretec.zhdj.ui.fragment.CSignInFragment;
import com.elretec.zhdj.ui.fragment.SelectHobbyFragment;
import com.elretec.zhdj.util.CUrl;
import com.elretec.zhdj_sjkg.R;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Launch, sign-in/registration, account and settings, against the server stand-in.
 */
@RunWith(AppTestRunner.class)
public class LaunchAccountTest {

    /**
     * The Robolectric application; its shadow records started activities and services, and its
     * shared preferences hold the saved version code.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The stand-in prints the picture and SMS codes it sends; the user reads them there. */
    private final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    /**
     * Holds the System.out that was in place before the tee, so restoreOut can put it back;
     * without this, later tests would keep writing into this test's log.
     */
    private PrintStream out;

    /**
     * Must run before anything prints, since the code helpers only see output that passes through
     * the tee.
     */
    @Before
    public void readTheServersLog() {
        out = System.out;
        final PrintStream original = out;
        // Every byte goes to serverLog and to the original stream, so output still reaches the
        // console; autoflush makes each println land in serverLog at once.
        System.setOut(new PrintStream(new OutputStream() {
            // Synchronized on the tee so bytes from threads printing at the same time are not
            // interleaved within one call.
            @Override
            public synchronized void write(int b) {
                serverLog.write(b);
                original.write(b);
            }

            // Overridden so array writes go through in one call rather than byte by byte through
            // the default loop.
            @Override
            public synchronized void write(byte[] b, int off, int len) {
                serverLog.write(b, off, len);
                original.write(b, off, len);
            }
        }, true));
        // isLogin is static and outlives a test, so a test that signed in would otherwise make the
        // next one start signed in.
        CAppContext.isLogin = false;
        ShadowToast.reset();
    }

    /**
     * Puts back the stream saved in out; the tee and its log are dropped with this test instance.
     */
    @After
    public void restoreOut() {
        System.setOut(out);
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void job1_launchWithSavedCredentialsSignsInSilentlyAndOpensTheMainScreen() throws Exception {
        // A true agreement flag means the launch shows no agreement dialog (asserted below), and
        // the saved mobile and password let the welcome screen sign in on its own.
        MessageNotifyTool.setShowAgreementProtocol(true);
        MessageNotifyTool.setLoginMobile(AppTestRunner.USER);
        MessageNotifyTool.setLoginPwd(AppTestRunner.PASSWORD);
        // Without this, guide images or a kept start-up image would come before the main screen.
        sameVersionAsLastRun();

        Activity welcome = launch();

        // No agreement dialog or any other dialog came up on the way.
        assertNull(ShadowDialog.getLatestDialog());
        Intent next = nextScreen();
        assertEquals(MainSjkgActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(CAppContext.isLogin);
        // The uid the server returns for this account is stored by the silent sign-in.
        assertEquals("1", MessageNotifyTool.getUid());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void job2_aLaterStartShowsTheServersStartUpImageWithA4sSkip() throws Exception {
        // Clears any kept start-up image first, so the one counted below comes only from the
        // service run here.
        sameVersionAsLastRun();
        // WelcomeActivity starts StartUpService; Android runs it: it keeps the server's start-up images
        StartUpService.start(app, 1);
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(StartUpService.class, service).create().startCommand(0, 1);
        // Waits until the service has stored the server's start-up rows, which getFlashImages then
        // reads.
        AppTestRunner.idleUntil(() -> EXPStartUp.getAll() != null && !EXPStartUp.getAll().isEmpty());
        List<String> images = CAppContext.getInstance().getFlashImages();
        assertEquals(1, images.size());
        assertTrue(images.get(0).endsWith("/files/startup.png"));

        // Built directly rather than through WelcomeActivity, so only the flash screen's own
        // timing is tested.
        Activity flash = Robolectric.buildActivity(FlashActivity.class, new Intent(app, FlashActivity.class)).setup().get();
        TextView skip = flash.findViewById(R.id.ad_skip_btn);
        // After 1.1 s the countdown has ticked at least once, so the skip label is showing a
        // seconds value.
        idle(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertTrue(skip.getText().toString(), skip.getText().toString().endsWith("s 跳过"));
        // Still nothing started: the flash screen holds for its full countdown.
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Four more seconds end the countdown; with no one signed in, the next screen is sign-in
        // and the flash screen finishes.
        idle(Duration.ofSeconds(4));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CSignInOrUpActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(flash.isFinishing());
    }

    @Test
    public void job3_signInWithMobileAndPasswordOpensTheMainScreen() throws Exception {
        // The sign-in screen opens on the sign-in fragment.
        FragmentActivity signIn = signInScreen();
        assertTrue(fragment(signIn) instanceof CSignInFragment);

        // Waits until either the login flag is set or a toast appears, so the assertions below
        // fail plainly if the server refused.
        signInThroughTheForm(signIn, AppTestRunner.USER, AppTestRunner.PASSWORD);

        assertEquals(MainSjkgActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(CAppContext.isLogin);
        assertEquals(AppTestRunner.USER, MessageNotifyTool.getLoginMobile());
        assertEquals("1", MessageNotifyTool.getUid());
        assertTrue(signIn.isFinishing());
    }

    /**
     * Goes through the whole registration form, including the picture code, the SMS code, identity
     * and organisation pickers.
     */
    @Test
    public void job4_registerWithSmsCodeIdentityAndOrganisation() throws Exception {
        // A number no other test in this class uses, so the new account does not clash with one
        // another test creates.
        String mobile = "13900000401";
        FragmentActivity signIn = signInScreen();
        click(signIn, R.id.tv_sign_up);
        // One second of looper time lets the fragment switch to the registration form complete.
        idle(Duration.ofSeconds(1));
        assertTrue(fragment(signIn) instanceof CRegFragment);

        type(signIn, R.id.mobile, mobile);
        // The get-code tap first asks for the picture code; only after it is sent does the server
        // print the SMS code read next.
        smsCodeBehindThePictureCode(signIn, mobile);
        type(signIn, R.id.code, lastSmsCode(mobile));
        type(signIn, R.id.password, "654321");
        type(signIn, R.id.rpassword, "654321");
        type(signIn, R.id.trueName, "孙八");

        click(signIn, R.id.choose_identity);
        // The identity list comes from the server, so the dialog is polled for rather than
        // expected at once.
        AppTestRunner.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        android.widget.ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks the first identity; its title is copied into the form's identity field.
        shadowOf(items).performItemClick(0);
        assertEquals("partyIdentity title 1", text(signIn, R.id.identity));

        click(signIn, R.id.choose_organization);
        // The organisation picker is started for a result; the test builds it from the captured
        // intent.
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(CSelectOrganizationActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(CSelectOrganizationActivity.class, pick).setup().get();
        // The picker's row appears only once its list has loaded from the server.
        AppTestRunner.idleUntil(() -> picker.findViewById(R.id.selected_tv) != null);
        assertEquals("示例党委", text(picker, com.umeng.cconfig.R.id.title));
        picker.findViewById(R.id.selected_tv).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver the picker's result on its own, so its result code and data
        // are handed to the sign-in screen here.
        shadowOf(signIn).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("示例党委", text(signIn, R.id.organization));

        ((CheckBox) view(signIn, R.id.ck_regProtocol)).setChecked(true);
        // Cleared so the wait below stops on the registration reply's toast, not on an older one.
        ShadowToast.reset();
        click(signIn, R.id.btn_sign_in);
        AppTestRunner.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Runs the tasks already due, among them the switch back to the sign-in fragment after
        // success.
        idle(Duration.ZERO);
        assertTrue(fragment(signIn) instanceof CSignInFragment);
        // The server-side check: the new account accepts its password, and the same session then
        // reads the stored name and organisation id.
        assertTrue(signInWith(mobile, "654321"));
        JSONObject user = userCenter();
        assertEquals("孙八", user.getString("trueName"));
        assertEquals("304", user.getString("organizationId"));
    }

    @Test
    public void job5_recoverPasswordInTwoSteps() throws Exception {
        // An existing account whose password this test changes; no other test uses this number.
        String mobile = "13800000152";
        FragmentActivity signIn = signInScreen();
        click(signIn, R.id.tv_forgot_pwd);
        idle(Duration.ofSeconds(1));
        assertTrue(fragment(signIn) instanceof CFindPasswordFragment);
        // Only step one, mobile and code, shows at first.
        assertEquals(View.GONE, view(signIn, R.id.step2_lay).getVisibility());

        type(signIn, R.id.phone, mobile);
        smsCodeBehindThePictureCode(signIn, mobile);
        type(signIn, R.id.code, lastSmsCode(mobile));
        click(signIn, R.id.btn_step1);
        // Step two appears only after the server accepts the SMS code, and step one is then
        // hidden.
        AppTestRunner.idleUntil(() -> view(signIn, R.id.step2_lay).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(signIn, R.id.step1_lay).getVisibility());

        type(signIn, R.id.password, "777777");
        type(signIn, R.id.rpassword, "777777");
        ShadowToast.reset();
        click(signIn, R.id.btn_step2);
        // On success the screen returns to the sign-in fragment.
        AppTestRunner.idleUntil(() -> fragment(signIn) instanceof CSignInFragment);

        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
        // The new password now works on the server.
        assertTrue(signInWith(mobile, "777777"));
    }

    @Test
    public void job6_firstLoginBindsAMobileThenOpensTheMainScreen() throws Exception {
        // The account signed in next has no bound mobile, so sign-in stops at the bind-mobile form
        // instead of opening the main screen.
        String mobile = "13900000601";
        FragmentActivity signIn = signInScreen();
        signInThroughTheForm(signIn, "wangwu", "123456");
        // Lets the fragment switch after the login reply run.
        idle(Duration.ofSeconds(1));
        assertTrue(fragment(signIn) instanceof CBindMobileFragment);
        assertEquals("第一次登录请绑定手机号码", text(signIn, R.id.head_title));

        type(signIn, R.id.phone, mobile);
        // Here get-code sends the SMS at once; no picture-code dialog comes first.
        click(signIn, R.id.btn_getcode);
        AppTestRunner.idleUntil(() -> lastSmsCode(mobile) != null);
        type(signIn, R.id.code, lastSmsCode(mobile));
        click(signIn, R.id.btn_sign_in);

        // Binding succeeds, the main screen opens, and the server now holds the bound mobile.
        assertEquals(MainSjkgActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(signIn.isFinishing());
        assertEquals(mobile, userCenter().getString("mobile"));
    }

    @Test
    public void job7_chooseHobbiesAfterSignUp() throws Exception {
        // an account that has no hobbies yet
        FragmentActivity signIn = signInScreen();
        // Signs in with an account that has no hobbies yet, so the hobby form comes next.
        signInThroughTheForm(signIn, "13900000014", "123456");
        idle(Duration.ofSeconds(1));
        ViewGroup hobbies = (ViewGroup) view(signIn, R.id.hobby_contain);
        // Hobby boxes are added only after the list arrives from the server.
        AppTestRunner.idleUntil(() -> hobbies.getChildCount() > 0);
        assertTrue(fragment(signIn) instanceof SelectHobbyFragment);
        CheckBox first = (CheckBox) hobbies.getChildAt(0);
        assertEquals("hobby title 1", first.getText().toString());

        first.setChecked(true);
        click(signIn, R.id.btn_sign_in);
        // The sign-in screen finishes once the choice is saved.
        AppTestRunner.idleUntil(signIn::isFinishing);

        assertEquals(MainSjkgActivity.class.getName(), nextScreen().getComponent().getClassName());
        // The server stores the id and title of the one hobby that was checked.
        assertEquals("86", userCenter().getString("hobbyIds"));
        assertEquals("hobby title 1", userCenter().getString("hobbyStr"));
    }

    @Test
    public void job8_profileShowsTheUserAndSavesAnEditedField() throws Exception {
        // Signs in through the runner so the main screen opens with a session.
        AppTestRunner.signIn();
        Activity main = Robolectric.buildActivity(MainSjkgActivity.class, new Intent(app, MainSjkgActivity.class)).setup().get();
        ((ViewGroup) main.findViewById(R.id.fade_tab_indicator)).getChildAt(4).performClick();
        // Waits until the user tab shows a real name: neither the not-signed-in text nor empty.
        AppTestRunner.idleUntil(() -> !"未登录".equals(text(main, R.id.trueName)) && !text(main, R.id.trueName).isEmpty());
        clickText(main.getWindow().getDecorView(), "个人资料");
        idle(Duration.ZERO);
        // Drains every started screen and keeps the profile one, since others can be started along
        // the way.
        Intent open = started(PerfectActivity.class);
        Activity profile = Robolectric.buildActivity(PerfectActivity.class, open).setup().get();
        // The profile fields fill in from the server; the name is the sign of that.
        AppTestRunner.idleUntil(() -> text(profile, R.id.trueName).equals("张三"));
        assertEquals("示例党委", text(profile, R.id.organizationName_tv));
        assertEquals(AppTestRunner.USER, text(profile, R.id.mobile_tv));

        click(profile, R.id.joinTime_lay);
        // The join-time row opens the date picker dialog at once.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof SelectDateDialog);
        core.timepicker.DatePicker date = picker.findViewById(R.id.dateTimePicker);
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(2001, java.util.Calendar.JULY, 1);
        date.setCalendar(day);
        ShadowToast.reset();
        // The confirm button is bound by @Event, so it needs the same gap as click().
        pause();
        picker.findViewById(R.id.positiveButton).performClick();
        // The saved date shows on the row, and the save-success toast is asserted next.
        AppTestRunner.idleUntil(() -> text(profile, R.id.joinTime_tv).startsWith("2001/07/01"));

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        click(profile, R.id.hobby_lay);
        // The loop keeps the last SelectHobbyDialog among those shown, that is, the one just
        // opened.
        Dialog hobbies = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            hobbies = shown instanceof SelectHobbyDialog ? shown : hobbies;
        }
        ViewGroup boxes = hobbies.findViewById(R.id.hobby_contain);
        // Needs at least two boxes, as both of the first two are checked.
        AppTestRunner.idleUntil(() -> boxes.getChildCount() > 1);
        ((CheckBox) boxes.getChildAt(0)).setChecked(true);
        ((CheckBox) boxes.getChildAt(1)).setChecked(true);
        pause();
        hobbies.findViewById(R.id.btn_sign_in).performClick();
        // The row shows the chosen titles joined by a comma, in box order, and the dialog has
        // closed.
        AppTestRunner.idleUntil(() -> text(profile, R.id.hobby_tv).equals("hobby title 1,hobby title 2"));
        assertFalse(hobbies.isShowing());
        // Reopened and cancelled: the dialog closes without a save.
        click(profile, R.id.hobby_lay);
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            hobbies = shown instanceof SelectHobbyDialog ? shown : hobbies;
        }
        pause();
        hobbies.findViewById(R.id.select_cancel).performClick();
        assertFalse(hobbies.isShowing());

        // Kept so the wait at the end can tell that the upload changed the photo url.
        String photo = userCenter().getString("photoUrl");
        // Granted ahead of time so the photo flow does not stop to ask for the camera permission.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // On a device the public Pictures folder lies in external storage, the file provider's root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // an album picture without a file path goes to the crop screen as its uri
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The photo chooser's item 0 is the album and item 1 the camera.
        click(profile, R.id.photoUrl);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The album screen is started for a result; its answer is a content uri with no file path.
        ShadowActivity.IntentForResult album = shadowOf(profile).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media.example/images/1");
        shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The next screen started for a result, the crop screen, is given that same uri.
        assertEquals(picked, shadowOf(profile).getNextStartedActivityForResult().intent.getData());

        // The camera flow: the capture intent carries an output uri that the profile screen reads
        // back after the camera returns.
        click(profile, R.id.photoUrl);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Fills the camera's output uri, as a camera app would, before its result is delivered.
        writeTo(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "photo");
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // The crop screen started after the camera has its own output uri, filled the same way.
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        writeTo(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "cropped photo");
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The cropped picture is uploaded; the server's photo url changes once it has arrived.
        AppTestRunner.idleUntil(() -> !photo.equals(userCenter().getString("photoUrl")));
    }

    /** Writes a picture to the uri as the camera and crop apps do. */
    private void writeTo(Uri uri, String picture) throws Exception {
        // Opens the uri through the content resolver; try-with-resources closes it, so the bytes
        // are complete before the result is delivered.
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            out.write(picture.getBytes());
        }
    }

    @Test
    public void job9_changePassword() throws Exception {
        // Signs in directly, which gives the change-password screen a session with the server.
        assertTrue(signInWith("13800000153", "123456"));
        Activity change = Robolectric.buildActivity(CChangePasswordActivity.class,
                new Intent(app, CChangePasswordActivity.class)).setup().get();

        type(change, R.id.oldpassword, "123456");
        type(change, R.id.password, "888888");
        type(change, R.id.rpassword, "888888");
        click(change, R.id.btn_step2);
        // The screen finishes once the server accepts the change.
        AppTestRunner.idleUntil(change::isFinishing);

        assertEquals("密码已修改", ShadowToast.getTextOfLatestToast());
        // The old password is refused afterwards and the new one accepted.
        assertFalse(signInWith("13800000153", "123456"));
        assertTrue(signInWith("13800000153", "888888"));
    }

    @Test
    public void job10_settingsTogglePushClearCacheShowVersionAndLogOut() throws Exception {
        // Signs in through the runner so the user tab and its settings icon are active.
        AppTestRunner.signIn();
        FragmentActivity main = Robolectric.buildActivity(MainSjkgActivity.class,
                new Intent(app, MainSjkgActivity.class)).setup().get();
        ((ViewGroup) main.findViewById(R.id.fade_tab_indicator)).getChildAt(4).performClick();
        View setting = main.findViewById(R.id.icon_setting);
        // The tap is repeated on every poll until the settings dialog is the latest one, since the
        // tab may not be ready for the first tap.
        AppTestRunner.idleUntil(() -> {
            setting.performClick();
            return ShadowDialog.getLatestDialog() instanceof SettingDialog;
        });
        Dialog settings = ShadowDialog.getLatestDialog();
        assertEquals("设置", ((TextView) settings.findViewById(R.id.head_title)).getText().toString());
        // The version line shows the app's version name.
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.version)).getText().toString());

        // Read before the tap so the test works with either starting push state.
        boolean push = MessageNotifyTool.getMessageState();
        pause();
        settings.findViewById(R.id.notice_volice).performClick();
        assertEquals(!push, MessageNotifyTool.getMessageState());

        pause();
        // Clearing the cache toasts success and sets the shown size to zero megabytes.
        settings.findViewById(R.id.clear_cache).performClick();
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0M", ((TextView) settings.findViewById(R.id.cache_size)).getText().toString());

        pause();
        // The account-and-security row opens the web page screen with a title extra and the page
        // url as the first entry of a string array.
        settings.findViewById(R.id.del_account).performClick();
        Intent page = started(WebUrlActivity.class);
        assertEquals("账户与安全", page.getStringExtra("title"));
        assertTrue(page.getStringArrayExtra("url")[0].endsWith("/files/h5.html"));

        pause();
        // Logging out closes the dialog, clears the login flag and the saved mobile, opens sign-in
        // and finishes the main screen.
        settings.findViewById(R.id.btn_login_out).performClick();
        assertFalse(settings.isShowing());
        assertFalse(CAppContext.isLogin);
        assertEquals("", MessageNotifyTool.getLoginMobile());
        started(CSignInOrUpActivity.class);
        assertTrue(main.isFinishing());
        // the log-out call runs beside the next one: the session is gone once it has arrived
        AppTestRunner.idleUntil(() -> post(CUrl.usercenter, new HashMap<String, String>()).getCode() == -1L);
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void agreementRefusedClosesTheAppAndItsLinkOpensTheAgreementPage() throws Exception {
        // The agreement flag is left unset here, so the launch shows the agreement dialog.
        sameVersionAsLastRun();
        Activity welcome = launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof ProtocolDialog);

        // The agreement link opens the web page screen and leaves the dialog open.
        agreement.findViewById(R.id.btn_protocol).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebUrlActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(agreement.isShowing());

        // Declining asks for confirmation; its positive button returns to the agreement, which
        // stays open.
        agreement.findViewById(R.id.btn_dis_agree).performClick();
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        assertTrue(agreement.isShowing());
        assertFalse(welcome.isFinishing());

        // Declining a second time and choosing the negative button closes the dialog, finishes the
        // welcome screen and leaves the agreement flag false.
        agreement.findViewById(R.id.btn_dis_agree).performClick();
        confirm = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(Duration.ZERO);
        assertFalse(agreement.isShowing());
        assertTrue(welcome.isFinishing());
        assertFalse(MessageNotifyTool.getShowAgreementProtocol());
    }

    @Test
    public void launchWithRefusedSavedCredentialsClearsThemAndOpensSignIn() throws Exception {
        // The saved password is one the server refuses.
        MessageNotifyTool.setShowAgreementProtocol(true);
        MessageNotifyTool.setLoginMobile(AppTestRunner.USER);
        MessageNotifyTool.setLoginPwd("wrong");
        sameVersionAsLastRun();
        // Ends any session left from earlier, so only the saved credentials decide the outcome.
        post(CUrl.loginout, new HashMap<String, String>());

        launch();

        // The refused silent sign-in opens sign-in and clears both saved credentials to empty
        // strings.
        assertEquals(CSignInOrUpActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertFalse(CAppContext.isLogin);
        assertEquals("", MessageNotifyTool.getLoginMobile());
        assertEquals("", MessageNotifyTool.getLoginPwd());
    }

    @Test
    public void signInFormsWithAFieldEmptyShowTheirMessageAndSendNothing() throws Exception {
        FragmentActivity signIn = signInScreen();
        // With nothing typed, the empty-mobile check runs first; with the mobile typed, the
        // empty-password check runs.
        click(signIn, R.id.btn_sign_in);
        assertEquals("'手机号码'不能为空", ShadowToast.getTextOfLatestToast());
        type(signIn, R.id.mobile, AppTestRunner.USER);
        click(signIn, R.id.btn_sign_in);
        assertEquals("'密码'不能为空", ShadowToast.getTextOfLatestToast());
        // Gives any request time to go out, then checks that the server logged no login call.
        idle(Duration.ofMillis(200));
        assertEquals(0, requests("/phone/login_new.htm"));

        click(signIn, R.id.tv_sign_up);
        idle(Duration.ofSeconds(1));
        type(signIn, R.id.mobile, "13900000499");
        type(signIn, R.id.code, "123456");
        type(signIn, R.id.password, "654321");
        // The two passwords differ by one digit, which the form catches before anything is sent.
        type(signIn, R.id.rpassword, "654322");
        click(signIn, R.id.btn_sign_in);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(signIn, R.id.rpassword, "654321");
        type(signIn, R.id.trueName, "孙八");
        click(signIn, R.id.btn_sign_in);
        // With everything else valid, the missing identity is the next check.
        assertEquals("请选择身份", ShadowToast.getTextOfLatestToast());
        idle(Duration.ofMillis(200));
        // Neither check let a registration request reach the server.
        assertEquals(0, requests("/phone/register.htm"));
    }

    @Test
    public void refusalsFromTheServerShowItsMessage() throws Exception {
        // a wrong SMS code on register and on recovery, a wrong old password
        FragmentActivity signIn = signInScreen();
        click(signIn, R.id.tv_forgot_pwd);
        idle(Duration.ofSeconds(1));
        type(signIn, R.id.phone, "13800000152");
        // A code the server does not accept for this mobile; its refusal message is shown as a
        // toast.
        type(signIn, R.id.code, "000000");
        click(signIn, R.id.btn_step1);
        AppTestRunner.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The form stays on step one after the refusal.
        assertEquals(View.GONE, view(signIn, R.id.step2_lay).getVisibility());

        assertTrue(signInWith(AppTestRunner.USER, AppTestRunner.PASSWORD));
        Activity change = Robolectric.buildActivity(CChangePasswordActivity.class,
                new Intent(app, CChangePasswordActivity.class)).setup().get();
        type(change, R.id.oldpassword, "000000");
        type(change, R.id.password, "888888");
        type(change, R.id.rpassword, "888888");
        // Cleared so the wait stops on the change-password reply's toast.
        ShadowToast.reset();
        click(change, R.id.btn_step2);
        AppTestRunner.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        // The screen stays open after the refusal.
        assertFalse(change.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private Activity launch() throws Exception {
        // The manifest's launcher entry must resolve to the welcome screen; setup then creates,
        // starts and resumes it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
    }

    /** The client version was already seen (no guide images); no server start-up image kept. */
    private void sameVersionAsLastRun() throws Exception {
        // Deleting every EXPStartUp row leaves no start-up image to show.
        CAppContext.getInstance().getDb().delete(EXPStartUp.class);
        // Storing the current client version code under VERSION tells the launch that this version
        // was seen before; commit writes it before the launch reads it.
        app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putInt("VERSION", CAppContext.getInstance().getClientVersionCode()).commit();
    }

    /**
     * Each poll advances the looper by 100 ms so delayed navigation can fire; peek leaves the
     * intent queued, and the final get removes it.
     */
    private Intent nextScreen() throws Exception {
        AppTestRunner.idleUntil(() -> {
            idle(Duration.ofMillis(100));
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        return shadowOf(app).getNextStartedActivity();
    }

    /** The screen of that class among those the app has started (others, e.g. the tooltip page, come and go). */
    private Intent started(Class<? extends Activity> screen) {
        // Drains the whole queue of started screens and keeps the last one of that class, so a
        // later call sees only screens started after this one.
        Intent found = null;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                found = next;
            }
        }
        // Fails with the class's simple name when no such screen was started.
        assertNotNull(screen.getSimpleName() + " was not started", found);
        return found;
    }

    private FragmentActivity signInScreen() {
        return Robolectric.buildActivity(CSignInOrUpActivity.class, new Intent(app, CSignInOrUpActivity.class)).setup().get();
    }

    /**
     * The fragment now in the sign-in container, or null if the activity has none there.
     */
    private static Fragment fragment(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * Clears toasts first so the wait ends on this attempt's outcome: either the login flag is set
     * or a toast, such as a refusal, appears.
     */
    private static void signInThroughTheForm(Activity signIn, String user, String password) throws Exception {
        type(signIn, R.id.mobile, user);
        type(signIn, R.id.password, password);
        ShadowToast.reset();
        click(signIn, R.id.btn_sign_in);
        AppTestRunner.idleUntil(() -> CAppContext.isLogin || ShadowToast.getTextOfLatestToast() != null);
    }

    /** Taps "get code", reads the picture code off the stand-in's log into VerifyDialog and sends it. */
    private void smsCodeBehindThePictureCode(Activity screen, String mobile) throws Exception {
        // The get-code tap opens a VerifyDialog; the loop keeps the last one shown.
        click(screen, R.id.btn_getcode);
        Dialog verify = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            verify = shown instanceof VerifyDialog ? shown : verify;
        }
        assertNotNull(verify);
        final Dialog dialog = verify;
        // Waits until the log holds a picture code and the code view has a tag, then types the
        // latest logged code.
        AppTestRunner.idleUntil(() -> last("picture code (\\d+)") != null
                && dialog.findViewById(R.id.verifyCodeView).getTag() != null);
        ((EditText) verify.findViewById(R.id.code_edt)).setText(last("picture code (\\d+)"));
        verify.findViewById(R.id.submit_tv).performClick();
        // Sending the picture code closes the dialog.
        assertFalse(verify.isShowing());
        // The SMS code appears in the log, and the get-code button turns disabled once the code
        // has gone out.
        AppTestRunner.idleUntil(() -> lastSmsCode(mobile) != null);
        AppTestRunner.idleUntil(() -> !view(screen, R.id.btn_getcode).isEnabled());
    }

    /**
     * The mobile is placed in the regex as typed. For a log line saying the SMS code for
     * 13900000401 is 123456, this returns "123456"; the latest such line wins.
     */
    private String lastSmsCode(String mobile) {
        return last("SMS code for " + mobile + ": (\\d+)");
    }

    /**
     * Scans the whole log on every call and returns group 1 of the last match, or null if none; as
     * the log only grows, the newest code is the one returned.
     */
    private String last(String regex) {
        Matcher m = Pattern.compile(regex).matcher(serverLog.toString());
        String found = null;
        while (m.find()) {
            found = m.group(1);
        }
        return found;
    }

    /**
     * Counts the request lines the server logged for the path. Quoting keeps the dots literal, and
     * the trailing space stops a longer path that starts with this one from counting.
     */
    private int requests(String path) {
        Matcher m = Pattern.compile(Pattern.quote("[stand-in] " + path + " ")).matcher(serverLog.toString());
        int n = 0;
        while (m.find()) {
            n++;
        }
        return n;
    }

    /**
     * Throws ClassCastException if the id is not an EditText.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) view(screen, id)).setText(text);
    }

    /**
     * Reads the shown text of a TextView or of any subclass.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    /** The view on the screen, in the fragment shown in the sign-in container when there is one. */
    private static View view(Activity screen, int id) {
        // On the sign-in screen the current fragment's view is searched first, so the visible form
        // wins over views with the same id elsewhere; the activity is the fallback.
        if (screen instanceof CSignInOrUpActivity && fragment((FragmentActivity) screen).getView() != null) {
            View found = fragment((FragmentActivity) screen).getView().findViewById(id);
            if (found != null) {
                return found;
            }
        }
        return screen.findViewById(id);
    }

    /** A tap on a view bound by @Event. */
    private static void click(Activity screen, int id) throws InterruptedException {
        // Waits out the drop window before every tap, so two taps in a row both count.
        pause();
        view(screen, id).performClick();
    }

    /** xUtils drops an @Event click that comes within 300 ms (wall clock) of the one before. */
    private static void pause() throws InterruptedException {
        // 310 ms of real time clears the 300 ms window; the 400 ms of looper time then runs the
        // work the last tap posted.
        Thread.sleep(310);
        idle(Duration.ofMillis(400));
    }

    private static void idle(Duration duration) {
        // Advances the paused main looper's clock by the duration and runs every task due in that
        // span; Duration.ZERO runs only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Taps the view showing the text (or the row holding it). */
    private static void clickText(View root, String text) {
        // Fails with the text in the message if no TextView shows it exactly.
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        // Climbs to the nearest ancestor with a click listener, so a label inside a clickable row
        // taps the row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first search in child order; returns the first TextView whose text equals the given
     * text exactly.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Signs in as the sign-in screen does (a new session for the stand-in). */
    private boolean signInWith(String user, String password) throws Exception {
        // The same parameter names the sign-in form sends.
        Map<String, String> params = new HashMap<>();
        params.put("userName", user);
        params.put("password", password);
        // True when the server accepts the credentials, false on refusal.
        return post(CUrl.login, params).getResult();
    }

    private JSONObject userCenter() throws Exception {
        // Needs a signed-in session; fails with the server's message otherwise, and parses the
        // data field as JSON.
        CoreDomain reply = post(CUrl.usercenter, new HashMap<String, String>());
        assertTrue(reply.getMessage(), reply.getResult());
        return JSON.parseObject(reply.getData());
    }

    private static CoreDomain post(String url, Map<String, String> params) throws Exception {
        // A one-element array lets the anonymous parser hand the reply out of its callback.
        final CoreDomain[] reply = new CoreDomain[1];
        // Both the success and the error callback store the reply, so the wait ends whether the
        // server accepts or refuses.
        HttpUtil.post(params, url, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String object) {
                reply[0] = coreDomain;
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                reply[0] = coreDomain;
            }
        });
        // Waits until one callback has run; a reply that never comes ends in the runner's
        // idleUntil rather than in a null return.
        AppTestRunner.idleUntil(() -> reply[0] != null);
        return reply[0];
    }
}
