/*
 * Stand-in for the Facebook Audience Network native ad (no ad network here). loadAd answers no
 * fill through onError, unless a test's own call to fill() has handed it an ad; then onAdLoaded
 * with that ad's fields. Answers come on the main looper, as the network's would.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd implements Ad {

    public static class Image {
        private final int width;
        private final int height;

        public Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private static NativeAd handedAd;

    private AdListener listener;
    private String title;
    private String body;
    private String callToAction;
    private Image coverImage;

    public NativeAd(Context context, String placementId) {
    }

    /** For tests only: the ads loaded from now on are filled with these fields; null clears it. */
    public static void fill(String title, String body, String callToAction, Image coverImage) {
        if (title == null) {
            handedAd = null;
            return;
        }
        handedAd = new NativeAd(null, null);
        handedAd.title = title;
        handedAd.body = body;
        handedAd.callToAction = callToAction;
        handedAd.coverImage = coverImage;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final NativeAd ad = handedAd;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (ad == null) {
                    listener.onError(NativeAd.this, new AdError("No fill"));
                    return;
                }
                title = ad.title;
                body = ad.body;
                callToAction = ad.callToAction;
                coverImage = ad.coverImage;
                listener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public Image getAdCoverImage() {
        return coverImage;
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onAdClicked(NativeAd.this);
                }
            });
        }
        if (listener != null) listener.onLoggingImpression(this);
    }
}
