package com.velbeno.httpdns;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velbeno.utility.utils.NetworkUtils;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A host is resolved through its configured provider and locally at once, and the addresses are
 * merged by where they came from; the resolver keeps them for the config's ttl. The provider's fixed
 * address is reached through this machine: the JVM's HTTP proxy setting points at a server on the
 * loopback.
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
        ResolveInfo info = new ResolveInfo();
        Resolver resolver = Resolver.parse("tx");

        List<ResolvedIp> ips = new HostResolveFuture(new OkHttpClient(), resolver, "localhost", config.mTtl,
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

    private List<ResolvedIp> resolveLocalhostThroughTx() throws Exception {
        ResolveConfig config = new ResolveConfig();
        return new HostResolveFuture(new OkHttpClient(), Resolver.parse("tx"), "localhost", config.mTtl,
                config.mNetworkResolveCount, config.mLocalResolveCount, new ResolveInfo())
                .resolve(config.mResolveIpTimeout, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aProvidersErrorPageGivesNoAddresses() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(502).setBody("Bad Gateway"));
        for (ResolvedIp ip : resolveLocalhostThroughTx()) {
            assertEquals(ResolverType.LOCAL.mValue, ip.type);
        }
    }

    @Test
    public void aProvidersEmptyAnswerGivesNoAddresses() throws Exception {
        server.enqueue(new MockResponse().setBody(""));
        for (ResolvedIp ip : resolveLocalhostThroughTx()) {
            assertEquals(ResolverType.LOCAL.mValue, ip.type);
        }
    }

    /** A resolver of localhost through the "tx" provider, given its config as StartupManager installs that of the startup response. */
    private static DnsResolver localhostResolver() {
        ResolveConfig.HostConfig hostConfig = new ResolveConfig.HostConfig();
        hostConfig.mName = "tx";
        hostConfig.mHosts = Collections.singletonList("localhost");
        ResolveConfig config = new ResolveConfig();
        config.mHostConfigs = Collections.singletonList(hostConfig);
        DnsResolver resolver = new DnsResolver(RuntimeEnvironment.getApplication(), null);
        resolver.config = config;
        resolver.onConfigChanged(config, null, 16);
        return resolver;
    }

    @Test
    public void resolverServesAConfiguredHostsAddressesForTheTtlUntilOneIsRemoved() throws Exception {
        server.enqueue(new MockResponse().setBody("10.9.8.7"));
        DnsResolver resolver = localhostResolver();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        await(() -> resolver.cache.get("localhost") != null);

        ResolvedIp http = new ResolvedIp("localhost", "10.9.8.7", ResolverType.HTTP, 0);
        ResolvedIp local = new ResolvedIp("localhost", "127.0.0.1", ResolverType.LOCAL, 0);
        List<ResolvedIp> ips = resolver.resolve("localhost");
        assertTrue(ips.containsAll(Arrays.asList(http, local)));
        for (ResolvedIp ip : ips) {
            assertTrue(ip.expireTime > System.currentTimeMillis() + resolver.config.mResolveIpTimeout);
        }
        resolver.remove("10.9.8.7");
        assertFalse(resolver.resolve("localhost").contains(http));
        assertTrue(resolver.resolve("localhost").contains(local));
    }

    @Test
    public void aHostAskedForBeforeItsFirstResolveIsResolvedOnce() throws Exception {
        server.enqueue(new MockResponse().setBody("10.9.8.7"));
        server.enqueue(new MockResponse().setBody("10.9.8.7"));
        DnsResolver resolver = localhostResolver();
        // As the photo players ask, with the host of a video's url.
        assertTrue(resolver.resolve(NetworkUtils.getHost("http://localhost/v.mp4")).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        CountDownLatch done = new CountDownLatch(1);
        resolver.handler.post(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(1, server.getRequestCount());
    }
}
