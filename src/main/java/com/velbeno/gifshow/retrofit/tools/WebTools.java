/*
 * Builds web-page URLs on one of three fixed hosts and, in a static map shared by all callers,
 * records each URL's host type keyed by the URL without its query. resolveUrl later looks that
 * type up: a WEBAPP URL moves to the test webapp IDC host when one is set, otherwise any web host
 * moves to the test web IDC host when that is set, and otherwise a KUAISHOU URL takes its scheme
 * from the HTTPS preference. A URL never passed through buildUrl has no type.
 */
package com.velbeno.gifshow.retrofit.tools;

import android.text.TextUtils;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.debug.TestConfig;
import com.velbeno.gifshow.webview.WebHostMatcher;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class WebTools {

    public static enum WebType {
        KUAISHOU, KWAI, WEBAPP;
    }
    
    /**
     * Building the same query-less URL again just overwrites its entry.
     */
    private static Map<String, WebType> urlTypes = new HashMap<>();
    
    public static String buildUrl(String url, WebType type) {
        String baseUrl;
        
        switch (type) {
            case KWAI:
                baseUrl = "http://www.kwai.com/";
                break;
            case KUAISHOU:
                baseUrl = "http://m.kuaishou.com/";
                break;
            case WEBAPP:
                baseUrl = "https://webapp.kuaishou.com/";
                break;
            default:
                throw new RuntimeException("Can't support this type:" + type);
        }
        
        String result = baseUrl + url; 
        
        // the type is remembered by the url without its query
        int index = result.indexOf('?');
        if (index != -1) {
            result = result.substring(0, index);
        }
        
        urlTypes.put(result, type);
        
        return baseUrl + url;
    }
    
    public static String resolveUrl(String url) {
        
        int index = url.indexOf('?');
        String shortUrl = url;
        if (index != -1) {
            shortUrl = url.substring(0, index);
        }
        
        // The lookup uses the same query-less form, so any query still matches.
        WebType type = urlTypes.get(shortUrl);
        
        if (type == WebType.WEBAPP && !TextUtils.isEmpty(TestConfig.getWebappIdc())) {
            try {
                URL oldUrl = new URL(url);
                // String.replace swaps every occurrence of the host text, not only the authority,
                // and the scheme then drops to plain http; on a malformed URL the original is
                // kept.
                url = url.replace(oldUrl.getHost(), TestConfig.getWebappIdc());
                if (url.startsWith("https://")) {
                    url = url.replace("https://", "http://");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(TestConfig.getWebIdc()) && WebHostMatcher.isWebHost(url)) {
            try {
                URL oldUrl = new URL(url);
                url = url.replace(oldUrl.getHost(), TestConfig.getWebIdc());
                if (url.startsWith("https://")) {
                    url = url.replace("https://", "http://");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (type != null) {
            //http or https
            if (type == WebType.KUAISHOU) {
                if (PreferenceStore.isWebHttpsDisabled()) {
                    url = url.replace("https://", "http://");
                } else {
                    url = url.replace("http://", "https://");
                }
            } else if (type == WebType.KWAI) {
            }
        }

        return url;
    }
}
