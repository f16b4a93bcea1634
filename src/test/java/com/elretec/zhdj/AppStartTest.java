/*
 * Drives the app's first start under Robolectric the way a user would meet it, and checks that a
 * wrong password keeps the sign-in screen with a toast. The first test goes from the manifest's
 * launcher intent through the agreement dialog, the permission answer, the guide images and the
 * sign-in form to the main screen and its five tabs. Android's part is played by taking each
 * Intent the app started, building that activity or running that service, and answering permission
 * requests. The user's part is taps and text entry. After each screen, show prints its visible
 * text and saves a numbered PNG, counting with the shots field of this test instance.
 */
package com.elretec.zhdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elretec.zhdj.ui.CAppContext;
import com.elretec.zhdj.ui.activity.CSignInOrUpActivity;
import com.elretec.zhdj.ui.activity.FlashActivity;
import com.elretec.zhdj.ui.activity.MainSjkgActivity;
import com.elretec.zhdj.ui.activity.WelcomeActivity;
import com.elretec.zhdj.ui.dialog.ProtocolDialog;
import com.elretec.zhdj_sjkg.R;

import core.view.FadeTabIndicator;
import core.windget.AutoLoadImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start as Android runs it: CAppContext is the application (the manifest's), the
 * launcher intent of the manifest starts WelcomeActivity, and from there only the Intents and
 * services the app itself starts are followed; the user's part is tapping and typing. Each screen
 * shown prints its visible text and is drawn into target/start/NN-Screen.png.
 * Start it with: mvn -B -q test -Dtest=AppStartTest
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so each test numbers its pictures from 01 in the
     * order the screens were shown.
     */
    private int shots;

    @Test
    public void firstRunAgreesSignsInAndReachesTheMainScreen() throws Exception {
        // isLogin is static and the sign-in sets it, so it is reset before the final check relies
        // on it.
        CAppContext.isLogin = false;
        assertTrue(app instanceof CAppContext);

        Activity welcome = launch();
        assertTrue(welcome instanceof WelcomeActivity);
        // The agreement must already be showing once launch has run the welcome screen's setup and
        // idled.
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof ProtocolDialog);
        assertTrue(agreement.isShowing());
        show(welcome, agreement);

        agreement.findViewById(R.id.btn_agree).performClick();
        assertFalse(agreement.isShowing());
        // Whatever permission request the welcome screen made after agreeing is answered as
        // granted; if it made none, answerPermissions returns at once.
        answerPermissions(welcome, true);

        Activity flash = follow(welcome);
        assertTrue(flash instanceof FlashActivity);
        show(flash, null);
        // follow needs a started Intent to exist, and the guide produces one only after its images
        // are tapped, so tapping comes first.
        tapThroughGuide(flash);

        Activity signIn = follow(flash);
        assertTrue(signIn instanceof CSignInOrUpActivity);
        show(signIn, null);
        signInThroughTheForm(signIn, AppTestRunner.USER, AppTestRunner.PASSWORD);

        Activity main = follow(signIn);
        assertTrue(main instanceof MainSjkgActivity);
        assertTrue(CAppContext.isLogin);
        FadeTabIndicator tabs = main.findViewById(R.id.fade_tab_indicator);
        // Five tab children are expected, in the order of titles, with the first one selected.
        assertEquals(5, tabs.getChildCount());
        String[] titles = {"首页", "新闻", "组织", "通知", "我的"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertTrue(tabs.getChildAt(0).isSelected());
        // The main screen's latest dialog is passed in; show draws it only if it is still showing.
        show(main, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aWrongPasswordStaysOnTheSignInScreenWithTheServersMessage() throws Exception {
        CAppContext.isLogin = false;
        // Builds the sign-in screen directly, because only the form's handling of a rejected
        // password is checked.
        Activity signIn = Robolectric.buildActivity(CSignInOrUpActivity.class,
                new Intent(app, CSignInOrUpActivity.class)).setup().get();

        signInThroughTheForm(signIn, AppTestRunner.USER, "wrong");

        // signInThroughTheForm returns on a toast or a started Intent, so here the toast came, no
        // screen was started, and the flag stayed false.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(signIn.isFinishing());
        assertFalse(CAppContext.isLogin);
    }

    // ---------------------------------------------------------------- the host's part

    /** The launcher's tap: the manifest's MAIN/LAUNCHER intent. */
    private Activity launch() throws Exception {
        // Resolves the MAIN/LAUNCHER activity from the manifest, so the test starts whichever
        // class the manifest marks.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", intent);
        return start(intent);
    }

    /** Android starting the next Intent the app has started (and the services it started). */
    private Activity follow(Activity from) throws Exception {
        // Waits first so that screens started after a delay or a server reply are caught. Any
        // services started along the way are then run before the next screen is built.
        idleUntilAScreenStarts(app);
        runStartedServices();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the app started no screen after " + from.getClass().getSimpleName(), next);
        return start(next);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        // The class is loaded by name from the Intent's component. setup takes the activity
        // through create, start, resume and making it visible.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Runs what the new screen has posted for now without moving the clock.
        idle(Duration.ZERO);
        return controller.get();
    }

    private void runStartedServices() {
        Intent service;
        // Drains every queued service Intent. Each service is created and given one start command
        // with flags 0 and startId 1.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.Service> type = Class.forName(service.getComponent().getClassName())
                        .asSubclass(android.app.Service.class);
                Robolectric.buildService(type, service).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                // A service named in an Intent but absent from the classpath fails the test.
                throw new AssertionError(e);
            }
        }
    }

    /** The system's permission prompt, answered by the user. */
    private void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        Intent prompt = shadowOf(app).peekNextStartedActivity();
        // If the system prompt was recorded as a started activity, it is taken off the queue so
        // that follow sees the app's own next screen.
        if (prompt != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(prompt.getAction())) {
            shadowOf(app).getNextStartedActivity();
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // Granting to the app as well makes later permission checks agree with the results
            // passed to the callback.
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // Delivers the callback the activity would get when the prompt closes, with one result per
        // requested permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Lets the main looper's clock run until the app has started its next screen. */
    private static void idleUntilAScreenStarts(Application app) throws Exception {
        AppTestRunner.idleUntil(() -> {
            // Each round moves the looper clock on 100 ms, so a screen started after a delay is
            // reached after enough rounds. AppTestRunner.idleUntil gives up after about 15 s of
            // wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(app).peekNextStartedActivity() != null;
        });
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    // ---------------------------------------------------------------- the user's part

    /** Taps the lower half of each guide image in turn. */
    private void tapThroughGuide(Activity flash) throws Exception {
        // Loops until any activity has been started and fails after 10 taps. Image i is the one
        // whose tag equals i, so each tap goes to the next guide page.
        for (int i = 0; shadowOf(app).peekNextStartedActivity() == null; i++) {
            assertTrue("still on the guide after " + i + " taps", i < 10);
            View image = findImage(flash.getWindow().getDecorView(), i);
            assertNotNull("no guide image " + i, image);
            tap(image);
            // A second of looper time lets the page change or the next screen start before the
            // loop checks again.
            idle(Duration.ofSeconds(1));
        }
    }

    private static View findImage(View view, int index) {
        // Depth-first search of the view tree; a tag that is not an Integer never matches.
        if (view instanceof AutoLoadImageView && Integer.valueOf(index).equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findImage(((ViewGroup) view).getChildAt(i), index);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tap(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        float x = xy[0] + view.getWidth() / 2f;
        // The point is the horizontal center, three quarters of the way down. The down and up
        // events are 50 ms apart and make one short tap.
        float y = xy[1] + view.getHeight() * 3 / 4f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private static void signInThroughTheForm(Activity signIn, String mobile, String password) throws Exception {
        ((EditText) signIn.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) signIn.findViewById(R.id.password)).setText(password);
        // Clearing toasts first lets the wait below tell a toast from this click apart from an
        // earlier one.
        ShadowToast.reset();
        Thread.sleep(310); // xUtils drops an @Event click within 300 ms (wall clock) of the one before
        signIn.findViewById(R.id.btn_sign_in).performClick();
        // Returns on either outcome: a started screen means success, a toast means rejection.
        AppTestRunner.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || ShadowToast.getTextOfLatestToast() != null);
    }

    // ---------------------------------------------------------------- what the screen shows

    /** Prints the screen's visible text and saves it as a PNG under target/start. */
    private void show(Activity activity, Dialog dialog) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The name gains the dialog's class when one is showing, e.g.
        // WelcomeActivity+ProtocolDialog.
        String name = activity.getClass().getSimpleName()
                + (dialog != null && dialog.isShowing() ? "+" + dialog.getClass().getSimpleName() : "");
        List<String> texts = new ArrayList<>();
        visibleText(screen, texts);
        if (dialog != null && dialog.isShowing()) {
            texts.add("| dialog:");
            visibleText(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("== " + name + ": " + String.join(" | ", texts));

        // The bitmap takes the decor view's laid-out size; with the configured xhdpi qualifiers, a
        // 360dp-wide screen is 720 px wide.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View window = dialog.getWindow().getDecorView();
            // A dialog has its own window, so it is drawn separately: the screen is dimmed with
            // half-alpha black, then the dialog's decor view is drawn centered on it.
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        // The folder sits beside the classes directory; with classes.dir unset, or set to
        // target/classes, it is target/start.
        File dir = new File(new File(System.getProperty("classes.dir", "target/classes")).getParentFile(), "start");
        dir.mkdirs();
        // Two-digit numbering keeps the files in shot order when sorted by name, e.g.
        // 01-WelcomeActivity+ProtocolDialog.png.
        File png = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png);
    }

    private static void visibleText(View view, List<String> texts) {
        // A view that is not shown, or is fully clipped, is skipped along with its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // An empty EditText is reported by its hint in brackets, so the printed line still shows
        // the field.
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            CharSequence hint = ((EditText) view).getHint();
            if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
