package com.velbeno.video.proxy;

import static com.velbeno.gifshow.TestLooper.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velbeno.gifshow.util.http.RetryPolicy;
import com.velbeno.video.proxy.cache.FileCache;
import com.velbeno.video.proxy.cache.FileNameGenerator;
import com.velbeno.video.proxy.cache.SizeLimitedCache;
import com.velbeno.video.proxy.cache.SourceInfoDatabase;
import com.velbeno.video.proxy.source.CachedProxyTask;
import com.velbeno.video.proxy.source.HttpSource;
import com.velbeno.video.proxy.tools.ProxyCallback;
import com.velbeno.video.proxy.tools.ProxyHttpException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The video cache proxy: plays a source through the loopback, caches it, serves ranges from the cache. */
@RunWith(RobolectricTestRunner.class)
public class ProxyServerTest {

  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private final MockWebServer source = new MockWebServer();
  private ProxyServer proxy;
  private File cacheDir;

  @Before
  public void setUp() throws Exception {
    source.start();
    cacheDir = folder.newFolder("video");
    // as MainApplication.getProxyServer builds it
    ProxyConfig.Builder builder = new ProxyConfig.Builder(RuntimeEnvironment.getApplication());
    proxy = new ProxyServer(new ProxyConfig(new OkHttpClient(), cacheDir, new FileNameGenerator(),
        new SourceInfoDatabase(builder.context), new ProxyConfig.DefaultSourceFactory(), new SizeLimitedCache(),
        new ProxyConfig.DefaultHeadersProvider(), Executors.newCachedThreadPool(), true));
    proxy.start();
  }

  @After
  public void tearDown() throws Exception {
    proxy.stop();
    source.shutdown();
  }

  @Test
  public void servesTheSourceThenARangeFromTheCache() throws Exception {
    byte[] video = new byte[300 * 1024];
    for (int i = 0; i < video.length; i++) {
      video[i] = (byte) (i * 31);
    }
    source.enqueue(new MockResponse().setHeader("Content-Type", "video/mp4").setBody(new Buffer().write(video)));
    String proxyUrl = proxy.getProxyUrl(source.url("/v/1.mp4").toString(), "photo1");
    assertTrue(proxyUrl.startsWith("http://127.0.0.1:"));
    final ProxyCacheInfo[] success = new ProxyCacheInfo[1];
    proxy.startProxy(new ProxyCallback() {
      @Override public void onSuccess(ProxyCacheInfo info) { success[0] = info; }
      @Override public void onCancel(ProxyCacheInfo info) { }
      @Override public void onFailure(Throwable error, ProxyCacheInfo info) { }
    }, proxyUrl);

    HttpURLConnection whole = (HttpURLConnection) new URL(proxyUrl).openConnection();
    assertEquals(200, whole.getResponseCode());
    assertArrayEquals(video, read(whole.getInputStream()));
    assertTrue(proxy.isCached("photo1"));
    assertEquals(video.length, proxy.getCacheFile("photo1").length());
    await(() -> success[0] != null);
    assertEquals(video.length, success[0].expectedSize);

    HttpURLConnection range = (HttpURLConnection) new URL(proxyUrl).openConnection();
    range.setRequestProperty("Range", "bytes=1000-");
    assertEquals(206, range.getResponseCode());
    assertEquals("bytes 1000-" + (video.length - 1) + "/" + video.length, range.getHeaderField("Content-Range"));
    assertArrayEquals(Arrays.copyOfRange(video, 1000, video.length), read(range.getInputStream()));
    assertEquals(1, source.getRequestCount());
  }

  @Test
  public void aDownloadResumedFromAServerThatIgnoresTheRangeKeepsTheCacheWhole() throws Exception {
    byte[] video = new byte[300 * 1024];
    new Random(3).nextBytes(video);
    // what an earlier, interrupted download of the same video left
    RandomAccessFile partial = new RandomAccessFile(proxy.getCacheFile("photo3").getPath() + ".download", "rw");
    partial.write(video, 0, 100 * 1024);
    partial.close();
    source.enqueue(new MockResponse().setBody(new Buffer().write(video)));
    String proxyUrl = proxy.getProxyUrl(source.url("/v/3.mp4").toString(), "photo3");

    HttpURLConnection whole = (HttpURLConnection) new URL(proxyUrl).openConnection();
    assertArrayEquals(video, read(whole.getInputStream()));
    assertEquals("bytes=102400-", source.takeRequest().getHeader("Range"));
    assertEquals(video.length, proxy.getCacheFile("photo3").length());
  }

