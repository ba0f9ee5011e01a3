/*
 * Serializable holder for a music category's id, name and type string, read from the JSON keys id,
 * name and type.
 */
package com.velbeno.gifshow.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MusicCategory implements Serializable {
    private static final long serialVersionUID = 5270994101992053224L;
    @SerializedName("id")
    public long mId;
    @SerializedName("name")
    public String mName;
    @SerializedName("type")
    public String mType;
}
