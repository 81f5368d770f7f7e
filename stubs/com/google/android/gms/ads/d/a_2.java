/* Stand-in for the Google Mobile Ads video content under its shrunk name. */
package com.google.android.gms.ads.d;

public interface a_2 {
    /** The content's data. */
    String a();
}
