/* Stand-in for the Google Mobile Ads logger under its shrunk name. */
package com.google.android.gms.internal;

import android.util.Log;

public final class z {

    /** Logs a warning. */
    public static void b(String message, Throwable throwable) {
        Log.w("Ads", message, throwable);
    }
}
