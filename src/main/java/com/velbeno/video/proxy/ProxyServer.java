package com.velbeno.video.proxy;

import android.os.Handler;
import android.os.Looper;

import com.velbeno.utility.IoUtils;
import com.velbeno.utility.Log;
import com.velbeno.video.proxy.cache.FileCache;
import com.velbeno.video.proxy.source.CachedProxyTask;
import com.velbeno.video.proxy.source.HttpSource;
import com.velbeno.video.proxy.source.ProxyTask;
import com.velbeno.video.proxy.tools.ProxyCacheListener;
import com.velbeno.video.proxy.tools.ProxyCallback;
import com.velbeno.video.proxy.tools.ProxyUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local http server on the loopback that players read videos and music through: each proxy url
 * names a cache key and a source url. The source is fetched once into the cache file of the key,
 * and every request, whole or ranged, is served from that file as it fills.
 */
public final class ProxyServer {

  private static final String TAG = "ProxyServer";
  private static final String PROXY_HOST = "127.0.0.1";

  private final ProxyConfig config;
  private final Map<String, ProxyTask> tasks = new HashMap<>();
  private final Map<String, List<ProxyListener>> listeners = new HashMap<>();
  private final Handler handler = new Handler(Looper.getMainLooper());
  private ServerSocket serverSocket;
  private int port;

  public ProxyServer(ProxyConfig config) {
    this.config = config;
  }

  public synchronized void start() {
    if (isRunning()) {
      return;
    }
    try {
      final ServerSocket socket = new ServerSocket(0, 8, InetAddress.getByName(PROXY_HOST));
      serverSocket = socket;
      port = socket.getLocalPort();
      new Thread(new Runnable() {
        @Override
        public void run() {
          waitForRequests(socket);
        }
      }, "ProxyServer").start();
    } catch (IOException e) {
      Log.e(TAG, "Error starting proxy server", e);
    }
  }

  public synchronized void stop() {
    IoUtils.closeQuietly(serverSocket);
    serverSocket = null;
    synchronized (tasks) {
      for (ProxyTask task : tasks.values()) {
        task.release();
      }
      tasks.clear();
    }
  }

  public synchronized boolean isRunning() {
    return serverSocket != null && !serverSocket.isClosed();
  }

  /**
   * The url to play instead of url. While the proxy is disabled or stopped, url itself.
   */
  public synchronized String getProxyUrl(String url, String cacheKey) {
    if (!config.enabled || !isRunning()) {
      return url;
    }
    return "http://" + PROXY_HOST + ":" + port + "/" + ProxyUtils.encode(cacheKey) + "/" + ProxyUtils.encode(url);
  }

  public File getCacheFile(String cacheKey) {
    return new File(config.cacheRoot, config.fileNameGenerator.generate(cacheKey));
  }

  /**
   * True once the whole resource of the key is cached.
   */
  public boolean isCached(String cacheKey) {
    return getCacheFile(cacheKey).exists();
  }

  /**
   * Listeners are called on the main thread.
   */
  public void addListener(ProxyListener listener, String proxyUrl) {
    if (listener == null || proxyUrl == null) {
      return;
    }
    synchronized (listeners) {
      List<ProxyListener> list = listeners.get(proxyUrl);
      if (list == null) {
        list = new ArrayList<>();
        listeners.put(proxyUrl, list);
      }
      if (!list.contains(listener)) {
        list.add(listener);
      }
    }
  }

  public void removeListener(ProxyListener listener) {
    synchronized (listeners) {
      for (List<ProxyListener> list : listeners.values()) {
        list.remove(listener);
      }
    }
  }

  public void registerCacheListener(ProxyCacheListener listener, String proxyUrl) {
    addListener(listener, proxyUrl);
  }

  public void unregisterCacheListener(ProxyCacheListener listener) {
    removeListener(listener);
  }

  public void startProxy(ProxyCallback callback, String proxyUrl) {
    addListener(callback, proxyUrl);
  }

  /**
   * Stops the download behind the proxy url and closes its cache; what is cached stays.
   */
  public void removeCache(String proxyUrl) {
    ProxyTask task;
    synchronized (tasks) {
      task = tasks.remove(proxyUrl);
    }
    if (task != null) {
      task.release();
    }
  }

