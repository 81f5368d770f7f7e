/*
 * Small replacement for the Google Play services parcel reader of ll under its shrunk name: reads
 * back what ak wrote, skipping fields of unknown ids, and keeps field 15.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class lm implements Parcelable.Creator<ll> {

    @Override
    public ll createFromParcel(Parcel in) {
        int length = in.readInt();
        int end = in.dataPosition() + length;
        String data = null;
        while (in.dataPosition() < end) {
            int id = in.readInt();
            int size = in.readInt();
            int next = in.dataPosition() + size;
            if (id == 15) {
                data = in.readString();
            }
            in.setDataPosition(next);
        }
        return new ll(data);
    }

    @Override
    public ll[] newArray(int size) {
        return new ll[size];
    }
}
