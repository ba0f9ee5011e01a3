package com.velbeno.httpdns;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.LruCache;

import com.velbeno.gifshow.log.LogManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 通过http解析配置中的域名：每个域名由其配置的提供方与本地同时解析，ping后按rtt排序缓存，
 * 在过期前预拉取。resolve 只读缓存，不阻塞调用方。
 */
public final class DnsResolver {
    static final int MSG_RESOLVE = 1;
    private static final int CACHE_SIZE = 64;

    /** 当前的解析配置；为null或没有域名配置时停用。 */
    public ResolveConfig config = new ResolveConfig();
    /** 域名到排序后ip的缓存。 */
    public final LruCache<String, List<ResolvedIp>> cache = new LruCache<>(CACHE_SIZE);
    /** 在解析线程上处理 MSG_RESOLVE，obj 为域名。 */
    public final Handler handler;
    /** 配置中的所有域名。 */
    public List<String> hosts = new ArrayList<>();
    /** 尚待解析的域名。 */
    public List<String> pendingHosts = new ArrayList<>();

    private final OkHttpClient client;

    public DnsResolver(Context context, LogManager logManager) {
        HandlerThread thread = new HandlerThread("httpdns");
        thread.start();
        this.handler = new ResolveHandler(thread.getLooper());
        this.client = new OkHttpClient.Builder()
                .connectTimeout(ResolveConfig.DEFAULT_TIMEOUT_QUERY_IP, TimeUnit.MILLISECONDS)
                .readTimeout(ResolveConfig.DEFAULT_TIMEOUT_QUERY_IP, TimeUnit.MILLISECONDS)
                .build();
    }

    public static List<String> copyHosts(Collection<String> hosts) {
        return new ArrayList<>(hosts);
    }

    public boolean isDisabled() {
        ResolveConfig current = config;
        return current == null || current.mHostConfigs == null || current.mHostConfigs.isEmpty();
    }

    /**
     * 配置变化后重新收集域名：提供方变了的域名清掉缓存，所有域名在delayMillis后重新解析。
     */
    public void onConfigChanged(ResolveConfig newConfig, ResolveConfig previousConfig, long delayMillis) {
        List<String> configured = new ArrayList<>();
        for (ResolveConfig.HostConfig hostConfig : newConfig.mHostConfigs) {
            if (hostConfig.mHosts == null) {
                continue;
            }
            for (String host : hostConfig.mHosts) {
                if (!configured.contains(host)) {
                    configured.add(host);
                }
                if (previousConfig == null || !hostConfig.mName.equals(resolverName(previousConfig, host))) {
                    synchronized (cache) {
                        cache.remove(host);
                    }
                }
            }
        }
        hosts = configured;
        handler.removeMessages(MSG_RESOLVE);
        for (String host : configured) {
            handler.sendMessageDelayed(handler.obtainMessage(MSG_RESOLVE, host), delayMillis);
        }
    }

    /**
     * 返回缓存中未过期的ip，排好序；没有时返回空列表，并为配置中的域名安排解析。
     */
    public List<ResolvedIp> resolve(String host) {
        List<ResolvedIp> result = new ArrayList<>();
        if (isDisabled() || host == null) {
            return result;
        }
        long now = System.currentTimeMillis();
        synchronized (cache) {
            List<ResolvedIp> cached = cache.get(host);
            if (cached != null) {
                for (ResolvedIp ip : cached) {
                    if (ip.expireTime > now) {
                        result.add(ip);
                    }
                }
            }
        }
        List<String> configured = hosts;
        int index = configured.indexOf(host);
        if (result.isEmpty() && index >= 0) {
            String key = configured.get(index);
            if (!handler.hasMessages(MSG_RESOLVE, key)) {
                handler.obtainMessage(MSG_RESOLVE, key).sendToTarget();
            }
        }
        return result;
    }

    /** 从所有缓存中去掉一个不可用的ip。 */
    public void remove(String ip) {
        synchronized (cache) {
            for (List<ResolvedIp> ips : cache.snapshot().values()) {
                Iterator<ResolvedIp> iterator = ips.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().ip.equals(ip)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * 在解析线程上运行：提供方与本地同时解析，ping后排序。ping不可用（全部失败）时保留解析顺序。
     */
    final void resolveNow(String host) {
        ResolveConfig current = config;
        if (current == null || isDisabled()) {
            return;
        }
        ResolveInfo info = new ResolveInfo();
        info.host = host;
        info.startTime = SystemClock.elapsedRealtime();
        String name = resolverName(current, host);
        info.resolverName = name;
        List<ResolvedIp> ips;
        try {
            ips = new HostResolveFuture(client, Resolver.parse(name), host, current.mTtl,
                    current.mNetworkResolveCount, current.mLocalResolveCount, info)
                    .resolve(current.mResolveIpTimeout, TimeUnit.MILLISECONDS);
            List<ResolvedIp> ranked = new PingResolveFuture(ips, current.mPingResultCount,
                    current.mGoodRttThreshold, info).awaitResults(current.mPingIpTimeout, TimeUnit.MILLISECONDS);
            if (!ranked.isEmpty()) {
                ips = ranked;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ips = new ArrayList<>();
        }
        info.resolveCount = ips.size();
        pendingHosts.remove(host);
        if (!ips.isEmpty()) {
            synchronized (cache) {
                cache.put(host, new ArrayList<>(ips));
            }
        }
        // 过期前预拉取，失败时一个ttl后再试
        long delay = ips.isEmpty() ? current.mTtl : Math.max(0, current.mTtl - current.mFetchAdvanceDuration);
        handler.removeMessages(MSG_RESOLVE, host);
        handler.sendMessageDelayed(handler.obtainMessage(MSG_RESOLVE, host), delay);
    }

    private static String resolverName(ResolveConfig config, String host) {
        if (config.mHostConfigs != null) {
            for (ResolveConfig.HostConfig hostConfig : config.mHostConfigs) {
                if (hostConfig.mHosts != null && hostConfig.mHosts.contains(host)) {
                    return hostConfig.mName;
                }
            }
        }
        return null;
    }

    private final class ResolveHandler extends Handler {
        ResolveHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RESOLVE) {
                resolveNow((String) msg.obj);
            }
        }
    }
}