  @Test
  public void aRangeBeyondTwoGibibytesIsAskedOfTheSourceAtItsOffset() throws Exception {
    source.enqueue(new MockResponse().setResponseCode(206).setHeader("Content-Type", "video/mp4").setBody("tail"));
    String proxyUrl = proxy.getProxyUrl(source.url("/v/4.mp4").toString(), "photo4");
    HttpURLConnection range = (HttpURLConnection) new URL(proxyUrl).openConnection();
    range.setRequestProperty("Range", "bytes=3221225472-");
    assertEquals(206, range.getResponseCode());
    assertEquals("tail", new String(read(range.getInputStream()), "UTF-8"));
    assertEquals("bytes=3221225472-", source.takeRequest().getHeader("Range"));
  }

  /** A task that served a far range straight from the source serves the next whole request through its cache. */
  @Test
  public void aTaskThatServedAFarRangeFromTheSourceServesTheNextRequestFromItsCache() throws Exception {
    byte[] video = new byte[300 * 1024];
    new Random(5).nextBytes(video);
    source.enqueue(new MockResponse().setResponseCode(206).setBody("tail"));
    source.enqueue(new MockResponse().setBody(new Buffer().write(video)));
    String url = source.url("/v/5.mp4").toString();
    CachedProxyTask task = new CachedProxyTask(new HttpSource(new OkHttpClient(), url, null, null, new ProxyConfig.DefaultHeadersProvider()),
        new FileCache(new File(cacheDir, "photo5"), "photo5", new SourceInfoDatabase(RuntimeEnvironment.getApplication()), new SizeLimitedCache()),
        false, new ProxyCacheInfo(url), new ProxyListener() {
          @Override public void onProgress(long cachedBytes, long totalBytes, ProxyCacheInfo info) { }
          @Override public void onCompleted(ProxyCacheInfo info) { }
          @Override public void onError(Throwable error, ProxyCacheInfo info) { }
          @Override public void onCancelled(ProxyCacheInfo info) { }
        });
    task.writeResponse(request("Range: bytes=3145728-\n"), socket(new ByteArrayOutputStream()));

    ByteArrayOutputStream whole = new ByteArrayOutputStream();
    task.writeResponse(request(""), socket(whole));
    byte[] response = whole.toByteArray();
    assertArrayEquals(video, Arrays.copyOfRange(response, response.length - video.length, response.length));
    task.release();
  }

  private static ProxyRequest request(String headers) throws Exception {
    return ProxyRequest.read(new ByteArrayInputStream(("GET /v HTTP/1.1\n" + headers + "\n").getBytes("UTF-8")));
  }

  private static Socket socket(final OutputStream out) {
    return new Socket() {
      @Override public OutputStream getOutputStream() { return out; }
    };
  }

  @Test
  public void aFailingSourceReachesTheCallbackAsARetryableHttpError() throws Exception {
    // the client asks again when the proxy closes the connection unanswered
    source.enqueue(new MockResponse().setResponseCode(404));
    source.enqueue(new MockResponse().setResponseCode(404));
    String proxyUrl = proxy.getProxyUrl(source.url("/v/2.mp4").toString(), "photo2");
    final Throwable[] failure = new Throwable[1];
    proxy.startProxy(new ProxyCallback() {
      @Override public void onSuccess(ProxyCacheInfo info) { }
      @Override public void onCancel(ProxyCacheInfo info) { }
      @Override public void onFailure(Throwable error, ProxyCacheInfo info) { failure[0] = error; }
    }, proxyUrl);
    try {
      ((HttpURLConnection) new URL(proxyUrl).openConnection()).getResponseCode();
    } catch (java.io.IOException expected) {
      // the proxy closes the connection without an answer
    }
    await(() -> failure[0] != null);
    assertEquals(404, ((ProxyHttpException) failure[0]).mResponseCode);
    assertTrue(RetryPolicy.shouldRetry(failure[0]));
    assertFalse(proxy.isCached("photo2"));
  }

  @Test
  public void theSizeLimitDropsTheOldestFiles() throws Exception {
    File old = sparse("old", 60);
    old.setLastModified(System.currentTimeMillis() - 60000);
    File kept = sparse("kept", 30);
    kept.setLastModified(System.currentTimeMillis() - 30000);
    File fresh = sparse("fresh", 30);
    new SizeLimitedCache().onFileCached(fresh);
    assertFalse(old.exists());
    assertTrue(kept.exists() && fresh.exists());
  }

  private File sparse(String name, int megabytes) throws Exception {
    File file = new File(cacheDir, name);
    RandomAccessFile data = new RandomAccessFile(file, "rw");
    data.setLength(megabytes * 1024L * 1024L);
    data.close();
    return file;
  }

  private static byte[] read(InputStream in) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    int n;
    while ((n = in.read(buffer)) != -1) {
      out.write(buffer, 0, n);
    }
    in.close();
    return out.toByteArray();
  }
}
