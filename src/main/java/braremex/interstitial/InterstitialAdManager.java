/*
 * Decides whether an interstitial may be requested, loads it, and shows it as soon as it arrives.
 * Each request first passes canShowAd, which reads the "interstitial_settings" preferences for the
 * last show time and today's count, and then checks that the screen is on. The listener attached
 * in the constructor shows the ad on load, then records the time and increments today's counter.
 * The limits therefore count only ads that actually loaded, not requests.
 */
package braremex.interstitial;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class InterstitialAdManager {

    /**
     * Minimum gap between shows; the default is six hours, or 21,600,000 ms.
     */
    private long intervalMs = 6 * 3600 * 1000L;
    private int maxShowsPerDay = 2;
    private Context context;
    private InterstitialAd interstitialAd;
    private String adUnitId = "ca-app-pub-0000000000000000/0000000000";

    /**
     * Runs the one-argument constructor first so the ad and its listener exist, then replaces the
     * three defaults.
     */
    public InterstitialAdManager(Context context, long intervalMs, int maxShowsPerDay, String adUnitId) {
        this(context);
        this.intervalMs = intervalMs;
        this.maxShowsPerDay = maxShowsPerDay;
        this.adUnitId = adUnitId;
    }

    public InterstitialAdManager(Context context) {
        this.context = context;
        interstitialAd = new InterstitialAd(context);
        // listener is a field initializer, so it is already assigned before this constructor body
        // runs.
        interstitialAd.setAdListener(listener);
    }

    public void loadAd() {
        if (canShowAd()) {
            interstitialAd.setAdUnitId(adUnitId);
            AdRequest request = new AdRequest.Builder()
                    .addTestDevice("").build();
            interstitialAd.loadAd(request);
            Log.d("interstitial_ad", "loadInterstitialAd: ");
        }
    }

    private boolean canShowAd() {
        SharedPreferences preferences = context.getSharedPreferences("interstitial_settings", Context.MODE_PRIVATE);
        long lastShowAdTime = preferences.getLong("last_show_ad_time", 0);

        // Example: with a six-hour interval, a show 5 h ago gives 18,000,000 < 21,600,000, so
        // nothing is requested; a stored 0 always passes.
        if (System.currentTimeMillis() - lastShowAdTime < intervalMs) {
            Log.d("interstitial_ad", "checkCanShowAd: interval ignore.");
            return false;
        }

        // The count key carries today's local date, so the count starts again from 0 on each new
        // day.
        int cnt = preferences.getInt(todayKey(), 0);
        if (cnt >= maxShowsPerDay) {
            Log.d("interstitial_ad", "checkCanShowAd: max time");
            return false;
        }

        PowerManager pw = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (!pw.isScreenOn()) {
            Log.d("interstitial_ad", "checkCanShowAd: screen is off.");
            return false;
        }
        return true;
    }

    private AdListener listener = new AdListener() {
        @Override
        public void onAdLoaded() {
            Log.d("interstitial_ad", "onAdLoaded: ");

            interstitialAd.show();
            SharedPreferences preferences = context.getSharedPreferences("interstitial_settings", Context.MODE_PRIVATE);
            // cnt ++ , last_show_ad_time = now
            int cnt = preferences.getInt(todayKey(), 0);
            // Both values go into one editor, so the time and the count are saved together.
            preferences.edit().putLong("last_show_ad_time", System.currentTimeMillis())
                    .putInt(todayKey(), cnt + 1)
                    .apply();
        }

        @Override
        public void onAdClosed() {
            Log.d("interstitial_ad", "onAdClosed");
        }

        @Override
        public void onAdLeftApplication() {
            Log.d("interstitial_ad", "onAdLeftApplication: ");
        }
    };

    /**
     * Builds the per-day key: the prefix followed by the date in yyyy-MM-dd form, using the
     * device's default locale and time zone.
     */
    private static final String todayKey() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return "today_show_count" + format.format(new Date());
    }
}
