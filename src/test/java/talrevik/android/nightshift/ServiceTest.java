/*
 * Exercises NightShiftService and its overlay through the host: the schedule check, the posted
 * notification, the overlay window, its drawn colour and calls through the bound
 * INightShiftService. Each test starts the host, which creates the service, then acts through
 * intents, the binder or the OverlayManager singleton. It then inspects broadcasts, windows, the
 * notification under id 10240 and drawn pixels. Host.idle runs queued main-thread work before each
 * check. Overlay tests grant ShadowSettings.setCanDrawOverlays first, since without it no window
 * is added.
 */
package talrevik.android.nightshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import talrevik.android.nightshift.ex.R;
import talrevik.android.nightshift.modules.main.NightShiftActivity;
import talrevik.android.nightshift.modules.notifications.ColorTemperatureSetupActivity;
import talrevik.android.nightshift.modules.notifications.IntensitySetupActivity;
import talrevik.android.nightshift.modules.notifications.OnOffSetupActivity;
import talrevik.android.nightshift.modules.notifications.ScreenDimSetupActivity;
import talrevik.android.nightshift.modules.overlay.OverlayManager;
import talrevik.android.nightshift.service.INightShiftService;
import talrevik.android.nightshift.service.NightShiftService;
import talrevik.android.nightshift.util.ColorTemperature;
import talrevik.android.nightshift.widget.TintOverlayView;

public class ServiceTest extends AppTest {

    /**
     * Stores the HHmm window, sends the check action and returns the resulting enable state after
     * checking it against the last broadcast and the overlay count (one window when on, none when
     * off); the host must already be started.
     */
    private boolean checkSchedule(String from, String to) {
        settings().edit().putString("time_from", from).putString("time_to", to).commit();
        app.startService(new Intent(app, NightShiftService.class).setAction("action_check_schedule"));
        host.runServices();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the latest broadcast is checked, so broadcasts from earlier calls don't interfere.
        Intent changed = sent.get(sent.size() - 1);
        assertEquals("talrevik.android.nightshift.action_enable_changed", changed.getAction());
        boolean enabled = settings().getBoolean("is_enable", false);
        // The fallback is the opposite of the stored state, so a broadcast without the extra
        // fails.
        assertEquals(enabled, changed.getBooleanExtra("value", !enabled));
        assertEquals(enabled ? 1 : 0, windows(TintOverlayView.class).size());
        return enabled;
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(10240);
    }

    @Test
    public void scheduleCheckTurnsTheFilterOnInsideTheWindowOnly() {
        ShadowSettings.setCanDrawOverlays(true);
        startHost();
        // Times are HHmm; the current time is always at or after 0000 and before 2400.
        assertTrue(checkSchedule("0000", "2400"));
        // 2400 to 2401 starts after every time of day, so the filter is off.
        assertFalse(checkSchedule("2400", "2401"));
        // When the start is later than the end, the window wraps past midnight: 2401 to 2400
        // covers every time of day, while 2400 to 0000 covers none.
        assertTrue(checkSchedule("2401", "2400"));
        assertFalse(checkSchedule("2400", "0000"));
    }

    @Test
    public void onCreateShowsTheEnabledOverlayAndPostsTheNotification() {
        ShadowSettings.setCanDrawOverlays(true);
        // Enabled before start, so create shows the overlay and posts the "on" layout and icon.
        settings().edit().putBoolean("is_enable", true).commit();
        startHost();
        assertEquals(1, windows(TintOverlayView.class).size());
        assertEquals(R.layout.layout_notification_v2, notification().contentView.getLayoutId());
        assertEquals(R.drawable.ic_brightness_4_white_24dp, notification().getSmallIcon().getResId());
    }

    @Test
    public void overlayIsShownOnceAndOnlyWithThePermission() {
        startHost();
        OverlayManager overlay = OverlayManager.getInstance(app);
        // Without overlay permission, show adds no window.
        overlay.show();
        Host.idle();
        assertEquals(0, windows(TintOverlayView.class).size());

        ShadowSettings.setCanDrawOverlays(true);
        // Two shows still add only one window.
        overlay.show();
        overlay.show();
        Host.idle();
        assertEquals(1, windows(TintOverlayView.class).size());
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                ((WindowManager.LayoutParams) windows(TintOverlayView.class).get(0).getLayoutParams()).type);

