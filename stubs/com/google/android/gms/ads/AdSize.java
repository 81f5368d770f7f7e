/* Stand-in for the Google Mobile Ads ad size: a size in dp. */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Converts dp to pixels by density; unlike the library, no full-width or auto-height size is
 * special.
 */
public final class AdSize {

    private final int widthDp;
    private final int heightDp;

    public AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public int getWidthInPixels(Context context) {
        return toPx(context, widthDp);
    }

    public int getHeightInPixels(Context context) {
        return toPx(context, heightDp);
    }

    private static int toPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
