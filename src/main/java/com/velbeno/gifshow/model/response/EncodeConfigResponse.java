package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.media.model.EncodeConfig;
import com.velbeno.gifshow.media.model.PhotoMovieEncodeConfig;

import java.io.Serializable;

/**
 * The encoder settings the server picked for this device.
 */
public class EncodeConfigResponse implements Serializable {
    private static final long serialVersionUID = 993783397243161898L;

    @SerializedName("encodeConfig")
    public EncodeConfig mEncodeConfig;
    @SerializedName("photoMovieEncodeConfig")
    public PhotoMovieEncodeConfig mPhotoMovieEncodeConfig;
}
