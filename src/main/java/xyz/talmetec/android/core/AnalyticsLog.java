/*
 * Writes debug lines under the "analytics" tag, and only when that tag is loggable at DEBUG level.
 */
package xyz.talmetec.android.core;

import android.util.Log;

public class AnalyticsLog {
    public static void log(Object object) {
        if (Log.isLoggable("analytics", Log.DEBUG)) {
            Log.d("analytics", String.valueOf(object));
        }
    }
}
