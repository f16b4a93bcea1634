/*
 * Runs tests under Robolectric and gives them helpers for driving the app. A static initializer
 * starts one StandInServer for the JVM and publishes its base URL as the zhdj.domain property,
 * before any test loads CUrl. Each test method is wrapped so that, inside the sandbox, xUtils'
 * last click time is moved back and FileProvider's cache is cleared before the test body runs. The
 * static helpers build or open screens, tap views and menu entries, sign the seeded user in, and
 * run the main looper until a condition holds or 15 seconds of wall time pass.
 */
package com.elretec.zhdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.elretec.zhdj.tools.MessageNotifyTool;
import com.elretec.zhdj.ui.CAppContext;
import com.elretec.zhdj.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Runs a test under Robolectric against the server stand-in, which starts once for the JVM on a
 * free loopback port before any test loads CUrl (CUrl reads zhdj.domain once). Every test uses
 * this runner, so no test reaches the example host.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public static final String USER = "13800000000";
    public static final String PASSWORD = "123456";

    static {
        // test code in a Robolectric sandbox loads this class again: the first stand-in serves all
        if (System.getProperty("zhdj.domain") == null) {
            try {
                // Port 0 lets the system pick a free port. The seed file path is relative to the
                // process's working directory.
                StandInServer server = StandInServer.start(0, new File("stubs/server/seed.json"));
                System.setProperty("zhdj.domain", server.baseUrl);
            } catch (IOException e) {
                // If the start fails, loading this class fails, so no test runs without a server.
                throw new ExceptionInInitializerError(e);
            }
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /**
     * Each test starts with xUtils' click clock moved back, so its first @Event click counts, and
     * with the file provider's roots forgotten, as each test has storage folders of its own.
     */
    @Override
    protected HelperTestRunner getHelperTestRunner(Class<?> bootstrappedTestClass) throws InitializationError {
        return new HelperTestRunner(bootstrappedTestClass) {
            @Override
            protected Statement methodInvoker(FrameworkMethod method, final Object test) {
                final Statement invoker = super.methodInvoker(method, test);
                return new Statement() {
                    @Override
                    public void evaluate() throws Throwable {
                        // The test's class loader is the sandbox's, so these resets reach the
                        // copies of the static fields that the app code reads.
                        resetClickTime(test.getClass().getClassLoader());
                        forgetFileProviderRoots(test.getClass().getClassLoader());
                        invoker.evaluate();
                    }
                };
            }
        };
    }

    /** xUtils' click clock as the sandbox's class loader holds it. */
    private static void resetClickTime(ClassLoader sandbox) throws Exception {
        Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler", true, sandbox)
                .getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Moving the last click far into the past makes the next click count as more than 300 ms
        // later.
        last.setLong(null, -1000000L);
    }

    /** FileProvider keeps the folders of the first test that used it, under its authority. */
    private static void forgetFileProviderRoots(ClassLoader sandbox) throws Exception {
        // sCache maps each authority to the folders it read first; clearing it makes the next use
        // read the current test's folders.
        Field cache = Class.forName("android.support.v4.content.FileProvider", true, sandbox).getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A plain screen to call the app's toActivity(context, ...) from. */
    public static Activity host() {
        // setup brings the plain activity to the resumed state, so app code can start screens from
        // it.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the screen from the next Intent that from started, the way Android would. */
    public static <T extends Activity> T started(Activity from, Class<T> type) {
        // Takes the Intent off this activity's queue, so a second call sees the next one. The
        // class must match exactly; a subclass fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (replies of the stand-in arrive on it). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        until(condition, Duration.ZERO);
    }

    /** As idleUntil, moving the main looper's clock on 50 ms a round (delayed posts, countdowns). */
    public static void passUntil(Callable<Boolean> condition) throws Exception {
        until(condition, Duration.ofMillis(50));
    }

    private static void until(Callable<Boolean> condition, Duration step) throws Exception {
        // The deadline uses wall time, not looper time, because server replies reach the main
        // looper in real time; the 10 ms sleep gives them that time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the screen");
            }
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(10);
        }
        // One more step after the condition holds also runs whatever was posted with the event
        // that satisfied it.
        shadowOf(Looper.getMainLooper()).idleFor(step);
    }

    /**
     * Clicks a view whose listener xUtils' @Event set: its handler drops a click that comes within
     * 300 ms of the one before (a static time), so that time is moved back first.
     */
    public static void tap(View view) throws Exception {
        // Uses the view's own class loader, which is the sandbox's, so the reset reaches the field
        // the click handler reads.
        resetClickTime(view.getClass().getClassLoader());
        view.performClick();
        // Runs everything due now without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an entry of the popup menu that is showing; the entry must be shown. */
    public static void clickMenu(int menuId) {
        // This is the app's latest popup window; the asserts fail if no menu is showing or the
        // entry is hidden.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View entry = pop.getContentView().findViewById(menuId);
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
    }

    /** Signs the seeded user in as the sign-in screen does: the login call, then the saved account and uid. */
    public static void signIn() throws Exception {
        // A one-element array lets the callback set a flag that the condition below reads.
        final boolean[] done = new boolean[1];
        Map<String, String> params = new HashMap<>();
        params.put("userName", USER);
        params.put("password", PASSWORD);
        HttpUtil.post(params, CUrl.login, new BaseParser<String>() {
            @Override
            public void pareserAll(CoreDomain coreDomain, String returnObject) {
                CAppContext.isLogin = true;
                MessageNotifyTool.setLoginMobile(USER);
                MessageNotifyTool.setLoginPwd(PASSWORD);
                // The userId field of the returned JSON becomes the saved uid.
                MessageNotifyTool.setUid(JSON.parseObject(returnObject).getString("userId"));
                done[0] = true;
            }

            @Override
            public void pareserError(CoreDomain coreDomain, String msg) {
                // A server error fails the test from inside the callback.
                fail(msg);
            }
        });
        // Returns once the login callback has run on the main looper, or fails after the 15 s
        // limit.
        idleUntil(() -> done[0]);
        assertTrue(CAppContext.isLogin);
    }
}
