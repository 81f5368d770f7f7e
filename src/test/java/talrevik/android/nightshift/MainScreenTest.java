/*
 * Drives the main screen through Robolectric: the enable switch with and without overlay
 * permission, the enable broadcast, tabs, notification and schedule switches, time pickers and
 * back press. Each test opens the activity after Host has run the services the app started, and
 * calls Host.idle after actions whose effects are posted to the main looper. Effects are read from
 * the settings preferences, the window manager, the notification manager and the alarm manager.
 */
package talrevik.android.nightshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;

import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import talrevik.android.nightshift.ex.R;
import talrevik.android.nightshift.modules.main.NightShiftActivity;
import talrevik.android.nightshift.modules.rate.RateActivity;
import talrevik.android.nightshift.service.NightShiftService;
import talrevik.android.nightshift.widget.OverlayPermissionDialog;
import talrevik.android.nightshift.widget.TintOverlayView;

public class MainScreenTest extends AppTest {

    private Switch enableSwitch(NightShiftActivity activity) {
        return activity.findViewById(R.id.switch_filter_enable);
    }

    /**
     * The dialog is found by the tag equal to OverlayPermissionDialog's class name; null means it
     * is not showing.
     */
    private DialogFragment permissionDialog(NightShiftActivity activity) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(OverlayPermissionDialog.class.getName());
    }

    @Test
    public void enableSwitchTurnsTheTintWindowOnAndOff() {
        ShadowSettings.setCanDrawOverlays(true);
        NightShiftActivity activity = openMainScreen();
        enableSwitch(activity).setChecked(true);
        Host.idle();
        assertTrue(settings().getBoolean("is_enable", false));
        // One TintOverlayView in the window manager means the tint is on screen; unchecking must
        // remove it.
        assertEquals(1, windows(TintOverlayView.class).size());

        enableSwitch(activity).setChecked(false);
        Host.idle();
        assertFalse(settings().getBoolean("is_enable", true));
        assertEquals(0, windows(TintOverlayView.class).size());
    }

    @Test
    public void withoutPermissionTheDialogShowsAndGrantTurnsTheSwitchOnOnReturn() {
        ShadowSettings.setCanDrawOverlays(false);
        // The controller is kept so the same activity can later be paused and resumed as on return
        // from settings.
        ActivityController<NightShiftActivity> controller = Robolectric.buildActivity(NightShiftActivity.class);
        startHost();
        NightShiftActivity activity = controller.setup().get();
        Host.idle();
        enableSwitch(activity).setChecked(true);
        Host.idle();
        // Without permission the switch must spring back off rather than stay checked.
        assertFalse(enableSwitch(activity).isChecked());
        assertNotNull(permissionDialog(activity));
        assertEquals(0, windows(TintOverlayView.class).size());

        permissionDialog(activity).getDialog().findViewById(R.id.btn_grant).performClick();
        Host.idle();
        Intent settingsIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settingsIntent.getAction());
        // The settings screen is opened for this app only, through a package: URI.
        assertEquals("package:" + app.getPackageName(), settingsIntent.getDataString());
        assertNull(permissionDialog(activity));

        ShadowSettings.setCanDrawOverlays(true);
        // Pause then resume mimics coming back from the settings screen; the activity must recheck
        // permission then and turn the switch on.
        controller.pause().resume();
        Host.idle();
        assertTrue(enableSwitch(activity).isChecked());
        assertTrue(settings().getBoolean("is_enable", false));
    }

    @Test
    public void enableBroadcastBeforeTheServiceConnectsMovesTheSwitch() {
        // With binding refused the activity cannot reach the service, so the switch must follow
        // the broadcast alone.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, NightShiftService.class));
        NightShiftActivity activity = openMainScreen();
        app.sendBroadcast(new Intent("talrevik.android.nightshift.action_enable_changed").putExtra("value", true));
        Host.idle();
        assertTrue(enableSwitch(activity).isChecked());
    }

    @Test
    public void tabsSwapTheFragments() {
        NightShiftActivity activity = openMainScreen();
        activity.findViewById(R.id.radio_theme).performClick();
        Host.idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_main).isHidden());
        assertFalse(activity.getFragmentManager().findFragmentById(R.id.fragment_theme).isHidden());
        activity.findViewById(R.id.radio_main).performClick();
        Host.idle();
        assertFalse(activity.getFragmentManager().findFragmentById(R.id.fragment_main).isHidden());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fragment_theme).isHidden());
    }

    @Test
    public void notificationSwitchesPostCancelAndSetThePriority() {
        NightShiftActivity activity = openMainScreen();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 10240 starts at priority 2, PRIORITY_MAX.
        assertEquals(2, shadowOf(notifications).getNotification(10240).priority);

        ((Switch) activity.findViewById(R.id.switch_notification_icon_hide)).setChecked(false);
        // No idle is used here, so the switch listeners must write settings and the notification
        // synchronously.
        assertFalse(settings().getBoolean("notification_icon_visible", true));
        // Hiding the icon reposts with priority −2, PRIORITY_MIN.
        assertEquals(-2, shadowOf(notifications).getNotification(10240).priority);

        ((Switch) activity.findViewById(R.id.switch_notification)).setChecked(false);
        assertFalse(settings().getBoolean("notification_enable", true));
        // Turning notifications off cancels 10240; turning them back on posts it again.
        assertNull(shadowOf(notifications).getNotification(10240));

        ((Switch) activity.findViewById(R.id.switch_notification)).setChecked(true);
        assertNotNull(shadowOf(notifications).getNotification(10240));
    }

    @Test
    public void scheduleSwitchSetsAndCancelsTheTwoAlarms() {
        NightShiftActivity activity = openMainScreen();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Counted first, since launch already scheduled alarms of its own.
        int before = shadowOf(alarms).getScheduledAlarms().size();
        ((Switch) activity.findViewById(R.id.switch_schedule)).setChecked(true);
        // The flag is kept as the string "true", not a boolean.
        assertEquals("true", settings().getString("schedule_enable", null));
        List<Intent> started = shadowOf(app).getAllStartedServices();
        // The switch only asks the service to update; alarms change once host.runServices runs
        // that start.
        assertEquals("action_update_schedule", started.get(started.size() - 1).getAction());
        host.runServices();
        // Turning on adds two alarms; turning off removes both, back to the earlier count.
        assertEquals(before + 2, shadowOf(alarms).getScheduledAlarms().size());

        ((Switch) activity.findViewById(R.id.switch_schedule)).setChecked(false);
        host.runServices();
        assertEquals(before, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void timePickersStoreAndShowTheTime() {
        NightShiftActivity activity = openMainScreen();
        for (int[] row : new int[][] {{R.id.root_from, R.id.text_from}, {R.id.root_to, R.id.text_to}}) {
            // Clicking a row opens a TimePickerDialog, which is then the latest dialog shown.
            activity.findViewById(row[0]).performClick();
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(7, 5);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Host.idle();
            // The label pads to two digits: 7 and 5 show as 07:05.
            assertEquals("07:05", ((TextView) activity.findViewById(row[1])).getText().toString());
        }
        // Stored as hour × 100 + minute without padding: 7 × 100 + 5 = 705.
        assertEquals("705", settings().getString("time_from", null));
        assertEquals("705", settings().getString("time_to", null));
    }

    @Test
    public void backPressLeavesOrAsksForARating() {
        NightShiftActivity activity = openMainScreen();
        activity.onBackPressed();
        // The first back press finishes and stores a timestamp under is_show_back_rate_today.
        assertTrue(activity.isFinishing());
        long first = settings().getLong("is_show_back_rate_today", 0);
        assertTrue(first > 0);

        activity = openMainScreen();
        activity.onBackPressed();
        // A second press soon after still just finishes.
        assertTrue(activity.isFinishing());

        // Moving the stored time 16 minutes back makes the next press open RateActivity and keep
        // the screen.
        settings().edit().putLong("is_show_back_rate_today", first - 16 * 60 * 1000).commit();
        activity = openMainScreen();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(RateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Once is_app_rated is true, back press finishes even with an old stored time.
        settings().edit().putBoolean("is_app_rated", true).putLong("is_show_back_rate_today", 1).commit();
        activity = openMainScreen();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
