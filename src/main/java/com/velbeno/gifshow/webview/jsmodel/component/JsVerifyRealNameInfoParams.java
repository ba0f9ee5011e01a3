package com.velbeno.gifshow.webview.jsmodel.component;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.webview.JsCallbackParams;

import java.io.Serializable;

/**
 * verifyRealNameInfo 的参数：页面填好的实名信息
 */
public class JsVerifyRealNameInfoParams extends JsCallbackParams {
    @SerializedName("inputData")
    public InputData mInputData;

    public static class InputData implements Serializable {
        @SerializedName("result")
        public int mResult;
        @SerializedName("name")
        public String mName;
        @SerializedName("idCard")
        public String mIdCard;
    }
}
