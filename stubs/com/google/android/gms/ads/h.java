/*
 * Stand-in for the Google Mobile Ads interstitial under its shrunk name (no ad network here).
 * A load fills only after a test's own call to setFill(true); then the listener hears onAdLoaded
 * on the main looper. Otherwise nothing is loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class h {

    private static boolean fill;

    private AdListener listener;
    private String adUnitId;
    private boolean loaded;

    public h(Context context) {
    }

    /** For tests only: whether loads fill. */
    public static void setFill(boolean fills) {
        fill = fills;
    }

    public void a(AdListener listener) {
        this.listener = listener;
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads an ad. */
    public void a(c_2 request) {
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
    public void a() {
        if (loaded) Log.i("interstitial", "shown: " + adUnitId);
    }
}
