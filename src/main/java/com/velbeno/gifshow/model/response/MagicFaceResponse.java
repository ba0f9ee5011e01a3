package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.camera.model.MagicEmoji;

import java.io.Serializable;
import java.util.List;

/**
 * The magic faces that can be sent as gifts.
 */
public class MagicFaceResponse implements Serializable {
    private static final long serialVersionUID = -4931882157417264540L;

    @SerializedName("magicFaces")
    public List<MagicEmoji.MagicFace> mMagicFaces;
}
