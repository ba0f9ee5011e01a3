package com.velbeno.video.proxy.tools;

import android.text.TextUtils;

import com.velbeno.video.proxy.ProxyRequest;
import com.velbeno.video.proxy.source.SourceInfo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the status line and headers of a proxy response: 200 for a whole resource, 206 with a
 * Content-Range for a range request.
 */
public final class ResponseHeaderWriter {

  private ResponseHeaderWriter() {
  }

  public static void write(OutputStream out, ProxyRequest request, SourceInfo sourceInfo) throws IOException {
    long length = sourceInfo.length;
    boolean lengthKnown = length >= 0;
    long contentLength = request.partial ? length - request.rangeOffset : length;
    StringBuilder headers = new StringBuilder()
        .append(request.partial ? "HTTP/1.1 206 PARTIAL CONTENT\n" : "HTTP/1.1 200 OK\n")
        .append("Accept-Ranges: bytes\n");
    if (lengthKnown) {
      headers.append("Content-Length: ").append(contentLength).append('\n');
    }
    if (lengthKnown && request.partial) {
      headers.append("Content-Range: bytes ").append(request.rangeOffset).append('-')
          .append(length - 1).append('/').append(length).append('\n');
    }
    if (!TextUtils.isEmpty(sourceInfo.mime)) {
      headers.append("Content-Type: ").append(sourceInfo.mime).append('\n');
    }
    headers.append('\n');
    out.write(headers.toString().getBytes("UTF-8"));
  }
}
