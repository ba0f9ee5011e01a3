/*
 * Lists each address provider under a short name, and each constant builds the Future that fetches
 * a host's ips from its provider. HostResolveFuture calls createResolveFuture on a configured
 * provider and on LOCAL_RESOLVER, then blocks on both futures. Names come from the HostConfig
 * entries in ResolveConfig and are turned back into constants by parse.
 */
package com.velbeno.httpdns;

import com.velbeno.httpdns.future.AliResolveFuture;
import com.velbeno.httpdns.future.BaiduResolveFuture;
import com.velbeno.httpdns.future.ChinaNetCenterResolveFuture;
import com.velbeno.httpdns.future.DnspodResolveFuture;
import com.velbeno.httpdns.future.KsyunResolveFuture;
import com.velbeno.httpdns.future.LocalResolveFuture;
import com.velbeno.httpdns.future.XyResolveFuture;

import java.util.List;
import java.util.concurrent.Future;

import okhttp3.OkHttpClient;

/**
 * ip地址提供方枚举
 */
public enum Resolver {
    ALI_RESOLVER("ali") {
        @Override
        public final Future<List<ResolvedIp>> createResolveFuture(OkHttpClient client, String hostname, long timeoutMillis) {
            return new AliResolveFuture(client, hostname, timeoutMillis);
        }
    },
    KS_RESOLVER("ks") {
        @Override
        public final Future<List<ResolvedIp>> createResolveFuture(OkHttpClient client, String hostname, long timeoutMillis) {
            return new KsyunResolveFuture(client, hostname, timeoutMillis);
        }
    },
    TX_RESOLVER("tx") {
        @Override
        public final Future<List<ResolvedIp>> createResolveFuture(OkHttpClient client, String hostname, long timeoutMillis) {
            return new DnspodResolveFuture(client, hostname, timeoutMillis);
        }
    },
    WS_RESOLVER("ws") {
        @Override
        public final Future<List<ResolvedIp>> createResolveFuture(OkHttpClient client, String hostname, long timeoutMillis) {
            return new ChinaNetCenterResolveFuture(client, hostname, timeoutMillis);
        }
    },
    XY_RESOLVER("xy") {
        @Override
        public final Future<List<ResolvedIp>> createResolveFuture(OkHttpClient client, String hostname, long timeoutMillis) {
            return new XyResolveFuture(client, hostname, timeoutMillis);
        }
    },
    BD_RESOLVER("bd") {
        @Override
        public final Future<List<ResolvedIp>> createResolveFuture(OkHttpClient client, String hostname, long timeoutMillis) {
            return new BaiduResolveFuture(client, hostname, timeoutMillis);
        }
    },
    /**
     * Ignores the client; it is the only constant that does not pass it on.
     */
    LOCAL_RESOLVER("local") {
        @Override
        public final Future<List<ResolvedIp>> createResolveFuture(OkHttpClient client, String hostname, long timeoutMillis) {
            return new LocalResolveFuture(hostname, timeoutMillis);
        }
    };

    /**
     * The key used in ResolveConfig host configs and matched by parse.
     */
    public final String mName;

    Resolver(String name) {
        this.mName = name;
    }

    /**
     * 根据名称解析获取到相应的provider枚举
     */
    public static Resolver parse(String name) {
        // Linear scan over all constants; an unknown or null name returns null, and callers must
        // handle that case.
        Resolver[] values = values();

        for (Resolver r : values) {
            if (r.mName.equals(name)) {
                return r;
            }
        }

        return null;
    }

    /**
     * 各自处理方式的接口，用于创建实际请求ip的future
     */
    public abstract Future<List<ResolvedIp>> createResolveFuture(OkHttpClient client, String hostname, long timeoutMillis);
}
