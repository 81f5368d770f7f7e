package talrevik.android.nightshift;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import com.squareup.picasso.Picasso;

import braremex.sageras.ModuleRegistry;
import talrevik.android.nightshift.modules.overlay.OverlayManager;
import talrevik.android.nightshift.service.NightShiftService;
import talrevik.android.nightshift.util.AnalyticsLogger;

/**
 * The host's part that Robolectric leaves out: it runs each service the app asked for with
 * startService, one instance per service as the system keeps, answers bindService for
 * NightShiftService with that service's own binder, and fires scheduled alarms.
 */
public final class Host {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    public Host() {
        Intent bind = new Intent(app, NightShiftService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, NightShiftService.class), service(bind).get().onBind(bind));
    }

    /** Runs the started services until none is waiting, then the main looper's due work. */
    public Host runServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service(intent).withIntent(intent).startCommand(0, 1);
        }
        idle();
        return this;
    }

    /** Fires the scheduled alarms whose intent has this action, as the system would, then runs the services. */
    public Host fireAlarms(String action) throws PendingIntent.CanceledException {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarm.operation.send();
            }
        }
        return runServices();
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T get(Class<T> type) {
        return (T) services.get(type).get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ServiceController<? extends Service> service(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            ServiceController<? extends Service> controller = services.get(type);
            if (controller == null) {
                controller = Robolectric.buildService(type, intent).create();
                services.put(type, controller);
            }
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What a new process would start with: the app's process-wide singletons cleared. */
    public static void endProcess() throws ReflectiveOperationException {
        clear(OverlayManager.class, "instance");
        clear(AnalyticsLogger.class, "appContext");
        clear(Picasso.class, "singleton");
        ModuleRegistry.modules.clear();
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
