/*
 * Runnable that calls CacheCleaner.clearCache with the stored listener and discards its int
 * result, so the clearing can be handed to a thread or executor.
 */
package com.velbeno.gifshow.util;

import com.velbeno.retrofit.multipart.MultipartProgressListener;

public final class CacheCleanerTask implements Runnable {
    final MultipartProgressListener listener;

    public CacheCleanerTask(MultipartProgressListener multipartProgressListener) {
        this.listener = multipartProgressListener;
    }

    public final void run() {
        CacheCleaner.clearCache(this.listener);
    }
}
