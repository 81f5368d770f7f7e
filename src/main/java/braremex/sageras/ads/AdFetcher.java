/*
 * Downloads a native-ad list on a background thread and caches the raw JSON reply in the "sageras"
 * preferences under "ezad_result", but only when it parses into a non-empty ad list.
 */
package braremex.sageras.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import braremex.sageras.util.HttpClient;

public class AdFetcher {

    /**
     * Returns at once because the blocking HTTP call runs on a new thread, so callers on the main
     * thread are not stalled.
     */
    public static void fetch(final Context context) {
        new Thread() {
            public void run() {
                fetchAndStore(context);
            }
        }.start();
    }

    private static void fetchAndStore(Context context) {
        String r = HttpClient.get("http://www.adserver.example:10316/ezad/get_native_ads");

        if (TextUtils.isEmpty(r)) {
            Log.d("ezad", "fetchAd failed.");
        } else {
            Gson gson = new Gson();
            try {
                AdResponse.NativeAds ads = gson.fromJson(r, AdResponse.NativeAds.class);
                // An empty reply, a missing or empty "ads" array, or a parse error leaves any
                // earlier cached result unchanged.
                if (ads != null && ads.ads != null && ads.ads.size() > 0) {
                    context.getSharedPreferences("sageras", Context.MODE_PRIVATE).edit().putString("ezad_result", r).apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
