/*
 * Static helpers that send named events to Firebase Analytics, some with a bundle of string
 * parameters. Each convenience method maps to one fixed event name, and the failed-load method
 * attaches its reason under the key reason. The application context is cached on first use, so
 * later callers may pass any context or none.
 */
package talrevik.android.nightshift.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {

    /**
     * Set by the first logEvent or logEventWithParams call with a non-null context and kept for the life of the process.
     */
    private static Context appContext;

    @SuppressLint("MissingPermission")
    public static void logEvent(Context context, String event) {
        if (appContext == null) {
            if (context != null) {
                // The application context is stored rather than the caller's so that an activity
                // is not held beyond its life.
                appContext = context.getApplicationContext();
            }
        }
        FirebaseAnalytics.getInstance(appContext).logEvent(event, null);
    }

    @SuppressLint("MissingPermission")
    public static void logEventWithParams(Context context, String event, Bundle bundle) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        FirebaseAnalytics.getInstance(appContext).logEvent(event, bundle);
    }

    /**
     * Builds a one-entry string Bundle, as used by logLoadAdFailed.
     */
    static Bundle bundleOf(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static void logAppOpen(Context context) {
        logEvent(context, "APP_OPEN");
    }

    public static void logActivityOpen(Context context) {
        logEvent(context, "ACTIVITY_OPEN");
    }

    public static void logLoadAd(Context context) {
        logEvent(context, "LOAD_AD");
    }

    public static void logLoadAdSuccess(Context context) {
        logEvent(context, "LOAD_AD_SUCCESS");
    }

    public static void logLoadAdFailed(Context context, String reason) {
        logEventWithParams(context, "LOAD_AD_FAILED", bundleOf("reason", reason));
    }

    public static void logAdClicked(Context context) {
        logEvent(context, "AD_CLICKED");
    }

    public static void logAdShown(Context context) {
        logEvent(context, "AD_SHOWN");
    }
}
