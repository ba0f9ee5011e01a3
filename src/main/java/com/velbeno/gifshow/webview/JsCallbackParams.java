/*
 * Gson model for a bridge call's parameters; the JSON key "callback" maps to mCallback.
 */
package com.velbeno.gifshow.webview;

import java.io.Serializable;

public class JsCallbackParams implements Serializable {
    @com.google.gson.annotations.SerializedName(value = "callback")
    public String mCallback;
}
