package com.velbeno.gifshow.webview.jsmodel.component;

import com.velbeno.gifshow.webview.JsCallbackParams;

/**
 * captureCertVideo 的参数
 */
public class JsVideoCaptureParams extends JsCallbackParams {
}
