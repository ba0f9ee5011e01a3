package com.velbeno.server;

import com.velbeno.gifshow.debug.TestConfig;

import java.io.IOException;

/** The API server stand-in on a free port of this machine, with the app pointed at it. */
public final class TestServer {
    private TestServer() {
    }

    /** Starts a server on a free port and points the app's API and upload hosts at it. */
    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer(0).start();
        use(server.getPort());
        return server;
    }

    /** Points the app's API and upload hosts at the port of this machine, over plain HTTP. */
    public static void use(int port) {
        TestConfig.setTestIdc("127.0.0.1:" + port);
        TestConfig.setUploadTestIdc("127.0.0.1:" + port);
        TestConfig.setTestIdcPlainHttp(true);
    }
}
