/*
 * A menu entry read through Gson: a title, an integer type, and whether a detail view is required.
 */
package com.velbeno.gifshow.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MenuInfo implements Serializable {
    private static final long serialVersionUID = 3143424841960071236L;
    @SerializedName("needDetail")
    public boolean mNeedDetail;
    @SerializedName("title")
    public String mTitle;
    @SerializedName("type")
    public int mType;
}
