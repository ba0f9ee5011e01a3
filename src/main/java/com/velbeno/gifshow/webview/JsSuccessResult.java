/*
 * Gson success reply whose "result" field is always 1.
 */
package com.velbeno.gifshow.webview;

import java.io.Serializable;

public final class JsSuccessResult implements Serializable {
    @com.google.gson.annotations.SerializedName(value = "result")
    public final int mResult = 1;
}
