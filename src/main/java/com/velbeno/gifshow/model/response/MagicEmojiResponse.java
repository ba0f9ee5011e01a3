package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.camera.model.MagicEmoji;

import java.io.Serializable;
import java.util.List;

/**
 * The magic face groups that can be used.
 */
public class MagicEmojiResponse implements Serializable, Cloneable {
    private static final long serialVersionUID = 122491743536802526L;

    @SerializedName("magicFaces")
    public List<MagicEmoji> mMagicEmojis;

    /** A shallow copy; null if copying fails, which Cloneable rules out. */
    @Override
    public MagicEmojiResponse clone() {
        try {
            return (MagicEmojiResponse) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
