package com.velbeno.gifshow.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A channel of a music category.
 */
public class Channel implements Serializable {
    private static final long serialVersionUID = 7923477637758306655L;

    @SerializedName("id")
    public long mId;
    @SerializedName("name")
    public String mName;
}
