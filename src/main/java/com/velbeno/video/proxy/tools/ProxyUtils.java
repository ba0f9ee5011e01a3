package com.velbeno.video.proxy.tools;

import com.velbeno.video.proxy.source.HttpSource;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Url coding of proxy paths, and the http source that fetches each source url.
 */
public final class ProxyUtils {

  private static final Map<String, HttpSource> SOURCES = new HashMap<>();

  private ProxyUtils() {
  }

  /**
   * The source that the proxy opened for this url, or null if none is open.
   */
  public static HttpSource getHttpSource(String url) {
    synchronized (SOURCES) {
      return SOURCES.get(url);
    }
  }

  public static void putHttpSource(HttpSource source) {
    synchronized (SOURCES) {
      SOURCES.put(source.url, source);
    }
  }

  public static void removeHttpSource(String url) {
    synchronized (SOURCES) {
      SOURCES.remove(url);
    }
  }

  public static String encode(String text) {
    try {
      return URLEncoder.encode(text, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("Error encoding url", e);
    }
  }

  public static String decode(String text) {
    try {
      return URLDecoder.decode(text, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("Error decoding url", e);
    }
  }
}
