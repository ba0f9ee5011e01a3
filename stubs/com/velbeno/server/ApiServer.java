// Stand-in for the app's API server, which cannot be had: a small HTTP server on loopback that
// keeps users, photos, comments, likes, follows and messages in memory (Store) and answers the
// app's API, HTTPS and upload routes under /rest/ in the envelope ApiResponse reads.
package com.velbeno.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves POST /rest/PATH (form or multipart fields, plus the query's common params such as the
 * session token), GET /file/KEY for uploaded files, magic-face zips and resource packs, and
 * GET /s/CODE for short links. Start it with port 0 for any free port, or run main with a port.
 */
public final class ApiServer {
    /** Code of a reply that asks the user to log in again (ErrorHandler's relogin prompt). */
    static final int NEEDS_LOGIN = 109;
    static final int BAD_REQUEST = 20;
    static final int NOT_FOUND = 21;
    static final int NOT_ALLOWED = 22;

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    final Store store = new Store();
    final Gson gson = new GsonBuilder().create();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer httpServer;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public ApiServer(int port) throws IOException {
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpServer.createContext("/", this::handle);
        httpServer.setExecutor(executor);
        AccountEndpoints.register(this);
        FeedEndpoints.register(this);
        MessageEndpoints.register(this);
        SystemEndpoints.register(this);
        LogEndpoints.register(this);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("API server on http://127.0.0.1:" + server.getPort());
    }

    public ApiServer start() {
        httpServer.start();
        return this;
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    /** The fields of each log that came to the collector at the path under /rest/, in order. */
    public List<Map<String, String>> logs(String path) {
        synchronized (store) {
            return new ArrayList<>(store.logs.getOrDefault(path, new ArrayList<>()));
        }
    }

    public void stop() {
        httpServer.stop(0);
        executor.shutdownNow();
    }

    /** Offers a magic face, whose zip the server keeps and serves; returns the face's id. */
    public String addMagicFace(String name, int version, byte[] zip) {
        synchronized (store) {
            Store.MagicFace face = new Store.MagicFace(String.valueOf(store.newId()), name, version,
                    store.putFile(new Store.Upload("application/zip", zip)));
            store.magicFaces.add(face);
            return face.id;
        }
    }

    /** Serves a start-up resource pack under the meta's name for it (emojiResource, defaultResource, ...). */
    public void addResourcePack(String name, byte[] zip) {
        synchronized (store) {
            store.resourcePacks.put(name, store.putFile(new Store.Upload("application/zip", zip)));
        }
    }

    /** Puts every client in the experiment with this value, from its next n/system/experiment on. */
    public void setExperiment(String name, Object value) {
        synchronized (store) {
            store.experiments.put(name, value);
        }
    }

    /** Registers the answer to the path under /rest/. */
    void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (path.startsWith("/file/")) {
                Store.Upload file;
                synchronized (store) {
                    file = store.files.get(path.substring(6));
                }
                reply(exchange, file == null ? 404 : 200, file == null ? "text/plain" : file.contentType,
                        file == null ? new byte[0] : file.bytes);
                return;
            }
            if (path.startsWith("/s/")) {
                String link;
                synchronized (store) {
                    link = store.shortLinks.get(path.substring(3));
                }
                if (link != null) {
                    exchange.getResponseHeaders().set("Location", link);
                }
                reply(exchange, link == null ? 404 : 302, "text/plain", new byte[0]);
                return;
            }
            Endpoint endpoint = path.startsWith("/rest/") ? endpoints.get(path.substring(6)) : null;
            if (endpoint == null) {
                reply(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Call call = new Call(exchange, readAll(exchange.getRequestBody()));
            Object answer;
            synchronized (store) {
                // The session token comes as a common query param; a form field may carry it too.
                call.user = store.sessions.get(call.queryToken);
                if (call.user == null) {
                    call.user = store.sessions.get(call.get("token"));
                }
                String device = call.get("did");
                if (call.user != null && device != null && !device.isEmpty()) {
                    call.user.trustDevices.putIfAbsent(device, null);
                }
                answer = envelope(endpoint, call);
            }
            if (answer instanceof Raw) {
                reply(exchange, 200, "text/plain; charset=utf-8", ((Raw) answer).text.getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** result 1 with the payload under data, or the error's code and message. */
    private Object envelope(Endpoint endpoint, Call call) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        try {
            Object data = endpoint.serve(call);
            if (data instanceof Raw) {
                return data;
            }
            envelope.put("result", 1);
            if (data instanceof Root) {
                envelope.putAll(((Root) data).fields);
            } else if (data != null) {
                envelope.put("data", data);
            }
        } catch (ApiException e) {
            envelope.put("result", e.code);
            envelope.put("error_msg", e.getMessage());
        }
        return envelope;
    }

    private static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    interface Endpoint {
        Object serve(Call call) throws ApiException;
    }

    /** A reply that is sent as it is, without the envelope. */
    static final class Raw {
        final String text;

        Raw(String text) {
            this.text = text;
        }
    }

    /** A payload whose fields stand beside result instead of under data. */
    static final class Root {
        final Map<String, Object> fields;

        Root(Map<String, Object> fields) {
            this.fields = fields;
        }
    }

    static final class ApiException extends Exception {
        final int code;

        ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its fields (query, form and multipart text parts), its files and its user. */
    static final class Call {
        final Map<String, String> params = new HashMap<>();
        final Map<String, Store.Upload> files = new HashMap<>();
        /** Scheme and address the client used, for the URLs of files. */
        final String base;
        final String queryToken;
        Store.User user;

        Call(HttpExchange exchange, byte[] body) {
            String host = exchange.getRequestHeaders().getFirst("Host");
            base = "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
            parseForm(exchange.getRequestURI().getRawQuery());
            queryToken = params.get("token");
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        String get(String name) {
            return params.get(name);
        }

        String require(String name) throws ApiException {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new ApiException(BAD_REQUEST, "Missing " + name);
            }
            return value;
        }

        int integer(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        boolean flag(String name) {
            String value = params.get(name);
            return "1".equals(value) || "true".equalsIgnoreCase(value);
        }

        Store.User requireUser() throws ApiException {
            if (user == null) {
                throw new ApiException(NEEDS_LOGIN, "Please log in");
            }
            return user;
        }

        private void parseForm(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int equals = pair.indexOf('=');
                String key = decode(equals < 0 ? pair : pair.substring(0, equals));
                params.put(key, equals < 0 ? "" : decode(pair.substring(equals + 1)));
            }
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blankLine = {'\r', '\n', '\r', '\n'};
            int position = indexOf(body, delimiter, 0);
            while (position >= 0) {
                int start = position + delimiter.length;
                if (start + 1 >= body.length || body[start] == '-' && body[start + 1] == '-') {
                    return;
                }
                int headersEnd = indexOf(body, blankLine, start);
                int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + 4);
                if (next < 0) {
                    return;
                }
                String headers = new String(body, start + 2, headersEnd - start - 2, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                Matcher name = NAME.matcher(headers);
                Matcher filename = FILENAME.matcher(headers);
                if (name.find()) {
                    if (filename.find()) {
                        Matcher type = Pattern.compile("(?i)Content-Type:\\s*(\\S+)").matcher(headers);
                        files.put(name.group(1), new Store.Upload(type.find() ? type.group(1) : "application/octet-stream", content));
                    } else {
                        params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
                position = next;
            }
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
