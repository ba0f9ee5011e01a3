package com.velbeno.gifshow.model.response;

import com.google.gson.annotations.SerializedName;
import com.velbeno.gifshow.model.Advertisement;

import java.io.Serializable;
import java.util.List;

/**
 * The ads to show.
 */
public class AdsResponse implements Serializable {
    private static final long serialVersionUID = 5618307407946589046L;

    @SerializedName("ads")
    public List<Advertisement> mAdvertisements;
}
