/* Stand-in for the Google Mobile Ads ad request under its shrunk name (no ad network here). */
package com.google.android.gms.ads;

public final class c_2 {

    final String testDevice;

    private c_2(String testDevice) {
        this.testDevice = testDevice;
    }

    public static final class a_2 {
        private String testDevice;

        /** Adds a test device. */
        public a_2 b(String testDevice) {
            this.testDevice = testDevice;
            return this;
        }

        /** Builds the request. */
        public c_2 a() {
            return new c_2(testDevice);
        }
    }
}
