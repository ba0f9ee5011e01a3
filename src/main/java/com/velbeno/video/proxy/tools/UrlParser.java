package com.velbeno.video.proxy.tools;

import android.net.Uri;

/**
 * Splits a url into the parts that logs report.
 */
public final class UrlParser {

  public final String host;

  private UrlParser(String host) {
    this.host = host;
  }

  /**
   * A null or unparsable url gives a null host.
   */
  public static UrlParser parse(String url) {
    return new UrlParser(url == null ? null : Uri.parse(url).getHost());
  }
}
