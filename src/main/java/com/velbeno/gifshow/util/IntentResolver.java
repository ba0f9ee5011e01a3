/*
 * Turns a URI into an intent to start, preferring this app's own activities. A home host goes
 * straight to HomeActivity. Otherwise the URI is parsed as an intent and matched against installed
 * activities. The fallbacks are a web view for network URLs, a view intent for download schemes,
 * or the parsed intent itself when external apps are allowed. Null means nothing fits.
 */
package com.velbeno.gifshow.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.URLUtil;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.webview.WebViewActivity;
import com.velbeno.utility.LocaleStringUtils;

import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

public final class IntentResolver {
    public static Intent resolveIntent(Context context, Uri uri, boolean allowExternal) {
        Intent intent = null;
        if (uri == null) {
            return null;
        }
        if ("home".equals(uri.getHost())) {
            intent = new Intent(context, HomeActivity.class);
            intent.setData(uri);
        } else {
            try {
                // Flags 3 combine URI_INTENT_SCHEME and URI_ANDROID_APP_SCHEME, so intent: and
                // android-app: URIs are decoded; a malformed URI gives null.
                intent = Intent.parseUri(uri.toString(), 3);
            } catch (URISyntaxException e) {
                return null;
            }
            // Clearing the component and selector leaves the choice of target to the package
            // manager query below rather than to the URI.
            intent.setComponent(null);
            intent.setSelector(null);
            // 65536 is MATCH_DEFAULT_ONLY.
            List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(intent, 65536);
            // Prefer an activity of this app when one can handle the intent
            if (queryIntentActivities != null && !queryIntentActivities.isEmpty()) {
                Iterator<ResolveInfo> iterator = queryIntentActivities.iterator();
                while (iterator.hasNext()) {
                    ResolveInfo resolveInfo = iterator.next();
                    if (context.getPackageName().equals(resolveInfo.activityInfo.packageName)) {
                        intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                        return intent;
                    }
                }
            }
            if (URLUtil.isNetworkUrl(uri.toString())) {
                intent = new WebViewActivity.WebViewIntentBuilder(context, uri.toString()).build();
            } else if (uri.getScheme() != null && LocaleStringUtils.toLowerCase(uri.getScheme()).matches("downloads?")) {
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(uri.buildUpon().scheme(uri.getScheme().replace("download", "http")).build());
            } else if (!allowExternal || queryIntentActivities == null || queryIntentActivities.isEmpty()) {
                intent = null;
            }
        }
        return intent;
    }

    public static Uri buildKwaiUri(String authority, String... pathSegments) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("kwai").authority(authority);
        for (int i = 0; i < pathSegments.length; i++) {
            builder.appendPath(pathSegments[i]);
        }
        return builder.build();
    }
}
