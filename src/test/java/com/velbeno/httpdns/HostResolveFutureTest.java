package com.velbeno.httpdns;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A host is resolved through its configured provider and locally at once, and the addresses are
 * merged by where they came from. The provider's fixed address is reached through this machine: the
 * JVM's HTTP proxy setting points at a server on the loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class HostResolveFutureTest {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> savedProperties = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        setProperty("http.proxyHost", "127.0.0.1");
        setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    private void setProperty(String key, String value) {
        savedProperties.put(key, System.getProperty(key));
        System.setProperty(key, value);
    }

    @After
    public void tearDown() throws Exception {
        for (Map.Entry<String, String> entry : savedProperties.entrySet()) {
            if (entry.getValue() == null) {
                System.clearProperty(entry.getKey());
            } else {
                System.setProperty(entry.getKey(), entry.getValue());
            }
        }
        server.shutdown();
    }

    @Test
    public void resolvesThroughProviderAndLocallyAndMergesBySource() throws Exception {
        server.enqueue(new MockResponse().setBody("127.0.0.1;10.9.8.7;10.9.8.6"));
        ResolveConfig config = new ResolveConfig();
        ResolveInfo2 info = new ResolveInfo2();
        Resolver resolver = Resolver.parse("tx");

        List<ResolvedIp> ips = new HostResolveFuture(new OkHttpClient(), resolver, "localhost", config.mResolveIpTimeout,
                2, config.mLocalResolveCount, info).resolve(config.mResolveIpTimeout, TimeUnit.MILLISECONDS);

        assertEquals("http://119.29.29.29/d?dn=localhost", server.takeRequest().getPath());
        Map<String, String> types = new HashMap<>();
        for (ResolvedIp ip : ips) {
            types.put(ip.ip, ip.type);
        }
        assertEquals(ResolverType.LOCAL_AND_HTTP.mValue, types.get("127.0.0.1"));
        // The provider's answer is cut to the network count, keeping its order.
        assertEquals(ResolverType.HTTP.mValue, types.get("10.9.8.7"));
        assertEquals(null, types.get("10.9.8.6"));
        assertEquals(2, info.networkIps.size());
    }
}
