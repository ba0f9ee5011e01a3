package com.velbeno.router.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Route settings from the server: the hosts of each route type by name (plain and SSL), which
 * types are speed tested and in what order, and the test's threshold and timeout.
 */
public class RouterConfig implements Serializable {
    private static final long serialVersionUID = 3057360432712948613L;

    @SerializedName("hosts")
    public Map<String, List<String>> mHosts;

    @SerializedName("sslHosts")
    public Map<String, List<String>> mSslHosts;

    /** When set, hosts are used in the server's order and never speed tested. */
    @SerializedName("serverIdcOnly")
    public boolean mServerIdcOnly;

    @SerializedName("speedTestTypeAndOrder")
    public List<String> mSpeedTestTypeAndOrder;

    @SerializedName("goodIdcThresholdMs")
    public long mGoodIdcThresholdMs;

    @SerializedName("testSpeedTimeoutMs")
    public long mTestSpeedTimeoutMs;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RouterConfig)) {
            return false;
        }
        RouterConfig other = (RouterConfig) o;
        return mServerIdcOnly == other.mServerIdcOnly
                && mGoodIdcThresholdMs == other.mGoodIdcThresholdMs
                && mTestSpeedTimeoutMs == other.mTestSpeedTimeoutMs
                && same(mHosts, other.mHosts)
                && same(mSslHosts, other.mSslHosts)
                && same(mSpeedTestTypeAndOrder, other.mSpeedTestTypeAndOrder);
    }

    @Override
    public int hashCode() {
        return (mHosts == null ? 0 : mHosts.hashCode()) * 31 + (mSslHosts == null ? 0 : mSslHosts.hashCode());
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
