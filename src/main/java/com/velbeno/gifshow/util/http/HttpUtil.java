/*
 * Collects network helpers: a connectivity check, two ways to fetch a URL as text, a file download
 * and a check for transient network errors. fetchString uses one lazily built OkHttp client shared
 * by every call, while fetchText and downloadFile use URLConnection objects set up by
 * createUrlConnection. A download runs downloadFile, then download, createUrlConnection and
 * transfer, and transfer writes into a temporary file that replaces the target only after every
 * byte has arrived. When transfer is given a host, it can follow a 302 itself by calling download
 * again. Failures reach callers as IOException, and a malformed URL is also reported to
 * LogDispatcher.
 */
package com.velbeno.gifshow.util.http;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.retrofit.config.RequestInterceptor;
import com.velbeno.router.ssl.SslSocketFactories;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.IoUtils;
import com.velbeno.utility.utils.DeviceInfo;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Request;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

public final class HttpUtil {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE, and the leading and trailing .* let find() succeed on
     * any message that contains one of these errno names.
     */
    private static final Pattern errnoPattern = Pattern.compile(".*(ECONN(RESET|REFUSED)|ETIMEDOUT|ENETUNREACH|EHOSTUNREACH).*", 2);
    /**
     * Stays null until the first fetchString call builds it, and later calls reuse the same client
     * and its connection pool.
     */
    private static OkHttpClient sharedClient;

    public static final class FileSink implements Sink {
        final OutputStream out;

        public FileSink(File file) throws IOException {
            // Passing false truncates any existing file instead of appending to it.
            this.out = new FileOutputStream(file, false);
        }

        @Override
        public final void close() throws IOException {
            this.out.close();
        }
    }

    /**
     * Only close() is required, and that is the only call download and transfer make on a sink.
     */
    public interface Sink extends Closeable {
    }

    /**
     * Being an IOException, this passes through transfer's catch without being wrapped, as
     * UserCancelledException below does too.
     */
    public static class SegmentUploadFailedException extends IOException {
        private static final long serialVersionUID = 1861036564717061658L;

        public SegmentUploadFailedException() {
        }

        public SegmentUploadFailedException(String detailMessage) {
            super(detailMessage);
        }
    }

    public static class UserCancelledException extends IOException {
        private static final long serialVersionUID = 6720508577479502255L;

        public UserCancelledException() {
        }

        public UserCancelledException(String detailMessage) {
            super(detailMessage);
        }
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = DeviceInfo.getNetworkInfo(MainApplication.getInstance());
        // A null NetworkInfo, meaning no active network, counts as unavailable.
        return info != null && info.isConnected();
    }

