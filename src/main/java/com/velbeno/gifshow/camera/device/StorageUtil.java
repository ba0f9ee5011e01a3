/*
 * Returns the bytes available to the app on the filesystem holding path, using getAvailableBytes
 * on API 18 and later, and block counts otherwise or when that call throws.
 */
package com.velbeno.gifshow.camera.device;

import android.os.Build;
import android.os.StatFs;

public final class StorageUtil {
    public static long getAvailableSize(String path) {
        StatFs statFs = new StatFs(path);
        if (Build.VERSION.SDK_INT >= 18) {
            try {
                return statFs.getAvailableBytes();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // The long casts avoid int overflow: 1,000,000 blocks of 4096 bytes is 4,096,000,000, past
        // the int maximum.
        return ((long) statFs.getAvailableBlocks()) * ((long) statFs.getBlockSize());
    }
}
