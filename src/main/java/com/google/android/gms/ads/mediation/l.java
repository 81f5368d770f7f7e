package com.google.android.gms.ads.mediation;

import com.google.android.gms.internal.kq;

/**
 * Exposes a video controller.
 */
public interface l {
    /**
     * Returns the video controller.
     */
    kq getVideoController();
}
