/*
 * Mutable result record holding success, cancellation, error code and message, plus untyped data.
 */
package com.velbeno.gifshow.plugin.impl.callback;

public final class WechatResult {

  public boolean cancelled;
  public int errorCode;
  public String errorMessage;
  public Object data;
  public boolean success;
}