    public static String fetchString(String url) throws IOException {
        Request request = new Request.Builder().header("Accept-Language", ThreadUtils.getAcceptLanguage()).method("GET", (RequestBody) null)
                .url(url)
                .build();
        if (sharedClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Keeps up to 16 idle connections alive for 300000 ms, which is 5 minutes.
            builder.connectionPool(new ConnectionPool(16, 300000L, TimeUnit.MILLISECONDS));
            // Allows 60 s for reads and writes and 10 s to connect, and retries once a connection
            // fails.
            builder.writeTimeout(60000L, TimeUnit.MILLISECONDS).readTimeout(60000L, TimeUnit.MILLISECONDS)
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS).addInterceptor(new RequestInterceptor()).retryOnConnectionFailure(true);
            sharedClient = builder.build();
        }
        Response response = sharedClient.newCall(request).execute();
        if (response.isSuccessful()) {
            // Reads the whole body into one String.
            return response.body().string();
        }
        // Closes the unsuccessful response to release its connection before throwing; the message
        // includes the response's toString.
        response.close();
        throw new IOException("Unexpected code " + response);
    }

    public static void downloadFile(String url, File file) throws IOException {
        FileSink sink = null;
        try {
            sink = new FileSink(file);
            // Uses a 10000 ms read timeout, which download applies instead of its 2-minute
            // default.
            download(url, sink, 10000, file);
        } finally {
            IoUtils.closeQuietly(sink);
        }
    }

    // Returns null when the URL is malformed.
    private static URLConnection createUrlConnection(String url, int readTimeout) throws IOException {
        try {
            // openConnection does not connect yet, so the headers and timeouts below still take
            // effect on first use.
            URLConnection connection = new URL(url).openConnection();
            connection.setRequestProperty("Accept-Language", ThreadUtils.getAcceptLanguage());
            connection.setConnectTimeout(10000);
            // A readTimeout of zero or less leaves the platform default in place.
            if (readTimeout > 0) {
                connection.setReadTimeout(readTimeout);
            }
            connection.setUseCaches(false);
            if (connection instanceof HttpsURLConnection) {
                // If the pinned socket factory cannot be created, the stack trace is printed and
                // the connection keeps its default factory.
                try {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(SslSocketFactories.createCertPinnedSocketFactory());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            connection.setDoInput(true);
            connection.setRequestProperty("User-Agent", "videoapp-android");
            connection.setRequestProperty("Connection", "keep-alive");
            return connection;
        } catch (MalformedURLException e) {
            // Callers turn this null into an IOException; other IOExceptions from openConnection
            // propagate unchanged.
            LogDispatcher.reportError("openurl", e);
            return null;
        }
    }

    public static String fetchText(String url) throws IOException {
        InputStream is = null;
        URLConnection conn = null;
        try {
            // Uses a 60 s read timeout.
            conn = createUrlConnection(url, 60000);
            if (conn == null) {
                throw new IOException("Fail to createUrlConnection");
            }
            is = conn.getInputStream();
            // Decodes the body as UTF-8 whatever charset the server declares.
            String text = IoUtils.readString(is, "UTF-8");
            return text;
        } finally {
            // Runs on failure too, so the stream is closed and the connection released even when
            // reading throws.
            IoUtils.closeInput(is);
            if (conn != null) {
                IoUtils.disconnect(conn);
            }
        }
    }

    private static void download(String url, Sink out, int readTimeout, File cacheFile) throws IOException {
        // A readTimeout of zero or less falls back to 120000 ms, which is 2 minutes.
        int effectiveTimeout = 120000;
        HttpURLConnection conn = null;
        if (readTimeout > 0) {
            effectiveTimeout = readTimeout;
        }
        try {
            // The URL must be http or https, because any other scheme's connection fails this cast
            // with ClassCastException.
            conn = (HttpURLConnection) createUrlConnection(url, effectiveTimeout);
            if (conn == null) {
                throw new IOException("Fail to createUrlConnection");
            }
            // A null host and bounds of -1 mean no Range header is sent and no manual redirect
            // handling takes place.
            transfer(conn, null, out, readTimeout, -1, -1, cacheFile);
        } finally {
            IoUtils.closeQuietly(out);
            if (conn != null) {
                IoUtils.disconnect(conn);
            }
        }
    }

    // Writes the response into a temporary file first and moves it onto cacheFile once complete.
    private static void transfer(HttpURLConnection conn, String host, Sink out, int readTimeout, long start, long end, File cacheFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        File tmp = null;
        try {
            // For example, start 100 and end -1 send "bytes=100-", while start and end both at
            // zero or below send no header.
            if (start > 0 || end > 0) {
                conn.setRequestProperty("Range", String.format("bytes=%s-%s", new Object[]{Long.valueOf(start), end > 0 ? Long.valueOf(end) : ""}));
            }
            // Only runs when a host is given: redirects are turned off, and a 302 is followed by a
            // fresh download of its Location.
            if (!TextUtils.isEmpty(host)) {
                conn.setRequestProperty("Host", null);
                conn.setInstanceFollowRedirects(false);
                if (conn.getResponseCode() == 302) {
                    // The recursive call gets the original readTimeout, so a zero there again
                    // becomes the 2-minute default; the return still runs the finally block below.
                    download(conn.getHeaderField("Location"), out, readTimeout, cacheFile);
                    return;
                }
            }
            // getContentLength returns -1 when the server sends no length.
            int resContentLength = conn.getContentLength();
            // Lengths above 104857600 bytes (100 MiB), or unknown ones, are only reported, and the
            // download continues either way.
            if (resContentLength > 104857600) {
                LogDispatcher.reportDeferred("ks://resource/bug", "download", new Object[]{"length", Integer.valueOf(resContentLength), "url", conn.getURL().toString()});
            } else if (resContentLength <= 0) {
                LogDispatcher.reportDeferred("ks://resource/unknownLength", "download", new Object[]{"length", Integer.valueOf(resContentLength), "url", conn.getURL().toString()});
            }
            is = new BufferedInputStream(conn.getInputStream());
            // A generated name in the app's files directory keeps partial data away from cacheFile
            // until the copy is complete.
            tmp = new File(MainApplication.filesDir, ThreadUtils.generateId() + ".tmp");
            os = new FileOutputStream(tmp);
            // Copies 512 bytes at a time until read returns -1 at end of stream.
            byte[] buffer = new byte[512];
            while (true) {
                int cur = is.read(buffer);
                if (cur == -1) {
                    break;
                }
                os.write(buffer, 0, cur);
            }
            // Both streams are closed before the rename so that every byte is on disk and no
            // handle is still open on tmp.
            IoUtils.closeInput(is);
            IoUtils.closeOutput(os);
            // renameTo reports failure by returning false, which is turned into an IOException
            // here.
            if (!tmp.renameTo(cacheFile)) {
                throw new IOException("Fail to move downloaded file to " + cacheFile);
            }
        } catch (Throwable t) {
            // Removes the partial temporary file so failed downloads leave nothing behind.
            if (tmp != null && tmp.exists()) {
                tmp.delete();
            }
            // Wraps anything else, such as an IllegalStateException with message "x", as
            // IOException "java.lang.IllegalStateException:x" with the original as cause, so
            // callers only have to handle IOException.
            throw t instanceof IOException ? (IOException) t
                    : new IOException(t.getClass().getName() + ":" + t.getMessage(), t);
        } finally {
            // Runs after success, failure and the redirect return alike, releasing the sink, the
            // streams and the connection.
            IoUtils.closeQuietly(out);
            IoUtils.closeInput(is);
            if (conn != null) {
                IoUtils.disconnect(conn);
            }
            IoUtils.closeOutput(os);
        }
    }

    public static boolean isTransientNetworkError(Throwable e) {
        // Null is never treated as transient.
        if (e == null) {
            return false;
        }
        // Socket-level timeouts, resets, unknown hosts and missing responses count as transient.
        if ((e instanceof IOException) && ((e instanceof SocketTimeoutException) || (e instanceof ConnectTimeoutException) || (e instanceof SocketException) || (e instanceof UnknownHostException) || (e instanceof NoHttpResponseException))) {
            return true;
        }
        // ErrnoException is matched by simple class name, ignoring case, and its message must name
        // an errno in errnoPattern, so "connect failed: ECONNREFUSED" returns true.
        if (e.getClass().getSimpleName().equalsIgnoreCase("ErrnoException") && e.getMessage() != null && errnoPattern.matcher(e.getMessage()).find()) {
            return true;
        }
        return false;
    }
}
