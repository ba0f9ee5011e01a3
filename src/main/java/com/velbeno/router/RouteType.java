package com.velbeno.router;

import com.velbeno.router.ssl.SslSocketFactories;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

/**
 * The kinds of server the app talks to. Each keeps its ranked hosts, then its backup hosts, and
 * the one in use; a failed host hands over to the next. A host may carry a port ("host:port").
 */
public enum RouteType {
    API("api", "api.app.example"),
    HTTPS("https", "https.app.example"),
    UPLOAD("upload", "upload.app.example"),
    ULOG("ulog", "ulog.app.example"),
    LIVE("live", "live.app.example"),
    PAY("pay", "pay.app.example"),
    PAY_CHECK("pay_check", "paycheck.app.example");

    /** The name the server's route config uses for this type. */
    public final String mName;
    public final boolean isHttps = true;
    private final String defaultHost;

    private List<String> hosts = new ArrayList<>();
    private List<String> backupHosts = new ArrayList<>();
    private int current;

    RouteType(String name, String defaultHost) {
        this.mName = name;
        this.defaultHost = defaultHost;
    }

    /** Replaces the hosts, in order of preference, and starts again from the first. */
    public final synchronized void config(List<String> hosts, List<String> backupHosts) {
        this.hosts = hosts == null ? new ArrayList<String>() : new ArrayList<>(hosts);
        this.backupHosts = backupHosts == null ? new ArrayList<String>() : new ArrayList<>(backupHosts);
        this.current = 0;
    }

    /** The address in use, port included; the default host while none is configured. */
    public final synchronized String getAddress() {
        List<String> all = allHosts();
        return all.isEmpty() ? defaultHost : all.get(current % all.size());
    }

    /** Moves to the next host when the failed one is the one in use. */
    final synchronized void onFailed(String host) {
        List<String> all = allHosts();
        if (all.size() > 1 && hostOf(all.get(current % all.size())).equals(host)) {
            current = (current + 1) % all.size();
        }
    }

    /** Whether the host (without port) is the default or a configured host of this type. */
    final synchronized boolean owns(String host) {
        if (hostOf(defaultHost).equals(host)) {
            return true;
        }
        for (String address : allHosts()) {
            if (hostOf(address).equals(host)) {
                return true;
            }
        }
        return false;
    }

    final synchronized List<String> getHosts() {
        return Collections.unmodifiableList(new ArrayList<>(hosts));
    }

    final synchronized List<String> getBackupHosts() {
        return Collections.unmodifiableList(new ArrayList<>(backupHosts));
    }

    /**
     * Hosts of this route are checked against the bundled certificates, any other host (such as
     * an X-SPECIAL-HOST) against the system's.
     */
    public final SSLSocketFactory getSslFactory(String host) {
        return owns(host) ? SslSocketFactories.createSocketFactory() : SslSocketFactories.createSystemTrustSocketFactory();
    }

    private List<String> allHosts() {
        List<String> all = new ArrayList<>(hosts);
        all.addAll(backupHosts);
        return all;
    }

    static String hostOf(String address) {
        int colon = address.lastIndexOf(':');
        return colon > 0 && address.indexOf(':') == colon ? address.substring(0, colon) : address;
    }
}
