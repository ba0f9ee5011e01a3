package com.velbeno.gifshow.webview.jsmodel.system;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.webview.JsCallbackParams;

/**
 * hasInstalledApp 的参数：应用包名
 */
public class JsAppIdentifierParams extends JsCallbackParams {
    @SerializedName("identifier")
    public String mIdentifier;
}
