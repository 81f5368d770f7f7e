package talrevik.android.nightshift;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Switch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import talrevik.android.nightshift.app.NightShiftApp;
import talrevik.android.nightshift.ex.R;
import talrevik.android.nightshift.modules.main.NightShiftActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void endProcess() throws Exception {
        Host.endProcess();
    }

    private Switch openMainScreen() {
        new Host().runServices();
        NightShiftActivity activity = Robolectric.buildActivity(NightShiftActivity.class).setup().get();
        Host.idle();
        return activity.findViewById(R.id.switch_filter_enable);
    }

    @Test
    public void mainScreenShowsTheStoredState() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof NightShiftApp);
        assertFalse(openMainScreen().isChecked());
    }

    @Test
    public void mainScreenShowsTheStoredEnabledState() {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0)
                .edit().putBoolean("is_enable", true).commit();
        assertTrue(openMainScreen().isChecked());
    }
}
