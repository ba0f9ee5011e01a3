package com.velbeno.gifshow.webview;

import java.io.Serializable;

public final class JsSuccessResult implements Serializable {
    @com.google.gson.a.c(a = "result")
    public final int mResult = 1;
}
