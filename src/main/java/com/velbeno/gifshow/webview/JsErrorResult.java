/*
 * Gson error reply for a bridge call, serialized as "result" and "error_msg". The second
 * constructor reads the message from a string resource through the application instance.
 */
package com.velbeno.gifshow.webview;

import com.velbeno.gifshow.MainApplication;

import java.io.Serializable;

public final class JsErrorResult implements Serializable {
    @com.google.gson.annotations.SerializedName(value = "result")
    public final int mResult;

    @com.google.gson.annotations.SerializedName(value = "error_msg")
    public final String mErrorMsg;

    public JsErrorResult(int result, String errMsg) {
        mResult = result;
        mErrorMsg = errMsg;
    }

    public JsErrorResult(int result, int errMsgId) {
        this(result, MainApplication.getInstance().getString(errMsgId));
    }
}
