/*
 * Builds a GET URL from the saved host plus package, device, locale and referrer details, then
 * reports whether the request returned a body. AnalyticService uses this result to decide whether
 * to record the registration time, so a false return leads to a retry on a later alarm.
 */
package xyz.talmetec.android.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class AnalyticsUploader {

    public static boolean uploadAnalytics(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("knight_analytics", Context.MODE_PRIVATE);
        String host = preferences.getString("host", null);
        if (TextUtils.isEmpty(host)) {
            return false;
        }

        final String packageName = context.getPackageName();
        final int packageVersion = DeviceInfo.getPackageVersion(context);
        final String androidId = DeviceInfo.getAndroidId(context);
        final int osVersion = Build.VERSION.SDK_INT;
        final int fbVersion = DeviceInfo.getFbVersion(context);
        final int playVersion = DeviceInfo.getPlayVersion(context);
        final String language = Locale.getDefault().getLanguage();
        final String referrer = DeviceInfo.getReferrer(context);
        final String url = host + String.format(Locale.US, "/analytics?package_name=%s&package_version=%d&android_id=%s" + "&os_version=%d&fb=%d&play=%d&language=%s&referrer=%s", packageName, packageVersion, androidId, osVersion, fbVersion, playVersion, language, Uri.encode(referrer));

        AnalyticsLog.log("url:" + url);

        String ret = HttpFetcher.fetchUrl(url);
        AnalyticsLog.log("ret:" + ret);
        // True for any HTTP 200 reply, even an empty one. False when no host is stored or when the
        // fetch returns null.
        return ret != null;
    }
}
