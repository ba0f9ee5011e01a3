package com.velbeno.gifshow.upload;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.model.Music;

/**
 * The answer to an uploaded music file: the music as the server now lists it, and the reply as
 * it came, kept for later reads.
 */
public class UploadLocalMusicResult {
    @SerializedName("music")
    Music mUploadedMusic;
    transient String mOriginResponse;

    public Music getUploadedMusic() {
        return mUploadedMusic;
    }

    public void setOriginResponse(String originResponse) {
        mOriginResponse = originResponse;
    }
}
