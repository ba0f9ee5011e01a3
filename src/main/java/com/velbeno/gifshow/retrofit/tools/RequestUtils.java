/*
 * Builds request URLs from the base URL that Router gives a route type, and reads paging and error
 * details from throwables and cursors. hasMore is false for a null or empty cursor and for the
 * literal "no_more". getErrorCode tries KwaiException, then the HTTP status, then the live
 * plugin's server-exception conversion, and returns 0 when none applies.
 */
package com.velbeno.gifshow.retrofit.tools;

import android.text.TextUtils;

import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.live.LivePlugin;
import com.velbeno.retrofit.model.KwaiException;
import com.velbeno.router.RouteType;
import com.velbeno.router.Router;
import com.velbeno.utility.StringUtils;

import retrofit2.HttpException;

public final class RequestUtils {

    /**
     * For path "n/clc/click" this yields the base URL plus "/rest/n/clc/click"; buildUrl below
     * inserts nothing, so its path brings its own leading slash.
     */
    public static String buildApiUrl(String path, RouteType routeType) {
        return Router.getBaseUrl(routeType) + "/rest/" + path;
    }

    public static String buildUrl(String path, RouteType routeType) {
        return Router.getBaseUrl(routeType) + path;
    }

    public static boolean hasMore(String cursor) {
        return !TextUtils.isEmpty(cursor)
                && !"no_more".equals(cursor);
    }

    /**
     * A KwaiException gives e.g. "Bad;code=12;msg=denied"; any other throwable gives its message,
     * or "" when that is null.
     */
    public static String getErrorMessage(Throwable t) {
        if (t instanceof KwaiException) {
            return t.getMessage() + ";code=" + ((KwaiException) t).mErrorCode + ";msg="
                    + ((KwaiException) t).mErrorMessage;
        }
        return StringUtils.emptyIfNull(t.getMessage());
    }

    public static int getErrorCode(Throwable t) {
        if (t instanceof KwaiException) {
            return ((KwaiException) t).mErrorCode;
        } else if (t instanceof HttpException) {
            return ((HttpException) t).code();
        } else if (PluginFactory.getPlugin(LivePlugin.class).isServerException(t)) {
            return PluginFactory.getPlugin(LivePlugin.class).convertServerException(t).errorCode;
        }
        return 0;
    }
}
