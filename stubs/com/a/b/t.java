/*
 * Stand-in for the process-wide image loader under its shrunk name: a builder that takes the
 * downloader, and a static a(t) that installs the built loader as the process-wide one.
 */
package com.a.b;

import android.content.Context;

public class t {

    /** The process-wide loader, once installed. */
    public static t singleton;

    public final Context context;
    public final s downloader;

    t(Context context, s downloader) {
        this.context = context;
        this.downloader = downloader;
    }

    /** Installs the process-wide loader. */
    public static void a(t loader) {
        singleton = loader;
    }

    public static class a_2 {
        private final Context context;
        private s downloader;

        public a_2(Context context) {
            this.context = context.getApplicationContext();
        }

        /** Sets the downloader. */
        public a_2 a(s downloader) {
            this.downloader = downloader;
            return this;
        }

        /** Builds the loader. */
        public t a() {
            return new t(context, downloader);
        }
    }
}
