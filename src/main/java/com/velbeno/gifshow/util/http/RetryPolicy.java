/*
 * Decides whether a failed request is worth retrying: socket timeouts, refused connections and
 * protocol errors always are, and ProxyHttpException is only when its code is a client error; any
 * other throwable, including null, is not.
 */
package com.velbeno.gifshow.util.http;

import com.velbeno.video.proxy.tools.ProxyHttpException;

import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;

public final class RetryPolicy {
    public static boolean shouldRetry(Throwable e) {
        if ((e instanceof SocketTimeoutException) || (e instanceof ConnectException) || (e instanceof ProtocolException)) {
            return true;
        }
        if (!(e instanceof ProxyHttpException)) {
            return false;
        }
        int responseCode = ((ProxyHttpException) e).mResponseCode;
        // For example, 404 returns true, while 399 and 503 return false.
        if (400 > responseCode || responseCode >= 500) {
            return false;
        }
        return true;
    }
}
