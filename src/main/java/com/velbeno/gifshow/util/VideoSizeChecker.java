/*
 * Checks that a video file exists and is under the 150 MB limit; checkVideoSize also alerts the
 * user when it is not.
 */
package com.velbeno.gifshow.util;

import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.utility.StringUtils;

import java.io.File;

public final class VideoSizeChecker {
    // 157286400 bytes is 150 MB
    public static boolean checkVideoSize(String path) {
        File file = new File(path);
        // A missing file gets the same size alert, and a file of exactly the limit fails too.
        if (!file.exists() || file.length() >= 157286400) {
            ToastUtil.alert(StringUtils.getString(MainApplication.getInstance(), StringRes.video_size_over_num_limit, Integer.valueOf(150)));
            return false;
        }
        return true;
    }

    public static boolean isVideoSizeValid(String path) {
        File file = new File(path);
        return file.exists() && file.length() < 157286400;
    }
}
