package com.velbeno.video.proxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A request that the player sent to the proxy: its path and the start of its range, if any.
 */
public final class ProxyRequest {

  private static final Pattern RANGE_HEADER = Pattern.compile("[R,r]ange:[ ]?bytes=(\\d*)-");
  private static final Pattern URL = Pattern.compile("GET /(.*) HTTP");

  public final String uri;
  public final long rangeOffset;
  public final boolean partial;

  ProxyRequest(String request) {
    Matcher range = RANGE_HEADER.matcher(request);
    long offset = -1;
    if (range.find()) {
      offset = Long.parseLong(range.group(1));
    }
    this.rangeOffset = Math.max(0, offset);
    this.partial = offset >= 0;
    Matcher url = URL.matcher(request);
    if (!url.find()) {
      throw new IllegalArgumentException("Invalid request `" + request + "`: url not found!");
    }
    this.uri = url.group(1);
  }

  public static ProxyRequest read(InputStream inputStream) throws IOException {
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
    StringBuilder request = new StringBuilder();
    String line;
    while ((line = reader.readLine()) != null && line.length() > 0) {
      request.append(line).append('\n');
    }
    return new ProxyRequest(request.toString());
  }
}
