/*
 * Checks AppContext's activity registry through StackActivity, which adds itself in onCreate and
 * removes itself in onDestroy. One test finishes the screen with finishActivity and expects
 * lookups to miss at once. The other destroys the screen through the controller and expects
 * onDestroy's remove to clear it.
 */
package core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.elretec.zhdj.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The activity stack the screens rest on: a started screen is found by getRuningActivity until it
 * is finished or destroyed.
 */
@RunWith(AppTestRunner.class)
public class AppContextTest {

    /** Joins and leaves the stack the way BaseActivity does. */
    public static class StackActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The activity is added only after super.onCreate has run.
            super.onCreate(savedInstanceState);
            ((AppContext) getApplication()).addActivity(this);
        }

        @Override
        protected void onDestroy() {
            // Removed after super.onDestroy, so a destroyed screen leaves the registry.
            super.onDestroy();
            ((AppContext) getApplication()).remove(this);
        }
    }

    @Test
    public void startedScreenIsFoundUntilFinished() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        StackActivity activity = Robolectric.buildActivity(StackActivity.class).setup().get();

        assertSame(app, AppContext.getInstance());
        assertSame(activity, app.getRuningActivity(StackActivity.class));
        assertTrue(app.isActivityRuning(StackActivity.class));

        // The lookups below run right after this call, before any destroy, so finishActivity
        // itself must drop the entry.
        app.finishActivity(StackActivity.class);

        assertTrue(activity.isFinishing());
        assertNull(app.getRuningActivity(StackActivity.class));
        assertFalse(app.isActivityRuning(StackActivity.class));
    }

    @Test
    public void destroyedScreenLeavesTheStack() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        ActivityController<StackActivity> controller = Robolectric.buildActivity(StackActivity.class).setup();
        assertSame(controller.get(), app.getRuningActivity(StackActivity.class));

        // The lifecycle is walked in order; destroy runs onDestroy and with it remove.
        controller.pause().stop().destroy();

        assertNull(app.getRuningActivity(StackActivity.class));
    }
}
