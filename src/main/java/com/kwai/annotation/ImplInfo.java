/*
 * Serializable pair of a class name and a minimum SDK level, set once in the constructor and
 * mapped by Gson to the JSON keys className and minSdk.
 */
package com.kwai.annotation;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImplInfo implements Serializable{
    @SerializedName("className") private String mClassName;
    @SerializedName("minSdk") private int mMinSdk;

    public ImplInfo(String className, int minSdk) {
        mClassName = className;
        mMinSdk = minSdk;
    }

    public String getClassName() {
        return mClassName;
    }

    public int getMinSdk() {
        return mMinSdk;
    }
}