        ShadowSettings.setCanDrawOverlays(false);
        // hide also needs the permission: with it revoked, the window stays.
        overlay.hide();
        Host.idle();
        assertEquals(1, windows(TintOverlayView.class).size());
        ShadowSettings.setCanDrawOverlays(true);
        overlay.hide();
        Host.idle();
        assertEquals(0, windows(TintOverlayView.class).size());
    }

    private static int pixel(View view) {
        // Lays the view out at 4x4, draws it and samples an inner pixel away from the edges.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        view.layout(0, 0, 4, 4);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(1, 1);
    }

    private static void assertColor(int expected, int actual) {
        // Alpha, red, green and blue are compared byte by byte, with up to 3 of difference allowed
        // for rounding.
        int[] shifts = {24, 16, 8, 0};
        for (int shift : shifts) {
            int difference = ((expected >>> shift) & 0xFF) - ((actual >>> shift) & 0xFF);
            assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), Math.abs(difference) <= 3);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void overlayDrawsTheTemperatureColourWithTheDimOnTop() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // Mode 0 draws at 1800 K even though custom_ct is 5000, so the custom value must be
        // ignored outside mode 4.
        settings().edit().putBoolean("is_enable", true).putInt("light_mode_index", 0)
                .putInt("intensity", 40).putInt("custom_ct", 5000).commit();
        startHost();
        TintOverlayView view = windows(TintOverlayView.class).get(0);
        assertColor(ColorTemperature.toColor(0.4f, 1800), pixel(view));

        INightShiftService service = INightShiftService.Stub.asInterface(host.get(NightShiftService.class).onBind(null));
        // Mode 4 switches to the stored 5000 K, and dim 50 is expected to become a black layer of
        // alpha 127/255.
        service.setLightMode(4);
        service.setDim(50);
        Host.idle();
        int color = ColorTemperature.toColor(0.4f, 5000);
        float dim = 127 / 255f;
        // Black drawn over the tint: output alpha = dim + tint alpha * (1 - dim), and the tint's
        // share of colour is tint alpha * (1 - dim) / output alpha, since black adds no colour.
        float alpha = dim + Color.alpha(color) / 255f * (1 - dim);
        float keep = Color.alpha(color) / 255f * (1 - dim) / alpha;
        int expected = Color.argb(Math.round(alpha * 255), Math.round(Color.red(color) * keep),
                Math.round(Color.green(color) * keep), Math.round(Color.blue(color) * keep));
        assertColor(expected, pixel(view));
        // The overlay that a new process creates starts from the stored custom mode.
        assertColor(expected, pixel(new TintOverlayView(app)));
    }

    @Test
    public void moduleValueShowsTheIndicatorWindow() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        startHost();
        INightShiftService.Stub.asInterface(host.get(NightShiftService.class).onBind(null))
                .setModuleValue(R.drawable.ic_brightness_4_grey600_48dp, "50%");
        Host.idle();
        TextView info = null;
        for (View window : windows(View.class)) {
            // The indicator window is found by the view that holds text_info rather than by its
            // class.
            if (window.findViewById(R.id.text_info) != null) info = window.findViewById(R.id.text_info);
        }
        assertNotNull(info);
        assertEquals("50%", info.getText().toString());
    }

    @Test
    public void notificationFollowsTheStateAndItsButtonsOpenTheirScreens() {
        startHost();
        // Off by default, so the "off" layout and icon are posted.
        assertEquals(R.layout.layout_notification_off_v2, notification().contentView.getLayoutId());
        assertEquals(R.drawable.ic_brightness_5_white_24dp, notification().getSmallIcon().getResId());

        // Inflates the notification's RemoteViews so each button can be clicked; click i must
        // start screens[i].
        View buttons = notification().contentView.apply(app, new FrameLayout(app));
        int[] ids = {R.id.btn_on, R.id.btn_ct, R.id.btn_intensity, R.id.btn_dim, R.id.btn_settings};
        Class<?>[] screens = {OnOffSetupActivity.class, ColorTemperatureSetupActivity.class,
                IntensitySetupActivity.class, ScreenDimSetupActivity.class, NightShiftActivity.class};
        for (int i = 0; i < ids.length; i++) {
            buttons.findViewById(ids[i]).performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), opened.getComponent().getClassName());
        }
    }
}
