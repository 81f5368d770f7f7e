package braremex.sageras.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;

import xyz.talmetec.android.core.DeviceInfo;
import xyz.talmetec.android.core.HttpFetcher;

public class HttpClient {

    /**
     * Body of a 200 answer, else null.
     */
    public static String get(String url) {
        return HttpFetcher.fetchUrl(url);
    }

    /**
     * The body parsed with Gson; null when there is no body or it does not parse.
     */
    public static <T> T getObject(String url, Class<T> type) {
        String content = get(url);
        if (TextUtils.isEmpty(content)) return null;
        try {
            return new Gson().fromJson(content, type);
        } catch (Exception e) {
            CloudLog.info("http", "unparsable answer from " + url);
            return null;
        }
    }

    /**
     * The query string that names the app to the config server.
     */
    public static String buildParams(Context context) {
        return "?package_name=" + Uri.encode(context.getPackageName())
                + "&package_version=" + DeviceInfo.getPackageVersion(context);
    }
}
