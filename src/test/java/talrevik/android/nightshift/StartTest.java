/*
 * Opens the main screen through AppTest and checks that the filter switch shows the stored
 * is_enable flag: off when nothing is stored, and on when true is stored before opening.
 */
package talrevik.android.nightshift;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import org.junit.Test;

import talrevik.android.nightshift.app.NightShiftApp;
import talrevik.android.nightshift.ex.R;

public class StartTest extends AppTest {

    @Test
    public void mainScreenShowsTheStoredState() {
        // The application object must be NightShiftApp.
        assertTrue(app instanceof NightShiftApp);
        Switch enable = openMainScreen().findViewById(R.id.switch_filter_enable);
        assertFalse(enable.isChecked());
    }

    @Test
    public void mainScreenShowsTheStoredEnabledState() {
        settings().edit().putBoolean("is_enable", true).commit();
        Switch enable = openMainScreen().findViewById(R.id.switch_filter_enable);
        assertTrue(enable.isChecked());
    }
}
