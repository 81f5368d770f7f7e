/*
 * Stand-in for the image loader's disk-cache downloader under its shrunk name: its cache folder
 * and size limit.
 */
package com.a.b;

import android.content.Context;

import java.io.File;

public class s {

    final File cacheDir;
    final long maxBytes;

    public s(Context context, long maxBytes) {
        this.cacheDir = new File(context.getCacheDir(), "image-cache");
        this.maxBytes = maxBytes;
    }
}
