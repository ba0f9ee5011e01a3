package com.velbeno.gifshow.webview.jsmodel.system;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * getDeviceInfo 的结果
 */
public class JsDeviceInfoResult implements Serializable {
    @SerializedName("result")
    public final int mResult = 1;

    @SerializedName("data")
    public DeviceInfo mDeviceInfo;

    public static class DeviceInfo implements Serializable {
        @SerializedName("appVersion")
        public String mAppVersion;
        @SerializedName("manufacturer")
        public String mManufacturer;
        @SerializedName("model")
        public String mModel;
        @SerializedName("systemVersion")
        public String mSystemVersion;
        @SerializedName("UUID")
        public String mUUID;
        @SerializedName("locale")
        public String mLocale;
        @SerializedName("networkType")
        public String mNetworkType;
        @SerializedName("screenWidth")
        public int mScreenWidth;
        @SerializedName("screenHeight")
        public int mScreenHeight;
    }
}
