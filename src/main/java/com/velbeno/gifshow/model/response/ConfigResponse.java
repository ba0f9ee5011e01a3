package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The app config: where the resource packs are (url prefixes and file names) and some switches.
 */
public class ConfigResponse implements Serializable, Cloneable {
    private static final long serialVersionUID = 6841241380284937605L;

    @SerializedName("urlPrefixes")
    public List<String> mUrlPrefixes;
    @SerializedName("stickerUrlPrefixes")
    public List<String> mStickerUrlPrefixes;
    @SerializedName("defaultResource")
    public String mDefaultResource;
    @SerializedName("emojiResource")
    public String mEmojiResource;
    @SerializedName("magicEmojiResource")
    public String mMagicEmojiResource;
    @SerializedName("stickerResource")
    public String mStickerResource;
    @SerializedName("useKSPlayer")
    public boolean mUseKSPlayer;
    @SerializedName("originNameOn")
    public boolean mOriginNameOn;
    @SerializedName("autoOriginNameOn")
    public boolean mAutoOriginNameOn;
    @SerializedName("securityAppPackageNames")
    public List<String> mSecurityAppPackageNames;
    @SerializedName("disableFacebookSdkDevices")
    public List<String> mDisableFacebookSdkDevices;
    @SerializedName("uploadContactsInterval")
    public long mUploadContactsInterval;
    @SerializedName("uploadContactsPercentage")
    public float mUploadContactsPercentage;

    /**
     * The copy is shallow. The class implements Cloneable, so the catch should not run; if it
     * does, null is returned.
     */
    @Override
    public ConfigResponse clone() {
        try {
            return (ConfigResponse) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
