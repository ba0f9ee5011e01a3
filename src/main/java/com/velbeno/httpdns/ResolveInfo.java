/*
 * Collects the record of one host resolution: HostResolveFuture's pool tasks fill the network and
 * local cost and ips, and PingResolveFuture fills the ping cost and pick. Its fields are public
 * and written directly from worker threads.
 */
package com.velbeno.httpdns;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次域名解析过程的信息（ip获取、整理、ping的结果与耗时）
 */
public final class ResolveInfo {
    /**
     * 网络获取ip的耗时
     */
    public long networkCost;

    /**
     * 网络获取到的ip
     */
    public List<ResolvedIp> networkIps = new ArrayList<>();

    /**
     * 本地ip获取耗时
     */
    public long localCost;

    /**
     * 本地ip获取到的ip
     */
    public List<ResolvedIp> localIps = new ArrayList<>();

    /**
     * ping的耗时
     */
    public long pingCost;

    /**
     * ping后的ip结果
     */
    public List<ResolvedIp> pingIps = new ArrayList<>();

    /**
     * 域名
     */
    public String host;

    /**
     * 开始时间
     */
    public long startTime;

    /**
     * ip获取方式
     */
    public String resolverName;

    public int resolveCount;
}
