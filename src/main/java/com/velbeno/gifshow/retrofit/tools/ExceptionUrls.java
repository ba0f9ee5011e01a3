package com.velbeno.gifshow.retrofit.tools;

import com.velbeno.retrofit.model.KwaiException;
import com.velbeno.retrofit.model.RetrofitException;
import com.velbeno.utility.utils.NetworkUtils;
import com.velbeno.utility.utils.UrlUtils;

import retrofit2.HttpException;

public final class ExceptionUrls {

    /**
     * Returns "" for any other throwable, or for a KwaiException with no mResponse or no raw
     * response. Only the HttpException path swallows its own exceptions.
     */
    public static String getRequestUrl(Throwable t) {
        String url = "";
        if (t instanceof HttpException) {
            try {
                url = ((HttpException) t).response().raw().request().url().host();
            } catch (Exception e) {
            }
        } else if (t instanceof KwaiException && ((KwaiException) t).mResponse != null
                && ((KwaiException) t).mResponse.rawResponse != null) {
            url = ((KwaiException) t).mResponse.rawResponse.request().url().host();
        } else if (t instanceof RetrofitException) {
            url = ((RetrofitException) t).mRequest.url().host();
        }
        return url;
    }

    /**
     * Uses the same dispatch as getRequestUrl, but passes each URL through UrlUtils.trimUrl.
     */
    public static String getCleanRequestUrl(Throwable t) {
        String url = "";
        if (t instanceof HttpException) {
            try {
                HttpException e = (HttpException) t;
                url = UrlUtils.trimUrl(e.response().raw().request().url().url().toString());
            } catch (Exception e) {
            }
        } else if (t instanceof KwaiException && ((KwaiException) t).mResponse != null
                && ((KwaiException) t).mResponse.rawResponse != null) {
            url = UrlUtils.trimUrl(((KwaiException) t).mResponse.rawResponse.request().url().url().toString());
        } else if (t instanceof RetrofitException) {
            url = UrlUtils.trimUrl(((RetrofitException) t).mRequest.url().url().toString());
        }
        return url;
    }

    /**
     * The host of the failed request, or "" when the throwable carries none.
     */
    public static String getHost(Throwable t) {
        return NetworkUtils.getHost(getCleanRequestUrl(t));
    }

    /**
     * The address the failed request's host resolves to, or "". It may ask DNS, so it blocks.
     */
    public static String getIp(Throwable t) {
        return NetworkUtils.getIpAddress(getCleanRequestUrl(t));
    }
}