  private void waitForRequests(ServerSocket socket) {
    try {
      while (!socket.isClosed()) {
        final Socket client = socket.accept();
        config.executor.submit(new Runnable() {
          @Override
          public void run() {
            processSocket(client);
          }
        });
      }
    } catch (IOException e) {
      Log.d(TAG, "Proxy server stopped", e);
    }
  }

  private void processSocket(Socket socket) {
    try {
      ProxyRequest request = ProxyRequest.read(socket.getInputStream());
      String proxyUrl = "http://" + PROXY_HOST + ":" + socket.getLocalPort() + "/" + request.uri;
      getTask(proxyUrl, request.uri).writeResponse(request, socket);
    } catch (Throwable e) {
      Log.d(TAG, "Error processing request", e);
    } finally {
      IoUtils.closeQuietly(socket);
    }
  }

  private ProxyTask getTask(String proxyUrl, String uri) throws IOException {
    synchronized (tasks) {
      ProxyTask task = tasks.get(proxyUrl);
      // A task stopped by an error is replaced, so the next request tries the source again.
      if (task != null && !task.isRunning()) {
        task.release();
        task = null;
      }
      if (task == null) {
        int slash = uri.indexOf('/');
        String cacheKey = ProxyUtils.decode(uri.substring(0, slash));
        String url = ProxyUtils.decode(uri.substring(slash + 1));
        HttpSource source = new HttpSource(config.httpClient, url, null, null, config.headersProvider);
        ProxyUtils.putHttpSource(source);
        FileCache cache = new FileCache(getCacheFile(cacheKey), cacheKey, config.sourceInfoStorage, config.cachePolicy);
        task = new CachedProxyTask(config.sourceFactory.wrap(source), cache, false, new ProxyCacheInfo(url),
            new Dispatcher(proxyUrl));
        tasks.put(proxyUrl, task);
      }
      return task;
    }
  }

  /**
   * Hands each event of a task to the listeners of its proxy url, on the main thread.
   */
  private final class Dispatcher implements ProxyListener {
    private final String proxyUrl;

    Dispatcher(String proxyUrl) {
      this.proxyUrl = proxyUrl;
    }

    private void dispatch(final ProxyCacheInfo info, final Event event) {
      info.downloadStart = info.downloadOffset;
      info.downloadEnd = info.downloadOffset + info.downloadedBytes;
      info.downloadedSize = info.downloadedBytes;
      info.expectedSize = info.contentLength;
      info.totalSize = info.contentLength;
      final List<ProxyListener> targets;
      synchronized (listeners) {
        List<ProxyListener> list = listeners.get(proxyUrl);
        targets = list == null ? new ArrayList<ProxyListener>() : new ArrayList<>(list);
      }
      if (targets.isEmpty()) {
        return;
      }
      handler.post(new Runnable() {
        @Override
        public void run() {
          for (ProxyListener listener : targets) {
            event.send(listener);
          }
        }
      });
    }

    @Override
    public void onProgress(final long cachedBytes, final long totalBytes, final ProxyCacheInfo info) {
      dispatch(info, new Event() {
        @Override
        public void send(ProxyListener listener) {
          listener.onProgress(cachedBytes, totalBytes, info);
        }
      });
    }

    @Override
    public void onCompleted(final ProxyCacheInfo info) {
      dispatch(info, new Event() {
        @Override
        public void send(ProxyListener listener) {
          listener.onCompleted(info);
        }
      });
    }

    @Override
    public void onError(final Throwable error, final ProxyCacheInfo info) {
      dispatch(info, new Event() {
        @Override
        public void send(ProxyListener listener) {
          listener.onError(error, info);
        }
      });
    }

    @Override
    public void onCancelled(final ProxyCacheInfo info) {
      dispatch(info, new Event() {
        @Override
        public void send(ProxyListener listener) {
          listener.onCancelled(info);
        }
      });
    }
  }

  private interface Event {
    void send(ProxyListener listener);
  }
}
