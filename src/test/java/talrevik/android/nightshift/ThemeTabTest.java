/*
 * Drives the theme tab of the main screen and checks that its seek bars and mode radios store
 * settings, update their labels and reach the overlay window, and that popup broadcasts only move
 * the controls. openThemeTab grants overlay permission and enables the filter before opening, so
 * one TintOverlayView exists, then selects the tab. overlay reads that view's private fields by
 * reflection, so it depends on the field names intensity, dim and colorTemperature.
 */
package talrevik.android.nightshift;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;

import talrevik.android.nightshift.ex.R;
import talrevik.android.nightshift.modules.main.NightShiftActivity;
import talrevik.android.nightshift.widget.TintOverlayView;

public class ThemeTabTest extends AppTest {

    /**
     * Root view of the theme fragment, set by openThemeTab, which each test calls first.
     */
    private View theme;

    private void openThemeTab() {
        ShadowSettings.setCanDrawOverlays(true);
        settings().edit().putBoolean("is_enable", true).commit();
        NightShiftActivity activity = openMainScreen();
        activity.findViewById(R.id.radio_theme).performClick();
        Host.idle();
        // Looked up only after Host.idle has run the tab switch.
        theme = activity.getFragmentManager().findFragmentById(R.id.fragment_theme).getView();
    }

    private String text(int id) {
        return ((TextView) theme.findViewById(id)).getText().toString();
    }

    private SeekBar bar(int id) {
        return theme.findViewById(id);
    }

    private int overlay(String field) throws ReflectiveOperationException {
        Field value = TintOverlayView.class.getDeclaredField(field);
        value.setAccessible(true);
        // Reads from the first overlay window and fails if none exists.
        return value.getInt(windows(TintOverlayView.class).get(0));
    }

    @Test
    public void barsSetIntensityAndDimOnTheOverlay() throws Exception {
        openThemeTab();
        // Intensity starts at 8 when nothing is stored.
        assertEquals(8, bar(R.id.intensity_seek_bar).getProgress());
        bar(R.id.intensity_seek_bar).setProgress(30);
        bar(R.id.screen_dim_seek_bar).setProgress(50);
        Host.idle();
        assertEquals(30, settings().getInt("intensity", 0));
        assertEquals(50, settings().getInt("dim", 0));
        assertEquals("30%", text(R.id.text_intensity_progress));
        assertEquals("50%", text(R.id.text_dim_progress));
        assertEquals(30, overlay("intensity"));
        assertEquals(50, overlay("dim"));
    }

    @Test
    public void modeRadiosSetTheModeAndOnlySunlightShowsTheCustomRow() throws Exception {
        openThemeTab();
        assertEquals("3200K", text(R.id.text_ct_value));
        theme.findViewById(R.id.radioSunlight).performClick();
        Host.idle();
        // Sunlight is mode 4 and is the only mode that shows the custom row, whose value starts at
        // 2800K.
        assertEquals(4, settings().getInt("light_mode_index", 0));
        assertEquals(View.VISIBLE, theme.findViewById(R.id.layout_ct).getVisibility());
        assertEquals("2800K", text(R.id.text_ct_value));
        assertEquals(2800, overlay("colorTemperature"));

        // Moving the custom bar stores the value, labels it and applies it to the overlay.
        bar(R.id.ct_seek_bar).setProgress(5000);
        Host.idle();
        assertEquals(5000, settings().getInt("custom_ct", 0));
        assertEquals("5000K", text(R.id.text_ct_value));
        assertEquals(5000, overlay("colorTemperature"));

        // Candle is mode 0 at 1800K and hides the custom row again.
        theme.findViewById(R.id.radioCandle).performClick();
        Host.idle();
        assertEquals(0, settings().getInt("light_mode_index", -1));
        assertEquals(View.GONE, theme.findViewById(R.id.layout_ct).getVisibility());
        assertEquals("1800K", text(R.id.text_ct_value));
        assertEquals(1800, overlay("colorTemperature"));
    }

    @Test
    public void popupBroadcastsMoveTheControlsWithoutWritingBack() {
        openThemeTab();
        // Each broadcast carries its value in the extra named "value".
        app.sendBroadcast(new Intent("talrevik.android.nightshift.intensity_changed").putExtra("value", 25));
        app.sendBroadcast(new Intent("talrevik.android.nightshift.dim_changed").putExtra("value", 40));
        app.sendBroadcast(new Intent("talrevik.android.nightshift.ct_mode_changed").putExtra("value", 3));
        app.sendBroadcast(new Intent("talrevik.android.nightshift.ct_progress_changed").putExtra("value", 4000));
        Host.idle();
        assertEquals(25, bar(R.id.intensity_seek_bar).getProgress());
        assertEquals("25%", text(R.id.text_intensity_progress));
        assertEquals(40, bar(R.id.screen_dim_seek_bar).getProgress());
        assertEquals("40%", text(R.id.text_dim_progress));
        // ct_mode_changed with value 3 checks the sunset radio.
        assertEquals(R.id.radioSunset, ((android.widget.RadioGroup) theme.findViewById(R.id.radioGroupCt)).getCheckedRadioButtonId());
        // Each fallback equals the expected value, so these pass only if the broadcasts wrote
        // nothing back to settings.
        assertEquals(8, settings().getInt("intensity", 8));
        assertEquals(0, settings().getInt("dim", 0));
        assertEquals(1, settings().getInt("light_mode_index", 1));
        assertEquals(2800, settings().getInt("custom_ct", 2800));
    }
}
