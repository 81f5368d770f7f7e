/*
 * Stand-in for the Google Mobile Ads interstitial (no ad network here).
 * A load fills only after a test's own call to setFill(true); then the listener hears onAdLoaded
 * on the main looper. Otherwise nothing is loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {

    private static boolean fill;

    private AdListener listener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** For tests only: whether loads fill. */
    public static void setFill(boolean fills) {
        fill = fills;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        if (!fill) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    /** Shows the loaded ad. */
    public void show() {
        if (loaded) Log.i("interstitial", "shown: " + adUnitId);
    }
}
