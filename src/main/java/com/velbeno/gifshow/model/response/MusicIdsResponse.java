package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The ids of music.
 */
public class MusicIdsResponse implements Serializable {
    private static final long serialVersionUID = -5836075095335754197L;

    @SerializedName("musicIds")
    public List<String> mMusicIds;
}
