/*
 * Picks a photo's first CDN URL, or an empty-URL placeholder carrying the author tag when the list
 * is null or empty. It also checks whether that URL is a file URI whose path exists on disk.
 */
package com.velbeno.gifshow.util;

import android.net.Uri;
import android.text.TextUtils;

import com.velbeno.gifshow.entity.CDNUrl;
import com.velbeno.gifshow.entity.QPhoto;

import java.io.File;

public final class PhotoCdnUtil {

    public static CDNUrl getFirstCdnUrl(QPhoto photo) {
        CDNUrl[] urls = photo.entity.cdnUrls;
        return urls == null || urls.length <= 0 ? new CDNUrl("", photo.authorTag) : urls[0];
    }

    public static boolean isLocalFileAvailable(QPhoto photo) {
        String url = getFirstCdnUrl(photo).url;
        return !TextUtils.isEmpty(url) && "file".equals(Uri.parse(url).getScheme()) &&
                new File(Uri.parse(url).getPath()).exists();
    }

}
