/*
 * Adapts an OkHttp client to FileDownloader's connection interface, so the downloader can add
 * headers, choose a method, make one blocking call and read the status, headers and body stream.
 * Headers and method build up in a single Request.Builder. The Request is built on first need by
 * execute() or getRequestHeaderFields(), and the Response is kept from execute() until ending()
 * closes its body and clears both. The nested creator builds one OkHttpClient on its first
 * create() and passes that same client to every connection it makes afterwards.
 */
package com.velbeno.download;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.velbeno.utility.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Connection wrapper over OkHttp. The request is set lazily and kept until ending() resets it.
 * Reading the body or status before execute() has run throws IllegalStateException.
 */
public final class OkHttpConnection implements com.liulishuo.filedownloader.connection.FileDownloadConnection {
  private Response response;
  private Request request;
  private final Request.Builder requestBuilder;
  private final OkHttpClient client;

  OkHttpConnection(final String url, final OkHttpClient client) {
    this(new Request.Builder().url(url), client);
  }

  private OkHttpConnection(final Request.Builder requestBuilder, final OkHttpClient client) {
    this.requestBuilder = requestBuilder;
    this.client = client;
  }

  @Override
  public final void addHeader(final String name, final String value) {
    // Headers go into the builder, so any header added after the request has been built is not
    // sent until ending() clears the cached request.
    requestBuilder.addHeader(name, value);
  }

  @Override
  public final InputStream getInputStream() throws IOException {
    // Fails fast if execute() has not run or ending() has cleared the response.
    if (response == null) throw new IllegalStateException("Please invoke #execute first!");
    return response.body().byteStream();
  }

  @Override
  public final Map<String, List<String>> getRequestHeaderFields() {
    // The request is created only once and reused until ending() sets it back to null.
    if (request == null) request = requestBuilder.build();
    return request.headers().toMultimap();
  }

  @Override
  public final Map<String, List<String>> getResponseHeaderFields() {
    // Before execute() runs, this returns null instead of throwing, unlike getInputStream() and
    // getResponseCode().
    return response == null ? null : response.headers().toMultimap();
  }

  @Override
  public final String getResponseHeaderField(final String name) {
    // For Content-Disposition the real header is returned only if FileDownloader can parse a file
    // name from it; otherwise a made-up "attachment; filename=..." value is returned, based on the
    // last URL path segment.
    if ("Content-Disposition".equals(name)) {
      String fileName = "";
      // Any exception here, including a null response before execute(), leaves fileName empty and
      // falls through to the made-up header.
      try {
        if (!android.text.TextUtils.isEmpty(
            com.liulishuo.filedownloader.util.FileDownloadUtils.parseContentDisposition(response.header(name)))) {
          return response.header(name);
        }
        final List<String> pathSegments = response.request().url().pathSegments();
        fileName = pathSegments.get(pathSegments.size() - 1);
      } catch (Exception ignored) {
      }
      final StringBuilder stringBuilder = new StringBuilder("attachment; filename=\"");
      // This recursive call takes the else branch, so it reads the plain Content-Type header or
      // gets null.
      final String contentType = getResponseHeaderField("Content-Type");
      final String extension = StringUtils.getFileExtension(fileName);
      // If the content type is known but the name has no extension, the whole name is replaced by
      // the current time in ms plus the extension MimeTypeMap gives for that type, or .apk if
      // there is none; e.g. a name "file" with type image/png becomes "<millis>.png".
      if (!TextUtils.isEmpty(contentType) && TextUtils.isEmpty(extension)) {
        final String extensionOfType =
            MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
        fileName =
            System.currentTimeMillis()
                + (TextUtils.isEmpty(extensionOfType) ? ".apk" : "." + extensionOfType);
      } else if (TextUtils.isEmpty(fileName)) {
        // With no content type and no name at all, the name is the current time in ms plus .apk.
        fileName = System.currentTimeMillis() + ".apk";
      }
      return stringBuilder.append(fileName).append("\"").toString();
    } else {
      return response == null ? null : response.header(name);
    }
  }

  @Override
  public final void execute() throws IOException {
    // Reuses the request if getRequestHeaderFields() already built it.
    if (request == null) request = requestBuilder.build();
    // A blocking call; an IOException from OkHttp goes straight to the downloader.
    response = client.newCall(request).execute();
  }

  @Override
  public final int getResponseCode() throws IOException {
    if (response == null) throw new IllegalStateException("Please invoke #execute first!");
    return response.code();
  }

  @Override
  public final void ending() {
    // Closing the body releases the connection, and clearing both fields makes the next execute()
    // build a fresh request from the same builder.
    if (response != null && response.body() != null) response.body().close();
    request = null;
    response = null;
  }

  @Override
  public final boolean dispatchAddResumeOffset(final String etag, final long offset) {
    // The downloader then sends the Range header itself.
    return false;
  }

  @Override
  public final boolean setRequestMethod(final String method) {
    // OkHttp accepts a null body for methods such as GET and HEAD, but throws for methods that
    // require a body; returning true tells the downloader the method was applied.
    requestBuilder.method(method, null);
    return true;
  }

  /**
   * Creates connections that share one lazily built client.
   */
  public static class OkHttpConnectionCreator implements com.liulishuo.filedownloader.util.FileDownloadHelper.ConnectionCreator {
    private OkHttpClient.Builder clientBuilder;
    private OkHttpClient client;

    public OkHttpConnectionCreator() {}

    public OkHttpConnectionCreator(final OkHttpClient.Builder clientBuilder) {
      this.clientBuilder = clientBuilder;
    }

    @Override
    public final com.liulishuo.filedownloader.connection.FileDownloadConnection create(final String url) throws IOException {
      // Double-checked lazy build under a class-level lock, so simultaneous first calls build one
      // client. The optional builder is dropped once used; without one, a default OkHttpClient is
      // used.
      if (client == null)
        synchronized (OkHttpConnectionCreator.class) {
          if (client == null) {
            client = clientBuilder != null ? clientBuilder.build() : new OkHttpClient();
            clientBuilder = null;
          }
        }
      return new OkHttpConnection(url, client);
    }
  }
}
