package com.velbeno.gifshow.upload;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to an uploaded music clip: the id the server gave it.
 */
public class UgsUploadResult {
    @SerializedName("musicId")
    public String mMusicId;
}
