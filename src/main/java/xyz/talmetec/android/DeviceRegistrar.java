/*
 * Entry points for device registration. saveHost stores the server base URL that AnalyticsUploader
 * later reads from the "knight_analytics" preferences. uploadDeviceInfo and registerUploadAlarm
 * both send an "action_register_device" intent to AnalyticService, either once now or repeatedly
 * through an alarm. saveHost must run before an upload can succeed, because the uploader returns
 * false when no host is stored.
 */
package xyz.talmetec.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import xyz.talmetec.android.core.AnalyticsLog;
import xyz.talmetec.android.core.DeviceInfo;
import xyz.talmetec.android.service.AnalyticService;

public class DeviceRegistrar {

    public static void saveHost(Context context, String host) {
        context.getSharedPreferences("knight_analytics", Context.MODE_PRIVATE)
                .edit().putString("host", host).apply();
    }

    public static void uploadDeviceInfo(Context context) {
        boolean networkConnected = DeviceInfo.isNetworkConnected(context);
        if (!networkConnected) {
            AnalyticsLog.log("-doUploadDeviceInfo: network is not connected.");
            return;
        }

        Intent serviceIntent = new Intent(context, AnalyticService.class);
        serviceIntent.setAction("action_register_device");
        context.startService(serviceIntent);
    }

    public static void registerUploadAlarm(Context context) {
        AnalyticsLog.log("register upload alarm");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent serviceIntent = new Intent(context, AnalyticService.class);
        serviceIntent.setAction("action_register_device");
        PendingIntent intent = PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The alarm first fires 5 seconds from now, then every 1,800,000 ms (30 minutes). Because
        // request code 0 and the same intent are reused, a repeated call replaces the alarm
        // instead of adding a second one.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5000, 1000 * 60 * 30, intent);
    }


}
