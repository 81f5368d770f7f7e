/*
 * Application startup: in every process it stores a backend host and registers an upload alarm
 * through DeviceRegistrar, and turns off ActivityTracker tracking and reporting. Only the main
 * process then initializes the interstitial and module code, starts NightShiftService and logs an
 * app-open event, and on the first run it also schedules the repeating service alarm.
 */
package talrevik.android.nightshift.app;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tracker.core.ActivityTracker;

import talrevik.android.nightshift.service.NightShiftService;
import talrevik.android.nightshift.util.AnalyticsLogger;
import talrevik.android.nightshift.util.AppUtils;

import braremex.interstitial.InterstitialInitializer;
import braremex.sageras.ModuleRegistry;

import xyz.talmetec.android.DeviceRegistrar;

public class NightShiftApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        DeviceRegistrar.saveHost(getApplicationContext(), "https://backend.example");
        DeviceRegistrar.registerUploadAlarm(getApplicationContext());
        ActivityTracker.setTrackingEnabled(false);
        ActivityTracker.setReportingEnabled(false);
        if (AppUtils.isMainProcess(getApplicationContext())) {
            InterstitialInitializer.init(getApplicationContext());
            ModuleRegistry.init(getApplicationContext());
            startService(new Intent(this, NightShiftService.class));
            SharedPreferences preferences = getSharedPreferences("main_settings", MODE_PRIVATE);
            // first_run reads as true until it is written false below, so the alarm is scheduled
            // once and runs again only after the app's data is cleared.
            if (preferences.getBoolean("first_run", true)) {
                AppUtils.scheduleAlarm(getApplicationContext());
                AppUtils.noOp(getApplicationContext());
                preferences.edit()
                        .putBoolean("first_run", false)
                        .apply();
            }

            AnalyticsLogger.logAppOpen(getApplicationContext());
        }
    }
}
