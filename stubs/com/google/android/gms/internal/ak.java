/*
 * Small replacement for the Google Play services parcel writer under its shrunk name. An object
 * is a header (its length) followed by fields; each field is its id, its length and its data,
 * so that a reader can skip ids it does not know.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

public final class ak {

    /** Opens an object header and returns its position for a(Parcel, int). */
    public static int a(Parcel out) {
        out.writeInt(0);
        return out.dataPosition();
    }

    /** Writes a String field under id; a null is written only when writeNull is set. */
    public static void a(Parcel out, int id, String value, boolean writeNull) {
        if (value == null && !writeNull) return;
        out.writeInt(id);
        out.writeInt(0);
        int start = out.dataPosition();
        out.writeString(value);
        a(out, start);
    }

    /** Closes the header opened at position with the length written since. */
    public static void a(Parcel out, int position) {
        int end = out.dataPosition();
        out.setDataPosition(position - 4);
        out.writeInt(end - position);
        out.setDataPosition(end);
    }
}
