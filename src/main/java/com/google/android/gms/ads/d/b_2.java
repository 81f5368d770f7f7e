package com.google.android.gms.ads.d;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.la;
import com.google.android.gms.internal.z;

/**
 * View group that hosts an ad and centers it within its bounds.
 */
public final class b_2 extends ViewGroup {
    /**
     * Every ad getter and setter in this class forwards to this object.
     */
    private la a;

    /**
     * Returns the listener that was set via {@link #setAdListener(com.google.android.gms.ads.AdListener)}.
     */
    public final com.google.android.gms.ads.AdListener getAdListener() {
        return a.b();
    }

    /**
     * onMeasure calls this inside a catch for NullPointerException and then measures as if no size
     * were set.
     */
    public final AdSize getAdSize() {
        return this.a.c();
    }

    /**
     * Returns the ad unit ID set for this view.
     */
    public final String getAdUnitId() {
        return this.a.e();
    }

    /**
     * Centers the first child within this view.
     *
     * @param changed True if this view has changed size or position
     * @param left Left bounds for this view
     * @param top Top bounds for this view
     * @param right Right bounds for this view
     * @param bottom Bottom bounds for this view
     */
    @Override
    protected final void onLayout(final boolean changed, final int left, final int top,
                                  final int right, final int bottom) {
        // Only child 0 is positioned; any further children are never laid out.
        final View child = this.getChildAt(0);

        // A missing or GONE child leaves nothing to place.
        if (child == null || child.getVisibility() == GONE) {
            return;
        }

        final int width = child.getMeasuredWidth();
        final int height = child.getMeasuredHeight();
        // Offsets are relative to this view, not its parent: a 300-wide child in a 320-wide view
        // starts at (320 - 300) / 2 = 10. A child larger than the view gets a negative offset and
        // overflows both sides, with odd remainders rounded toward zero.
        final int childLeft = (right - left - width) / 2;
        final int childTop = (bottom - top - height) / 2;

        child.layout(childLeft, childTop, childLeft + width, childTop + height);
    }

    /**
     * Measures this view and its contents.
     *
     * @param widthMeasureSpec Width measurement spec set by the parent
     * @param heightMeasureSpec Height measurement spec set by the parent
     */
    @Override
    protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int widthSize = 0;
        int heightSize = 0;

        final AdSize noSize = null;
        final View child = this.getChildAt(0);
        if (child == null || child.getVisibility() == GONE) {
            // If there is no visible child, use the ad size's dimensions if possible.
            AdSize adSize = noSize;
            // A NullPointerException here is logged and leaves adSize null, so the size falls back
            // to the suggested minimums below.
            try {
                adSize = this.getAdSize();
            } catch (NullPointerException e) {
                z.b("Unable to retrieve ad size.", e);
            }

            if (adSize != null) {
                final Context context = this.getContext();
                widthSize = adSize.getWidthInPixels(context);
                heightSize = adSize.getHeightInPixels(context);
            }
        } else {
            // Let the child decide its size.
            this.measureChild(child, widthMeasureSpec, heightMeasureSpec);
            widthSize = child.getMeasuredWidth();
            heightSize = child.getMeasuredHeight();
        }

        // Take the max of this view's measured size and suggested minimum size.
        widthSize = Math.max(widthSize, this.getSuggestedMinimumWidth());
        heightSize = Math.max(heightSize, this.getSuggestedMinimumHeight());

        // resolveSize lets an EXACTLY spec replace the wanted size and caps it under AT_MOST.
        this.setMeasuredDimension(
                ViewGroup.resolveSize(widthSize, widthMeasureSpec),
                ViewGroup.resolveSize(heightSize, heightMeasureSpec));
    }

    /**
     * Sets the listener for ad events that occur in this view.
     *
     * @param adListener The listener that will receive ad events.
     */
    public final void setAdListener(final com.google.android.gms.ads.AdListener adListener) {
        this.a.a(adListener);
    }

    /**
     * Sets the ad size of this view.
     *
     * @param adSize The ad size for this view
     */
    public final void setAdSize(final AdSize adSize) {
        // A single size is passed as a one-element array.
        this.a.a(new AdSize[] {adSize});
    }

    /**
     * Sets the ad unit ID used for this view's requests.
     *
     * @param adUnitId An ad unit ID
     */
    public final void setAdUnitId(final String adUnitId) {
        this.a.a(adUnitId);
    }

    protected b_2(final Context context) {
        super(context);
        this.a = new la();
    }
}
