/*
 * Static reads of device and app facts from a Context: network connectivity, version codes of this
 * app and of two fixed packages, the secure Android ID, and a referrer kept in the
 * knight_analytics preferences. All three version lookups share getVersionCode, so they treat a
 * missing package the same way.
 */
package xyz.talmetec.android.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class DeviceInfo {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both end as false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getPackageVersion(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getFbVersion(Context context) {
        return getVersionCode(context, "com.facebook.katana");
    }

    public static int getPlayVersion(Context context) {
        return getVersionCode(context, "com.android.vending");
    }

    public static String getReferrer(Context context) {
        // Empty when nothing was stored under referrer.
        return context.getSharedPreferences("knight_analytics", Context.MODE_PRIVATE).getString("referrer", "");
    }

    // 0 when the package is not installed.
    private static int getVersionCode(Context context, String packageName) {
        try {
            // Flags 0 requests no optional PackageInfo parts; only versionCode is read.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
