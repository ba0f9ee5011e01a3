package com.velbeno.video.proxy.tools;

import java.io.IOException;

/**
 * The source answered with an unsuccessful http status.
 */
public final class ProxyHttpException extends IOException {

  public final int mResponseCode;

  public ProxyHttpException(int responseCode) {
    super("Http response code: " + responseCode);
    this.mResponseCode = responseCode;
  }
}
