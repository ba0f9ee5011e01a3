/*
 * Holds one address found for a host, with its expiry, its ping rtt and the source it came from.
 */
package com.velbeno.httpdns;

/**
 * 针对某个域名和ip的基本信息
 */
public final class ResolvedIp implements Comparable {
    public final String host;
    public final String ip;
    /**
     * Absolute wall-clock time, fixed at construction as now plus expireDuration.
     */
    public final long expireTime;
    /**
     * ping 的往返耗时
     */
    public long rtt;
    /**
     * 解析来源类型
     */
    public String type;

    @Override
    public final int compareTo(Object object) {
        ResolvedIp r = (ResolvedIp) object;
        // Orders by ascending rtt, which is how PingResolveFuture sorts slow ips.
        return (int) (this.rtt - r.rtt);
    }

    public ResolvedIp(String host, String ip, ResolverType type, long expireDuration) {
        this.host = host;
        this.ip = ip;
        this.type = type.mValue;
        this.expireTime = System.currentTimeMillis() + expireDuration;
    }

    @Override
    public final boolean equals(Object object) {
        // Identity is the ip string alone; host, type and rtt are ignored, which is what lets
        // HostResolveFuture merge duplicate addresses.
        return object instanceof ResolvedIp && ip.equals(((ResolvedIp) object).ip);
    }

    @Override
    public final int hashCode() {
        return ip.hashCode();
    }

    @Override
    public final String toString() {
        return ip;
    }
}
