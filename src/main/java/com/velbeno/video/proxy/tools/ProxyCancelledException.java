package com.velbeno.video.proxy.tools;

import java.io.IOException;

/**
 * The download was cancelled while data was still arriving.
 */
public final class ProxyCancelledException extends IOException {

  public ProxyCancelledException(String message) {
    super(message);
  }
}
