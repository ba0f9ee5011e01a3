/*
 * Empties the app's on-disk caches and returns the count that CacheManager reports. It clears
 * three application directories and deletes the two QR code files held by the QR code plugin. It
 * then hands the remaining work to CacheManager with the caller's progress listener, and reloads
 * the cache init module after that.
 */
package com.velbeno.gifshow.util;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.core.CacheManager;
import com.velbeno.gifshow.init.module.KwaiCacheInitModule;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.qrcode.QRCodePlugin;
import com.velbeno.retrofit.multipart.MultipartProgressListener;
import com.velbeno.utility.FileUtils;

import java.io.File;

public final class CacheCleaner {
    public static int clearCache(final MultipartProgressListener multipartProgressListener) {
        FileUtils.clearDirectory(MainApplication.magicEmojiDir);
        FileUtils.clearDirectory(MainApplication.vfDir);
        FileUtils.clearDirectory(MainApplication.videoCacheDir);
        final File qrCodeImageFile = PluginFactory.getPlugin(QRCodePlugin.class).getQRCodeImageFile();
        // Fresco's cached entry is evicted only when the file existed and delete() returned true,
        // so a missing or undeletable file leaves the entry alone.
        if (qrCodeImageFile != null && qrCodeImageFile.delete()) {
            Fresco.getImagePipeline().evictFromCache(Uri.fromFile(qrCodeImageFile));
        }
        final File qrCodeCardFile = PluginFactory.getPlugin(QRCodePlugin.class).getQRCodeCardFile();
        if (qrCodeCardFile != null && qrCodeCardFile.delete()) {
            Fresco.getImagePipeline().evictFromCache(Uri.fromFile(qrCodeCardFile));
        }
        int result = CacheManager.getInstance().clear(multipartProgressListener);
        // Runs after clear has returned, and clear's result is returned unchanged.
        KwaiCacheInitModule.reload();
        return result;
    }
}
