/* Stand-in for the Google Mobile Ads video controller type under its shrunk name. */
package com.google.android.gms.internal;

public interface kq {
}
