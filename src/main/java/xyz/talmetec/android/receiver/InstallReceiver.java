/*
 * Saves the "referrer" extra from the received broadcast into the "knight_analytics" preferences,
 * where AnalyticsUploader reads it for the upload URL. A missing extra stores null.
 */
package xyz.talmetec.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        context.getSharedPreferences("knight_analytics", Context.MODE_PRIVATE).edit().putString("referrer", referrer).apply();
    }
}
