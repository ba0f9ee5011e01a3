/*
 * Declares per-route-type lookups for an SSL socket factory, a host and whether plain HTTP is
 * used.
 */
package com.velbeno.router.ssl;

import com.velbeno.router.RouteType;

import javax.net.ssl.SSLSocketFactory;

public interface RouteSslConfig {
    SSLSocketFactory getSslFactory(RouteType type);

    String getHost(RouteType type);

    boolean isPlainHttp(RouteType type);
}
