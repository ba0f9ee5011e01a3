package com.velbeno.gifshow.model;

import com.velbeno.httpdns.ResolvedIp;

/**
 * One url a video can be played from: the url, its host, the ip it was resolved to by HTTP DNS
 * (null for the plain host url) and its CDN.
 */
public class PlayInfo {
    public final String host;
    public final String url;
    public final ResolvedIp resolvedIp;
    public final String cdn;
    public final boolean freeTraffic;

    public PlayInfo(String host, String url, ResolvedIp resolvedIp, String cdn) {
        this.host = host;
        this.url = url;
        this.resolvedIp = resolvedIp;
        this.cdn = cdn;
        this.freeTraffic = false;
    }

    public PlayInfo(String host, String url, ResolvedIp resolvedIp, boolean freeTraffic) {
        this.host = host;
        this.url = url;
        this.resolvedIp = resolvedIp;
        this.cdn = null;
        this.freeTraffic = freeTraffic;
    }
}
