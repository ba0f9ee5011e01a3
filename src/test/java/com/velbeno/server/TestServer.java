package com.velbeno.server;

import com.velbeno.download.TestDownloadService;
import com.velbeno.gifshow.debug.TestConfig;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** The API server stand-in on a free port of this machine, with the app pointed at it and its downloader bound for what the server names. */
public final class TestServer {
    private TestServer() {
    }

    /**
     * Starts a server on a free port and points the app's API and upload hosts at it. The app
     * downloads what the server names (the start's resource packs among them) through the
     * downloader's service, which Robolectric does not bind by itself.
     */
    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer(0).start();
        use(server.getPort());
        TestDownloadService.bind(RuntimeEnvironment.getApplication());
        return server;
    }

    /** Points the app's API and upload hosts at the port of this machine, over plain HTTP. */
    public static void use(int port) {
        TestConfig.setTestIdc("127.0.0.1:" + port);
        TestConfig.setUploadTestIdc("127.0.0.1:" + port);
        TestConfig.setTestIdcPlainHttp(true);
    }
}
