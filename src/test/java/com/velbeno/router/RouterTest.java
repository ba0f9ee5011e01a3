package com.velbeno.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.debug.TestConfig;
import com.velbeno.retrofit.model.RetrofitException;
import com.velbeno.router.interceptor.RouteHeaderInterceptor;
import com.velbeno.router.model.RouterConfig;
import com.velbeno.router.ssl.RouteSslConfig;

import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The router points each request of a route at the route's host, lets X-SPECIAL-HOST override it,
 * and moves the route on to its next host when a request fails.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    /** Routes speak plain HTTP and have no debug host, so the server's config picks their hosts. */
    private static final RouteSslConfig PLAIN_HTTP = new RouteSslConfig() {
        @Override
        public SSLSocketFactory getSslFactory(RouteType type) {
            return null;
        }

        @Override
        public String getHost(RouteType type) {
            return null;
        }

        @Override
        public boolean isPlainHttp(RouteType type) {
            return true;
        }
    };

    private final MockWebServer server = new MockWebServer();
    private List<String> savedHosts;
    private List<String> savedBackupHosts;

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        savedHosts = RouteType.API.getHosts();
        savedBackupHosts = RouteType.API.getBackupHosts();
    }

    @After
    public void tearDown() throws Exception {
        RouteType.API.config(savedHosts, savedBackupHosts);
        server.shutdown();
    }

    @Test
    public void picksRouteHostHonoursSpecialHostAndFailsOver() throws Exception {
        final Router router = new Router(RuntimeEnvironment.getApplication(), PLAIN_HTTP, MainApplication.getLogManager(), null);
        String port = ":" + server.getPort();
        // As UserIndependentConfigInitModule applies the server's route config: SSL hosts first.
        RouterConfig config = new RouterConfig();
        config.mSslHosts = Collections.singletonMap("api", Collections.singletonList("127.0.0.1" + port));
        config.mHosts = Collections.singletonMap("api", Collections.singletonList("localhost" + port));
        router.currentConfig = config;
        router.updateRoute(RouteType.API, config);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RouteHeaderInterceptor(() -> router)).build();
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse());

        // A request to the route's default host goes to the configured host, port included.
        client.newCall(new Request.Builder().url("https://api.app.example/rest/n/feed/hot").build()).execute().close();
        assertEquals("127.0.0.1" + port, server.takeRequest().getHeader("Host"));

        String url = Router.getBaseUrl(RouteType.API) + "/rest/n/feed/hot";
        client.newCall(new Request.Builder().url(url).header("X-SPECIAL-HOST", "localhost").build()).execute().close();
        RecordedRequest special = server.takeRequest();
        assertEquals("localhost" + port, special.getHeader("Host"));
        assertNull(special.getHeader("X-SPECIAL-HOST"));

        try {
            client.newCall(new Request.Builder().url(url).build()).execute();
            fail();
        } catch (RetrofitException expected) {
            assertEquals("127.0.0.1" + port, server.takeRequest().getHeader("Host"));
        }
        assertEquals("localhost" + port, router.getRouteAddress(RouteType.API));
        client.newCall(new Request.Builder().url(url).build()).execute().close();
        assertEquals("localhost" + port, server.takeRequest().getHeader("Host"));
    }

    /** A debug test host over HTTPS gets a factory that checks its certificate: a self-signed one fails the handshake. */
    @Test
    public void testHostCertificateIsChecked() throws Exception {
        KeyStore selfSigned = KeyStore.getInstance("PKCS12");
        selfSigned.load(getClass().getResourceAsStream("self-signed.p12"), "password".toCharArray());
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(selfSigned, "password".toCharArray());
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keys.getKeyManagers(), null, null);
        server.useHttps(serverContext.getSocketFactory(), false);
        String savedIdc = TestConfig.getTestIdc();
        TestConfig.setTestIdc("127.0.0.1:" + server.getPort());
        try (SSLSocket socket = (SSLSocket) TestConfig.routeConfig.getSslFactory(RouteType.API).createSocket("127.0.0.1", server.getPort())) {
            socket.startHandshake();
            fail();
        } catch (SSLHandshakeException expected) {
        } finally {
            TestConfig.setTestIdc(savedIdc);
        }
    }
}
