/* Stand-in for the activity tracking SDK (no tracking service here): it records nothing. */
package com.tracker.core;

import android.app.Activity;

public final class ActivityTracker {

    public static void setTrackingEnabled(boolean enabled) {
    }

    public static void setReportingEnabled(boolean enabled) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
