/*
 * Opens each small setup activity and the rate screen and checks what it shows, what it writes to
 * the settings preferences and which broadcast it sends. Stored values are read back through the
 * views, and changes are checked through lastBroadcast. The on/off popup flips the enable state on
 * each open in the test and closes itself after two seconds of looper time.
 */
package talrevik.android.nightshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import talrevik.android.nightshift.ex.R;
import talrevik.android.nightshift.modules.main.NightShiftActivity;
import talrevik.android.nightshift.modules.notifications.ColorTemperatureSetupActivity;
import talrevik.android.nightshift.modules.notifications.IntensitySetupActivity;
import talrevik.android.nightshift.modules.notifications.OnOffSetupActivity;
import talrevik.android.nightshift.modules.notifications.ScreenDimSetupActivity;
import talrevik.android.nightshift.modules.rate.RateActivity;
import talrevik.android.nightshift.widget.OverlayPermissionDialog;

public class PopupsTest extends AppTest {

    /**
     * Starts the Host once per test, then builds, resumes and idles the activity so posted work is
     * done.
     */
    private <T extends Activity> T open(Class<T> type) {
        if (host == null) startHost();
        T activity = Robolectric.buildActivity(type).setup().get();
        Host.idle();
        return activity;
    }

    /**
     * Returns the newest broadcast with this action, or null when none was sent.
     */
    private Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Loops from the end so a later send wins when the action repeats.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void onOffPopupFlipsTheStateAndClosesAfterTwoSeconds() {
        ShadowSettings.setCanDrawOverlays(true);
        OnOffSetupActivity popup = open(OnOffSetupActivity.class);
        // Default is off, so opening once turns it on.
        assertTrue(settings().getBoolean("is_enable", false));
        assertTrue(lastBroadcast("talrevik.android.nightshift.action_enable_changed").getBooleanExtra("value", false));
        ImageView icon = popup.findViewById(R.id.image_icon);
        // getCreatedFromResId names the drawable resource the icon was set from.
        assertEquals(R.drawable.ic_brightness_4_grey600_48dp, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.status_on), text(popup, R.id.text_status));
        assertFalse(popup.isFinishing());
        // Advancing the main looper two seconds runs the popup's delayed finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(popup.isFinishing());

        // A second open flips it back off, with the other icon and status text.
        popup = open(OnOffSetupActivity.class);
        assertFalse(settings().getBoolean("is_enable", true));
        icon = popup.findViewById(R.id.image_icon);
        assertEquals(R.drawable.ic_brightness_5_grey600_48dp, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(R.string.status_off), text(popup, R.id.text_status));
    }

    @Test
    public void onOffPopupWithoutPermissionHandsOverToTheMainScreenDialog() {
        ShadowSettings.setCanDrawOverlays(false);
        OnOffSetupActivity popup = open(OnOffSetupActivity.class);
        // Without overlay permission the popup finishes at once and leaves is_enable off.
        assertTrue(popup.isFinishing());
        assertFalse(settings().getBoolean("is_enable", false));
        Intent main = shadowOf(popup).getNextStartedActivity();
        assertEquals(NightShiftActivity.class.getName(), main.getComponent().getClassName());
        // The started intent asks the main screen to show the permission dialog; building that
        // screen with it must show OverlayPermissionDialog.
        assertTrue(main.getBooleanExtra("show_permission_dialog", false));
        NightShiftActivity activity = Robolectric.buildActivity(NightShiftActivity.class, main).setup().get();
        Host.idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag(OverlayPermissionDialog.class.getName()));
    }

    @Test
    public void colorTemperaturePopupShowsAndWritesTheMode() {
        // Mode index 2 with a stored custom 3000 K.
        settings().edit().putInt("light_mode_index", 2).putInt("custom_ct", 3000).commit();
        ColorTemperatureSetupActivity popup = open(ColorTemperatureSetupActivity.class);
        assertEquals(R.id.radioLamp, ((RadioGroup) popup.findViewById(R.id.radioGroupCt)).getCheckedRadioButtonId());
        assertEquals(3000, ((SeekBar) popup.findViewById(R.id.ct_seek_bar)).getProgress());
        // The label appends K to the stored value: 3000 becomes 3000K.
        assertEquals("3000K", text(popup, R.id.text_ct_progress));
        // The custom-temperature row is hidden for mode 2 and shown for mode 4, radioSunlight.
        assertEquals(View.GONE, popup.findViewById(R.id.layout_ct).getVisibility());

        popup.findViewById(R.id.radioSunlight).performClick();
        // Click and seek-bar listeners write settings and broadcast at once, without an idle.
        assertEquals(4, settings().getInt("light_mode_index", 0));
        // ct_mode_changed carries the new index under the value extra.
        assertEquals(4, lastBroadcast("talrevik.android.nightshift.ct_mode_changed").getIntExtra("value", 0));
        assertEquals(View.VISIBLE, popup.findViewById(R.id.layout_ct).getVisibility());
        ((SeekBar) popup.findViewById(R.id.ct_seek_bar)).setProgress(6000);
        assertEquals(6000, settings().getInt("custom_ct", 0));
        assertEquals(6000, lastBroadcast("talrevik.android.nightshift.ct_progress_changed").getIntExtra("value", 0));
    }

    @Test
    public void intensityAndDimPopupsShowAndWriteTheirValues() {
        settings().edit().putInt("intensity", 12).putInt("dim", 30).commit();
        IntensitySetupActivity intensity = open(IntensitySetupActivity.class);
        assertEquals(12, ((SeekBar) intensity.findViewById(R.id.intensity_seek_bar)).getProgress());
        // Progress text is the value with a percent sign: 12 shows as 12%.
        assertEquals("12%", text(intensity, R.id.text_intensity_progress));
        ((SeekBar) intensity.findViewById(R.id.intensity_seek_bar)).setProgress(20);
        assertEquals(20, settings().getInt("intensity", 0));
        assertEquals(20, lastBroadcast("talrevik.android.nightshift.intensity_changed").getIntExtra("value", 0));

        // The dim popup follows the same pattern with its own keys and the dim_changed action.
        ScreenDimSetupActivity dim = open(ScreenDimSetupActivity.class);
        assertEquals(30, ((SeekBar) dim.findViewById(R.id.screen_dim_seek_bar)).getProgress());
        assertEquals("30%", text(dim, R.id.text_dim_progress));
        ((SeekBar) dim.findViewById(R.id.screen_dim_seek_bar)).setProgress(45);
        assertEquals(45, settings().getInt("dim", 0));
        assertEquals(45, lastBroadcast("talrevik.android.nightshift.dim_changed").getIntExtra("value", 0));
    }

    @Test
    public void rateScreenOpensTheMarketForFiveStarsAndThanksOtherwise() {
        RateActivity rate = open(RateActivity.class);
        // Submit stays disabled until a rating is set.
        assertFalse(rate.findViewById(R.id.btn_submit).isEnabled());
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(5);
        rate.findViewById(R.id.btn_submit).performClick();
        Intent market = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Five stars opens the market page for this package and marks the app rated.
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
        assertTrue(settings().getBoolean("is_app_rated", false));
        assertTrue(rate.isFinishing());

        rate = open(RateActivity.class);
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(3);
        rate.findViewById(R.id.btn_submit).performClick();
        // Below five stars no activity starts; a thank-you toast shows and the screen still
        // finishes.
        assertEquals(null, shadowOf(rate).getNextStartedActivity());
        assertEquals(app.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isFinishing());
    }
}
