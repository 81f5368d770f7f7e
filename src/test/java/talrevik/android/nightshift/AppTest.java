/*
 * Base for the app's Robolectric tests: each test gets the manifest's Application, an optional
 * Host that runs requested services, and helpers to read the settings preferences, windows added
 * to the window manager and log lines. After every test endProcess clears the process-wide
 * singletons so they do not carry into the next test.
 */
package talrevik.android.nightshift;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import talrevik.android.nightshift.modules.main.NightShiftActivity;

/** Runs the app as the start does: the app from the manifest, its services run by Host. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until startHost runs; openMainScreen starts it on demand.
     */
    protected Host host;

    @After
    public void endProcess() throws Exception {
        Host.endProcess();
    }

    protected SharedPreferences settings() {
        return app.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    protected Host startHost() {
        host = new Host().runServices();
        return host;
    }

    protected NightShiftActivity openMainScreen() {
        if (host == null) startHost();
        NightShiftActivity activity = Robolectric.buildActivity(NightShiftActivity.class).setup().get();
        // Drains the main looper so posted work and broadcasts finish before the test asserts.
        Host.idle();
        return activity;
    }

    /** The windows added to the window manager that are of this type. */
    protected <T extends View> List<T> windows(Class<T> type) {
        List<T> found = new ArrayList<>();
        // Reads the views the shadow window manager recorded, keeping only instances of the given
        // type.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (type.isInstance(view)) found.add(type.cast(view));
        }
        return found;
    }

    protected static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Prefix match, so a message with trailing details still counts.
            if (item.msg.startsWith(message)) return true;
        }
        return false;
    }
}
