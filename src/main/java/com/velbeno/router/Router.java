package com.velbeno.router;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.velbeno.gifshow.log.LogManager;
import com.velbeno.router.model.RouterConfig;
import com.velbeno.router.ssl.RouteSslConfig;

import java.util.Collections;
import java.util.List;

/**
 * Picks the host of each route type. Hosts come from the server's route config (kept across
 * starts), ranked by speed tests for the types the config names; a debug host from routeConfig
 * takes precedence. A failed request moves its route on to the next host.
 */
public class Router {
    private static final String PREFERENCES = "router";
    private static final String KEY_CONFIG = "router_config";

    public final RouteSslConfig routeConfig;
    /** The config the routes were last built from; null before the first one. */
    public RouterConfig currentConfig;

    private final SharedPreferences preferences;
    private final SpeedTestHandler speedTestHandler;
    private final Gson gson = new Gson();
    private boolean initialized;

    public Router(Context context, RouteSslConfig routeConfig, LogManager logManager, TestSpeedService speedService) {
        this.routeConfig = routeConfig;
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        HandlerThread thread = new HandlerThread("router-speed-test");
        thread.start();
        this.speedTestHandler = new SpeedTestHandler(speedService, logManager, thread.getLooper());
        initialize();
    }

    /** The route type whose hosts include host, or null. */
    public static RouteType getRouteType(String host) {
        for (RouteType type : RouteType.values()) {
            if (type.owns(host)) {
                return type;
            }
        }
        return null;
    }

    /** Scheme and address of the host the type uses now, such as "https://api.app.example". */
    public static String getBaseUrl(RouteType type) {
        return (type.isHttps ? "https://" : "http://") + type.getAddress();
    }

    /**
     * Restores the routes of the saved config, then puts each debug host in place. Runs once;
     * later calls return at once.
     */
    public final synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        RouterConfig saved = null;
        try {
            saved = gson.fromJson(preferences.getString(KEY_CONFIG, null), RouterConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (saved != null) {
            currentConfig = saved;
            for (RouteType type : RouteType.values()) {
                updateRoute(type, saved);
            }
        }
        for (RouteType type : RouteType.values()) {
            String debugHost = routeConfig.getHost(type);
            if (!TextUtils.isEmpty(debugHost)) {
                type.config(Collections.singletonList(debugHost), null);
            }
        }
    }

    /** The host, without port, that requests of this type go to. */
    public String getHost(RouteType type) {
        return RouteType.hostOf(getRouteAddress(type));
    }

    /** The address, port included, that requests of this type go to. */
    public String getRouteAddress(RouteType type) {
        String debugHost = routeConfig.getHost(type);
        return TextUtils.isEmpty(debugHost) ? type.getAddress() : debugHost;
    }

    public void onRequestFailed(RouteType type, String host) {
        type.onFailed(host);
    }

    public void clearRoutes() {
        for (RouteType type : RouteType.values()) {
            if (TextUtils.isEmpty(routeConfig.getHost(type))) {
                type.config(null, null);
            }
        }
    }

    /**
     * Gives the type the hosts the config lists under its name: those of its scheme first, the
     * others as backups. A type with a debug host keeps it.
     */
    public void updateRoute(RouteType type, RouterConfig config) {
        if (!TextUtils.isEmpty(routeConfig.getHost(type))) {
            return;
        }
        List<String> plain = config.mHosts == null ? null : config.mHosts.get(type.mName);
        List<String> ssl = config.mSslHosts == null ? null : config.mSslHosts.get(type.mName);
        if (type.isHttps) {
            type.config(ssl, plain);
        } else {
            type.config(plain, ssl);
        }
    }

    /**
     * Saves the current config, routes the types it lists for speed testing in the server's order,
     * and unless the server's order is to be kept, starts a speed test for each of them.
     */
    public void commitConfig() {
        RouterConfig config = currentConfig;
        if (config == null) {
            return;
        }
        preferences.edit().putString(KEY_CONFIG, gson.toJson(config)).apply();
        if (config.mSpeedTestTypeAndOrder == null) {
            return;
        }
        for (String name : config.mSpeedTestTypeAndOrder) {
            for (RouteType type : RouteType.values()) {
                if (type.mName.equals(name) && TextUtils.isEmpty(routeConfig.getHost(type))) {
                    updateRoute(type, config);
                    if (!config.mServerIdcOnly) {
                        speedTestHandler.schedule(type, type.getHosts(), type.getBackupHosts(),
                                config.mGoodIdcThresholdMs, config.mTestSpeedTimeoutMs);
                    }
                }
            }
        }
    }
}
