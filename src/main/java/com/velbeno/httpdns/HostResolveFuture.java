/*
 * Resolves one host through a provider lookup and a local lookup at once, then merges their
 * addresses into one list tagged by source. resolve starts both lookup futures and hands each to a
 * pool task. The task awaits its future, trims the list, records cost and ips in the shared
 * ResolveInfo, then sets a done flag under this object's monitor. The calling thread waits on that
 * monitor until both flags are set or the timeout passes, then merges whatever lists have arrived.
 * A lookup that fails or is late contributes nothing.
 */
package com.velbeno.httpdns;

import android.os.SystemClock;

import com.velbeno.utility.concurrent.NamedThreadFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.OkHttpClient;

/**
 * 统一处理http获取到的ip和本地获取到的ip
 */
public final class HostResolveFuture {
    /**
     * Cached pool shared by all instances; each resolve submits one or two tasks that block on a
     * lookup future.
     */
    private static final ExecutorService EXECUTOR =
            Executors.newCachedThreadPool(new NamedThreadFactory("ResolveFuture"));

    private final long timeout;
    private final String host;

    private final List<ResolvedIp> results = new ArrayList<>();
    private final ResolveInfo resolveInfo;

    /**
     * Done flags and lists are written by the pool tasks and read by resolve under this object's
     * monitor; the lists start empty, so a source that never reports merges as nothing.
     */
    private boolean localDone;
    private List<ResolvedIp> localIps = new ArrayList<>();

    private boolean networkDone;
    private List<ResolvedIp> networkIps = new ArrayList<>();

    private final OkHttpClient client;
    private final Resolver resolver;
    private final int networkCount;
    private final int localCount;

    public HostResolveFuture(OkHttpClient client, Resolver resolver, String host, long timeout,
                             int networkCount, int localCount, ResolveInfo resolveInfo) {
        this.host = host;
        this.timeout = timeout;
        this.resolveInfo = resolveInfo;
        this.client = client;
        this.resolver = resolver;
        this.networkCount = networkCount;
        this.localCount = localCount;
    }

    /**
     * 获取解析结果，阻塞直到超时
     */
    public final synchronized List<ResolvedIp> resolve(final long timeout, final TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        Future<List<ResolvedIp>> networkFuture = null; //线程1
        // A null resolver means only the local lookup runs.
        if (resolver != null) {
            // The lookups keep their ips for the constructor's timeout, the ttl. The timeout passed
            // to resolve bounds the get calls and the final wait.
            networkFuture = resolver.createResolveFuture(client, host, this.timeout);
        }

        final Future<List<ResolvedIp>> localFuture =
                Resolver.LOCAL_RESOLVER.createResolveFuture(client, host, this.timeout); //线程2

        if (networkFuture != null) {
            final Future<List<ResolvedIp>> networkFutureRef = networkFuture;
            EXECUTOR.submit(new Runnable() { //线程1
                @Override
                public final void run() {
                    long start = SystemClock.elapsedRealtime();
                    List<ResolvedIp> ips;
                    try {
                        // Each source gets at most the timeout given to resolve; any exception, a
                        // timeout included, becomes an empty list below.
                        ips = networkFutureRef.get(timeout, unit);

                        truncate(ips, networkCount);
                    } catch (Exception e) {
                        ips = new ArrayList<>();
                        e.printStackTrace();
                    }
                    long cost = SystemClock.elapsedRealtime() - start;
                    resolveInfo.networkCost = cost;
                    resolveInfo.networkIps = ips;
                    new StringBuilder("Provider result[").append(host).append("][network] ->")
                            .append(ips).append(": ").append(cost).append("ms");
                    // notifyAll runs only once both sources are done, so whichever finishes second
                    // wakes resolve. A task cannot enter here until resolve is in wait and has
                    // released the monitor, so the wake-up is not lost.
                    synchronized (HostResolveFuture.this) {
                        networkIps = ips;
                        if (!networkDone) {
                            networkDone = true;
                        }
                        if (localDone) {
                            HostResolveFuture.this.notifyAll();
                        }
                    }
                }
            });
        } else {
            // 没有网络解析时只等待本地结果
            networkDone = true;
        }

        EXECUTOR.submit(new Runnable() { //线程2
            @Override
            public final void run() {
                long start = SystemClock.elapsedRealtime();
                List<ResolvedIp> ips;
                try {
                    ips = localFuture.get(timeout, unit);

                    truncate(ips, localCount);
                } catch (Exception e) {
                    ips = new ArrayList<>();
                    e.printStackTrace();
                }

                long cost = SystemClock.elapsedRealtime() - start;
                resolveInfo.localCost = cost;
                resolveInfo.localIps = ips;
                new StringBuilder("Provider result[").append(host).append("][local] ->")
                        .append(ips).append(": ").append(cost).append("ms");
                synchronized (HostResolveFuture.this) {
                    localIps = ips;
                    if (!localDone) {
                        localDone = true;
                    }
                    if (networkDone) {
                        HostResolveFuture.this.notifyAll();
                    }
                }
            }
        });

        // wait releases the monitor so the tasks can record their results, and returns on
        // notifyAll or after the timeout in milliseconds, e.g. 5 seconds becomes 5000.
        wait(TimeUnit.MILLISECONDS.convert(timeout, unit));

        // ResolvedIp equality is the ip string alone, so the set holds one entry per address;
        // local is added first, so on a duplicate the local object is kept and its type is
        // rewritten.
        Set<ResolvedIp> allIps = new HashSet<>();
        allIps.addAll(localIps);
        allIps.addAll(networkIps);

        for (ResolvedIp ip : allIps) {
            if (localIps.contains(ip) && networkIps.contains(ip)) {
                ip.type = ResolverType.LOCAL_AND_HTTP.mValue;
            } else if (localIps.contains(ip)) {
                ip.type = ResolverType.LOCAL.mValue;
            } else if (networkIps.contains(ip)) {
                ip.type = ResolverType.HTTP.mValue;
            }
            results.add(ip);
        }

        return results;
    }

    /**
     * Removes entries from the end in place until at most resolveCount remain: size 5 with count 3
     * removes indices 4 and 3; count 0 empties the list; a count at or above the size removes
     * nothing.
     */
    static void truncate(List<ResolvedIp> ips, int resolveCount) {
        for (int i = ips.size() - 1; i >= resolveCount; i--) {
            ips.remove(i);
        }
    }
}
