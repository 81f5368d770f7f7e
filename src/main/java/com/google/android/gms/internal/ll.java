/*
 * Parcelable holding one string, copied from the argument's a() result or passed in directly;
 * writeToParcel writes it under id 15 through the ak helpers, and CREATOR comes from lm.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class ll extends ah {
    public static final Parcelable.Creator<ll> CREATOR = new lm();
    public final String a;

    public ll(final com.google.android.gms.ads.d.a_2 videoContent) {
        this.a = videoContent.a();
    }

    ll(final String data) {
        this.a = data;
    }

    @Override
    public final void writeToParcel(final Parcel out, final int flags) {
        final int n = ak.a(out);
        ak.a(out, 15, this.a, false);
        ak.a(out, n);
    }
}
