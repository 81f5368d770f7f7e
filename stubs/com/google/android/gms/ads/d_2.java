/* Stand-in for the Google Mobile Ads ad size under its shrunk name: a size in dp. */
package com.google.android.gms.ads;

import android.content.Context;

public final class d_2 {

    private final int widthDp;
    private final int heightDp;

    public d_2(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** Width in pixels. */
    public int b(Context context) {
        return toPx(context, widthDp);
    }

    /** Height in pixels. */
    public int a(Context context) {
        return toPx(context, heightDp);
    }

    private static int toPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
