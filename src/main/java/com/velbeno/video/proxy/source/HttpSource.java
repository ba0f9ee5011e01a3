/*
 * Streams an HTTP resource through OkHttp from a byte offset, as a download source for the cache.
 * open builds a GET request with provider headers, fixed headers, an optional Host header and a
 * Range header. It follows redirects itself, derives the total length from the status code and
 * keeps a buffered body stream, which read then drains until it returns -1. The current call and
 * stream are per-instance state: close cancels the call and closes the stream, and copy makes a
 * fresh unopened instance.
 */
package com.velbeno.video.proxy.source;

import android.text.TextUtils;

import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.IoUtils;
import com.velbeno.video.proxy.tools.ProxyHttpException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.HttpMethod;

/**
 * {@link Source} that uses http resource as source for {@link com.velbeno.video.proxy.cache.ProxyCache}.
 */
public final class HttpSource implements Source {

  public final String url;
  public final String host;
  private final HeadersProvider headersProvider;
  private final Map<String, String> headers;
  private final OkHttpClient client;
  /**
   * Replaced on each redirect hop, so close can cancel whichever request is in flight.
   */
  private Call call;
  /**
   * Null until open succeeds; read throws while it is null.
   */
  private InputStream inputStream;

  public HttpSource(OkHttpClient client, String url, String host, Map<String, String> headers, HeadersProvider headersProvider) {
    this.client = client;
    this.url = ThreadUtils.checkNotNull(url);
    this.host = host;
    this.headers = headers;
    this.headersProvider = headersProvider;
  }

  @Override
  public final int read(byte[] buffer) throws IOException {
    if (inputStream == null) {
      throw new IOException("Error reading data from " + url + ": connection is absent!");
    } else {
      return inputStream.read(buffer, 0, buffer.length);
    }
  }

  @Override
  public final SourceInfo open(long offset) throws IOException {
    HttpUrl httpUrl = HttpUrl.parse(url);
    Request.Builder builder = new Request.Builder().url(httpUrl);
    if (headersProvider != null) {
      Map<String, String> extraHeaders = headersProvider.getHeaders();
      for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
        builder.header(entry.getKey(), entry.getValue());
      }
    }
    // Fixed headers are set after provider headers, so a fixed header replaces a provider header
    // with the same name, since header() overwrites.
    if (headers != null) {
      for (Map.Entry<String, String> entry : headers.entrySet()) {
        builder.header(entry.getKey(), entry.getValue());
      }
    }
    if (!TextUtils.isEmpty(host)) {
      builder.header("Host", " " + host);
    }

    // Offset 0 sends no Range header, so the server answers with the whole body.
    if (offset > 0) {
      builder.header("Range", "bytes=" + offset + "-");
    }
    Request request = builder.build();
    call = client.newCall(request);
    Response response = followRedirects(call, 0);
    String mime = null;
    if (response.isSuccessful()) {
      // A 200 answer gives the full length. A 206 answer gives only the remaining bytes, so the
      // offset is added back: offset 1000 with content length 4000 gives 5000. Any other 2xx code
      // leaves the length at -1.
      long length = -1;
      mime = response.body().contentType() == null ? null : response.body().contentType().toString();
      if (response.code() == 200) {
        length = response.body().contentLength();
      } else if (response.code() == 206) {
        length = response.body().contentLength() + offset;
      }
      inputStream = new BufferedInputStream(response.body().byteStream(), 1024 * 64);
      // A 200 answer carries the whole resource, so the bytes before offset are skipped.
      if (response.code() == 200 && offset > 0) {
        skipFully(inputStream, offset);
      }
      return new SourceInfo(length, mime);
    } else {
      response.close();
      throw new ProxyHttpException(response.code());
    }
  }

  /**
   * Follows up to 20 redirect hops, replacing this.call on each one. It returns the first
   * non-redirect response or a redirect with no usable Location. A 307 or 308 on a method other
   * than GET or HEAD returns null.
   */
  private Response followRedirects(Call call, int followUps) throws IOException {
    Response response = null;
    while (true) {
      if (followUps > 20) {
        throw new ProtocolException("Too many follow-up requests: " + followUps);
      }
      response = call.execute();
      int responseCode = response.code();
      final String method = response.request().method();
      switch (responseCode) {
        case 300:
        case 301:
        case 302:
        case 303:
          break;
        case 307:
        case 308:
          // Only GET and HEAD requests follow these redirects
          if (!method.equals("GET") && !method.equals("HEAD")) {
            return null;
          }
          break;
        default:
          return response;
      }

      String location = response.header("Location");
      if (location == null) {
        return response;
      }

      HttpUrl redirectUrl = response.request().url().resolve(location);

      // Don't follow redirects to unsupported protocols.
      if (redirectUrl == null) {
        return response;
      }

      // For methods that carry a body, those OkHttp maps to GET become GET. PROPFIND keeps its
      // body, and the others keep their method without a body. Body headers are dropped unless the
      // method is PROPFIND.
      Request.Builder requestBuilder = response.request().newBuilder();
      if (HttpMethod.permitsRequestBody(method)) {
        boolean isPropfind = method.equals("PROPFIND");
        boolean redirectsToGet = HttpMethod.redirectsToGet(method);
        if (redirectsToGet) {
          requestBuilder.method("GET", (RequestBody) null);
        } else {
          RequestBody requestBody = response.request().body();
          requestBuilder.method(method, isPropfind ? requestBody : null);
        }
        if (!isPropfind) {
          requestBuilder.removeHeader("Transfer-Encoding");
          requestBuilder.removeHeader("Content-Length");
          requestBuilder.removeHeader("Content-Type");
        }
      }

      // Drop the custom Host header before following the redirect.
      requestBuilder.removeHeader("Host");
      // The redirect response is closed and the old call cancelled before the next call is built,
      // so the previous exchange is released.
      response.close();
      if (this.call != null) {
        this.call.cancel();
      }
      this.call = client.newCall(requestBuilder.url(redirectUrl).build());
      call = this.call;
      followUps++;
    }
  }

  /**
   * InputStream.skip may skip fewer bytes than asked, so this loops until count reaches 0 and
   * treats a zero or negative skip as failure.
   */
  private void skipFully(InputStream in, long count) throws IOException {
    while (count > 0) {
      long skipped = in.skip(count);
      if (skipped <= 0) {
        throw new IOException("Error skipping data from " + url);
      }
      count -= skipped;
    }
  }

  @Override
  public final void close() throws IOException {
    if (call != null) {
      call.cancel();
    }
    if (inputStream != null) {
      try {
        IoUtils.closeQuietly(inputStream);
      } catch (IllegalStateException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public final Source copy() {
    // The copy shares the client, headers and provider but has no call or stream until it is
    // opened.
    return new HttpSource(client, url, host, headers, headersProvider);
  }
}
