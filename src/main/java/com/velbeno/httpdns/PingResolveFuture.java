/*
 * Pings resolved addresses in parallel and picks up to count of them, preferring fast ones.
 * awaitResults submits one ping task per address, then waits on this object's monitor until enough
 * pings finish or the timeout passes. Each task stores its rtt on the shared ResolvedIp and adds
 * the address to the results only when the rtt is positive. The collected results are split by
 * goodRttThreshold, and the pick and its cost go to ResolveInfo.
 */
package com.velbeno.httpdns;

import android.os.SystemClock;

import com.velbeno.httpdns.ping.PingUtil;
import com.velbeno.utility.concurrent.NamedThreadFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ping ip地址的处理类，将请求得到的ip进行ping操作
 */
public final class PingResolveFuture {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new NamedThreadFactory("PingFuture"));

    private final List<ResolvedIp> ips;
    private final int count;
    private final long goodRttThreshold;
    private final ResolveInfo resolveInfo;

    public PingResolveFuture(List<ResolvedIp> ips, int count, long goodRttThreshold,
                             ResolveInfo resolveInfo) {
        this.ips = ips;
        this.count = count;
        this.goodRttThreshold = goodRttThreshold;
        this.resolveInfo = resolveInfo;
    }

    /**
     * 做ping操作，并将ip结果整理后返回
     */
    public final List<ResolvedIp> awaitResults(final long timeout, final TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        /**
         * 并发获取 rtt ，插入到 results 中
         */

        synchronized (this) {
            final List<ResolvedIp> results = new ArrayList<>();

            final long startTime = SystemClock.elapsedRealtime();

            final long timeoutMillis = TimeUnit.MILLISECONDS.convert(timeout, unit);
            // The wake-up target is two more completions than needed, capped by the list size: 5
            // ips with count 2 wakes after 4 pings finish, failed pings included, since every task
            // decrements.
            final AtomicInteger remaining = new AtomicInteger(Math.min(ips.size(), 2 + count));

            for (final ResolvedIp ip : ips) {
                EXECUTOR.submit(new Runnable() {
                    @Override
                    public final void run() {
                        // Each ping gets the whole timeout; a task still running when the wait
                        // ends keeps going, but its result is added after the copy below is taken
                        // and is never read.
                        long rtt = PingUtil.ping(ip.ip, 3, timeoutMillis);
                        synchronized (PingResolveFuture.this) {
                            ip.rtt = rtt;
                            if (rtt > 0) {
                                results.add(ip);
                            }

                            if (remaining.decrementAndGet() == 0) {
                                // 已完成足够数量的 ping
                                PingResolveFuture.this.notifyAll();
                            }
                        }
                    }
                });
            }

            // 阻塞直到超时，或者 notify；没有ip时无需等待
            if (!ips.isEmpty()) {
                // The caller holds the monitor until this wait, so no task can notify before it.
                this.wait(timeoutMillis);
            }

            List<ResolvedIp> input;
            synchronized (this) {
                input = new ArrayList<>(results);
            }

            /**
             * 按 rtt 分为好的和差的，优先选取好的
             */
            List<ResolvedIp> goods = new ArrayList<>();
            List<ResolvedIp> bads = new ArrayList<>();
            for (ResolvedIp ip : input) {
                if (ip.rtt < this.goodRttThreshold) {
                    goods.add(ip);
                } else {
                    bads.add(ip);
                }
            }
            // Good ips come out in random order, bad ones fastest first via ResolvedIp.compareTo.
            Collections.shuffle(goods);
            Collections.sort(bads);
            List<ResolvedIp> picked = new ArrayList<>();
            // Goods fill the pick first, then bads: count 2 with goods [a] and bads with rtt 150
            // and 120 picks a, then the 120 one; with fewer candidates the list is shorter.
            for (int i = 0; i < count; i++) {
                if (i < goods.size()) {
                    picked.add(goods.get(i));
                } else {
                    int index = i - goods.size();
                    if (index < bads.size()) {
                        picked.add(bads.get(index));
                    }
                }
            }

            resolveInfo.pingCost = SystemClock.elapsedRealtime() - startTime;
            resolveInfo.pingIps = picked;
            new StringBuilder("ping finished [").append(resolveInfo.pingCost).append("ms]");
            return picked;
        }
    }
}
