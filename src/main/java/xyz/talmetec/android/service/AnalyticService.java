/*
 * Handles "action_register_device" intents on IntentService's worker thread, so the blocking
 * upload does not run on the main thread. Registration is throttled: it is skipped when the device
 * is offline or when the last successful upload was less than two hours ago. The time is recorded
 * only after AnalyticsUploader reports success.
 */
package xyz.talmetec.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import xyz.talmetec.android.core.AnalyticsLog;
import xyz.talmetec.android.core.AnalyticsUploader;
import xyz.talmetec.android.core.DeviceInfo;

public class AnalyticService extends IntentService {

    public AnalyticService() {
        super("analytics_service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();

        AnalyticsLog.log("action:" + action);

        if (!TextUtils.isEmpty(action)) {
            // Intents with any other action are ignored.
            if (action.equals("action_register_device")) {
                registerDevice();
            }
        }
    }

    private void registerDevice() {
        boolean connected = DeviceInfo.isNetworkConnected(getApplicationContext());
        if (!connected) {
            AnalyticsLog.log("network is not connected");
            return;
        }
        SharedPreferences preferences = getSharedPreferences("knight_analytics", MODE_PRIVATE);
        long lastRegisterTime = preferences.getLong("last_register_time", 0);
        // The limit is 1000*60*60*2 = 7,200,000 ms. A stored 0, meaning no upload has succeeded
        // yet, passes the check. With the 30-minute alarm, about three firings are skipped after
        // each success.
        if (System.currentTimeMillis() - lastRegisterTime < 1000 * 60 * 60 * 2) {
            AnalyticsLog.log("too close, ignore.");
            // too close, ignore.
            return;
        }

        // upload analytics; the time is saved only when it reached the host, so a failure is retried
        boolean uploaded = AnalyticsUploader.uploadAnalytics(getApplicationContext());

        AnalyticsLog.log("upload device");
        if (uploaded) {
            preferences.edit().putLong("last_register_time", System.currentTimeMillis()).apply();
        }
    }

}
