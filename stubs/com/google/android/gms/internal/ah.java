/* Stand-in for the Google Play services Parcelable base under its shrunk name. */
package com.google.android.gms.internal;

import android.os.Parcelable;

public abstract class ah implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
