/*
 * Checks what the app's onCreate, run by Robolectric before each test, sets up: stored backend
 * host, alarms, the module registry, the Picasso singleton, started services and a logged app-open
 * event. Alarms are matched to services by the component class name inside each alarm's
 * PendingIntent. Started services are only recorded here, not run, since no Host is started.
 */
package talrevik.android.nightshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.ArrayList;
import java.util.List;

import braremex.interstitial.InterstitialConfigLoader;
import braremex.sageras.ModuleRegistry;
import braremex.sageras.foundation.CornerstoneService;
import talrevik.android.nightshift.modules.main.NotificationActivity;
import talrevik.android.nightshift.service.NightShiftService;
import xyz.talmetec.android.service.AnalyticService;

public class AppStartTest extends AppTest {

    private AlarmManager alarms() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** The scheduled alarms' intervals that start the service of this type. */
    private List<Long> alarmIntervals(Class<?> service) {
        List<Long> intervals = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
            // Every scheduled alarm's intent must name a component, as getComponent() is read
            // without a check.
            if (service.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                intervals.add(alarm.interval);
            }
        }
        return intervals;
    }

    private List<String> startedServices() {
        List<String> names = new ArrayList<>();
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            names.add(intent.getComponent().getClassName());
        }
        return names;
    }

    @Test
    public void appStartSetsUpTheSdkServicesAndAlarms() {
        assertEquals("https://backend.example",
                app.getSharedPreferences("knight_analytics", 0).getString("host", null));
        assertEquals(List.of(30 * 60 * 1000L), alarmIntervals(AnalyticService.class));
        assertEquals(1, ModuleRegistry.modules.size());
        assertTrue(ModuleRegistry.modules.get(0) instanceof InterstitialConfigLoader);
        // Picasso throws IllegalStateException when a singleton is already set, so this proves
        // startup installed one.
        assertThrows(IllegalStateException.class, () -> Picasso.setSingletonInstance(new Picasso.Builder(app).build()));
        // containsAll rather than equality, so other services started at launch do not break the
        // check.
        assertTrue(startedServices().containsAll(
                List.of(CornerstoneService.class.getName(), NightShiftService.class.getName())));
        assertEquals(List.of(15 * 60 * 1000L), alarmIntervals(NightShiftService.class));
        assertTrue(logged("FirebaseAnalytics", "APP_OPEN"));
    }

    @Test
    public void theFifteenMinuteAlarmIsSetOnTheFirstRunOnly() throws Exception {
        // The cancel removes the launch alarm only if it was scheduled with this request code and
        // an equal intent; otherwise the empty list below cannot hold.
        alarms().cancel(PendingIntent.getService(app, 5000, new Intent(app, NightShiftService.class),
                PendingIntent.FLAG_UPDATE_CURRENT));
        // Clears singletons and the module registry so the second onCreate runs as in a new
        // process, while stored preferences are kept.
        Host.endProcess();
        app.onCreate();
        // Empty means onCreate skipped the alarm on this second run.
        assertEquals(List.of(), alarmIntervals(NightShiftService.class));
    }

    @Test
    public void bootStartsTheServiceAndSetsTheAlarm() {
        alarms().cancel(PendingIntent.getService(app, 5000, new Intent(app, NightShiftService.class),
                PendingIntent.FLAG_UPDATE_CURRENT));
        // Clears launch-time records so only services started by the boot broadcast are compared.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.idle();
        assertEquals(List.of(NightShiftService.class.getName()), startedServices());
        assertEquals(List.of(15 * 60 * 1000L), alarmIntervals(NightShiftService.class));
    }

    @Test
    public void notificationActivityFinishesAtOnce() {
        // setup() runs create, start and resume; the activity must already be finishing after
        // them.
        assertTrue(Robolectric.buildActivity(NotificationActivity.class).setup().get().isFinishing());
    }
}
