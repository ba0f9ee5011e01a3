package com.velbeno.gifshow.webview;

import java.io.Serializable;

public class JsCallbackParams implements Serializable {
    @com.google.gson.a.c(a = "callback")
    public String mCallback;
}
