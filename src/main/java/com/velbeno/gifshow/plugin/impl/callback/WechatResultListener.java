/*
 * Callback interface that receives a WechatResult through its single onResult method.
 */
package com.velbeno.gifshow.plugin.impl.callback;

public interface WechatResultListener {

  void onResult(WechatResult result);
}
