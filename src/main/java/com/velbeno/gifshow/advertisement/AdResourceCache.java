/*
 * Serves files cached for a zip url to a WebView as WebResourceResponse objects. A file is found
 * at rootDir / md5(zipUrl) / md5(path), and the MIME type comes from the extension of path. One
 * response per hashed path name is created on the first hit and then reused, getting a new
 * FileInputStream as its data on each later hit.
 */
package com.velbeno.gifshow.advertisement;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdResourceCache {
    /**
     * Keyed by md5 of path alone, so the same path under two zip urls shares one response object.
     */
    private Map<String, WebResourceResponse> mResponses = new ConcurrentHashMap();
    private String mRootDir;

    public AdResourceCache(String rootDir) {
        this.mRootDir = rootDir;
    }

    /**
     * Returns a response only when the file exists under the directory derived from zipUrl. The
     * first hit registers a response under the derived file name, typed by the path's extension.
     */
    public final WebResourceResponse getCachedResponse(String zipUrl, String path) {
        WebResourceResponse webResourceResponse = null;
        if (!(TextUtils.isEmpty(zipUrl) || TextUtils.isEmpty(path))) {
            File dirOfUrl = new File(this.mRootDir, org.apache.commons.codec.digest.DigestUtils.md5Hex(zipUrl));
            if (dirOfUrl.exists()) {
                String fname = org.apache.commons.codec.digest.DigestUtils.md5Hex(path);
                File cachedFile = new File(dirOfUrl.getAbsolutePath(), fname);
                if (cachedFile.exists() && !this.mResponses.containsKey(fname)) {
                    // The encoding is left null, and the MIME type is null when the extension is
                    // unknown.
                    this.mResponses.put(fname, new WebResourceResponse(MimeTypeMap.getSingleton()
                            .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path)), null, null));
                }
                if (!(this.mResponses.get(fname) == null || !cachedFile.exists())) {
                    try {
                        webResourceResponse = this.mResponses.get(fname);
                        if (webResourceResponse != null) {
                            // Each hit returns the same response instance with a newly opened
                            // stream, replacing the previous one.
                            webResourceResponse.setData(new FileInputStream(cachedFile));
                        }
                    } catch (FileNotFoundException e) {
                        // If the file disappears before it is opened, the method returns null.
                        e.printStackTrace();
                        webResourceResponse = null;
                    }
                }
            }
        }
        return webResourceResponse;
    }
}
