/*
 * Holds the tunable settings for resolving and pinging, plus the mapping from provider names to
 * the hosts each provider resolves. Every field starts at a default constant, and each
 * SerializedName gives the JSON key Gson uses. Because the class has an implicit no-arg
 * constructor, Gson runs the field initializers, so keys missing from the JSON keep their
 * defaults. Both classes are also Serializable with fixed serialVersionUIDs.
 */
package com.velbeno.httpdns;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析配置类
 */
public class ResolveConfig implements Serializable {
    /**
     * Fixed so serialized instances stay readable while the class keeps a compatible shape.
     */
    private static final long serialVersionUID = -2878878173178396459L;

    /**
     * These defaults back the fields of the same meaning below; the three counts cap network
     * results, local results and the ping pick.
     */
    public static final long DEFAULT_TIMEOUT_QUERY_IP = 5000;
    public static final long DEFAULT_TIMEOUT_PING_IP = 3000;
    public static final long DEFAULT_DEFAULT_TTL = 300000;
    public static final long DEFAULT_FETCH_ADVANCE_TIME = 30000;
    public static final int DEFAULT_NETWORK_RESOLVE_COUNT = 3;
    public static final int DEFAULT_LOCAL_RESOLVE_COUNT = 3;
    public static final int DEFAULT_PING_RESULT_COUNT = 2;
    public static final long DEFAULT_GOOD_RTT_THRESHOLD = 100;

    /**
     * One static list shared by every instance whose mHostConfigs is left at its default, so
     * changing it in place changes it for all of them.
     */
    public static final List<HostConfig> DEFAULT_HOST_CONFIGS = new ArrayList<>();
    static {
        {
            // Each block builds one HostConfig from a Resolver's mName, which Resolver.parse maps
            // back; the ks, ali and tx names appear in two blocks each, with different hosts.
            List<String> hosts = new ArrayList<>();
            hosts.add("js.a.img-cdn.example");
            DEFAULT_HOST_CONFIGS.add(new HostConfig(Resolver.KS_RESOLVER.mName, hosts));
        }

        {
            List<String> hosts = new ArrayList<>();
            hosts.add("ws.pull.img-cdn.example");
            hosts.add("ws01.pull.img-cdn.example");
            hosts.add("ws02.pull.img-cdn.example");
            DEFAULT_HOST_CONFIGS.add(new HostConfig(Resolver.WS_RESOLVER.mName, hosts));
        }

        {
            List<String> hosts = new ArrayList<>();
            hosts.add("tx2.a.img-cdn.example");
            DEFAULT_HOST_CONFIGS.add(new HostConfig(Resolver.TX_RESOLVER.mName, hosts));
        }

        {
            List<String> hosts = new ArrayList<>();
            hosts.add("ali2.a.img-cdn.example");
            hosts.add("alimov2.a.img-cdn.example");
            hosts.add("aliimg.a.img-cdn.example");
            DEFAULT_HOST_CONFIGS.add(new HostConfig(Resolver.ALI_RESOLVER.mName, hosts));
        }

        {
            List<String> hosts = new ArrayList<>();
            hosts.add("ks.pull.img-cdn.example");
            DEFAULT_HOST_CONFIGS.add(new HostConfig(Resolver.KS_RESOLVER.mName, hosts));
        }

        {
            List<String> hosts = new ArrayList<>();
            hosts.add("ali.pull.img-cdn.example");
            DEFAULT_HOST_CONFIGS.add(new HostConfig(Resolver.ALI_RESOLVER.mName, hosts));
        }

        {
            List<String> hosts = new ArrayList<>();
            hosts.add("tx.pull.img-cdn.example");
            DEFAULT_HOST_CONFIGS.add(new HostConfig(Resolver.TX_RESOLVER.mName, hosts));
        }

        {
            List<String> hosts = new ArrayList<>();
            hosts.add("xy.pull.img-cdn.example");
            DEFAULT_HOST_CONFIGS.add(new HostConfig(Resolver.XY_RESOLVER.mName, hosts));
        }

        {
            List<String> hosts = new ArrayList<>();
            hosts.add("bd.pull.img-cdn.example");
            DEFAULT_HOST_CONFIGS.add(new HostConfig(Resolver.BD_RESOLVER.mName, hosts));
        }
    }

    /**
     * 解析ip超时时间
     */
    @SerializedName("resolveIpTimeout")
    public long mResolveIpTimeout = DEFAULT_TIMEOUT_QUERY_IP;

    /**
     * ping ip超时时间
     */
    @SerializedName("pingIpTimeout")
    public long mPingIpTimeout = DEFAULT_TIMEOUT_PING_IP;

    /**
     * 缓存ip默认过期时间
     */
    @SerializedName("ttl")
    public long mTtl = DEFAULT_DEFAULT_TTL;

    /**
     * 提前多久预拉取ip
     */
    @SerializedName("fetchAdvanceDuration")
    public long mFetchAdvanceDuration = DEFAULT_FETCH_ADVANCE_TIME;

    /**
     * 网络请求返回的结果最多保留几个
     */
    @SerializedName("networkResolveCount")
    public int mNetworkResolveCount = DEFAULT_NETWORK_RESOLVE_COUNT;

    /**
     * 本地请求返回的结果最多保留几个
     */
    @SerializedName("localResolveCount")
    public int mLocalResolveCount = DEFAULT_LOCAL_RESOLVE_COUNT;

    /**
     * ping后结果最多保留几个
     */
    @SerializedName("pingResultCount")
    public int mPingResultCount = DEFAULT_PING_RESULT_COUNT;

    /**
     * 如果ping的结果小于该值，则被认为是质量好的ip，会优先使用
     */
    @SerializedName("goodRttThreshold")
    public long mGoodRttThreshold = DEFAULT_GOOD_RTT_THRESHOLD;

    /**
     * 配置每个host使用哪个ip地址提供方
     */
    @SerializedName("hostConfigs")
    public List<HostConfig> mHostConfigs = DEFAULT_HOST_CONFIGS;


    @Override
    public String toString() {
        return "ResolveConfig{" +
                "mResolveIpTimeout=" + mResolveIpTimeout +
                ", mPingIpTimeout=" + mPingIpTimeout +
                ", mTtl=" + mTtl +
                ", mFetchAdvanceDuration=" + mFetchAdvanceDuration +
                ", mNetworkResolveCount=" + mNetworkResolveCount +
                ", mLocalResolveCount=" + mLocalResolveCount +
                ", mPingResultCount=" + mPingResultCount +
                ", mGoodRttThreshold=" + mGoodRttThreshold +
                ", mHostConfigs=" + mHostConfigs +
                '}';
    }

    /**
     * host与ip提供方的映射关系
     */
    public static class HostConfig implements Serializable {
        private static final long serialVersionUID = 7057239600245174458L;

        /**
         * Used only to build the defaults above.
         */
        HostConfig(String name, List<String> hosts) {
            mName = name;
            mHosts = hosts;
        }

        /**
         * Public no-arg constructor, which Gson uses when it creates entries read from JSON.
         */
        public HostConfig() {

        }

        /**
         * ip地址提供方
         */
        @SerializedName("name")
        public String mName;

        /**
         * 由该提供方解析的域名列表
         */
        @SerializedName("hosts")
        public List<String> mHosts;

        @Override
        public String toString() {
            return "HostConfig{" +
                    "mName='" + mName + '\'' +
                    ", mHosts=" + mHosts +
                    '}';
        }
    }
}
