package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The devices the account trusts.
 */
public class TrustDevicesResponse implements Serializable {
    private static final long serialVersionUID = 2678249350164121134L;

    @SerializedName("trustDevices")
    public List<TrustDevice> mTrustDevices;

    /** A device the account was used on, by the id and name that modifyName takes. */
    public static class TrustDevice implements Serializable {
        private static final long serialVersionUID = -6148210964032598421L;

        @SerializedName("trustDeviceId")
        public String mTrustDeviceId;
        @SerializedName("deviceName")
        public String mDeviceName;
    }
}
