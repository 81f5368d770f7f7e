/*
 * Stand-in for the Google Mobile Ads view state under its shrunk name: the listener, the ad sizes
 * and the ad unit id that b_2 forwards to.
 */
package com.google.android.gms.internal;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.d_2;

public final class la {

    private AdListener listener;
    private d_2[] sizes;
    private String adUnitId;

    public void a(AdListener listener) {
        this.listener = listener;
    }

    public AdListener b() {
        return listener;
    }

    public void a(d_2[] sizes) {
        this.sizes = sizes;
    }

    /** The first size, or null when none was set. */
    public d_2 c() {
        return sizes == null ? null : sizes[0];
    }

    public void a(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String e() {
        return adUnitId;
    }
}
