package com.velbeno.gifshow.model.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A city or province by its code. Two entries are equal when their codes are.
 */
public class CityCodeResponse implements Serializable {
    private static final long serialVersionUID = -6913004683126373725L;
    @SerializedName("cityCode")
    public String mCityCode;
    @SerializedName("cityName")
    public String mCityName;

    public CityCodeResponse(String cityCode) {
        this.mCityCode = cityCode;
    }

    public CityCodeResponse(String cityCode, String cityName) {
        this.mCityCode = cityCode;
        this.mCityName = cityName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CityCodeResponse && TextUtils.equals(mCityCode, ((CityCodeResponse) o).mCityCode);
    }

    @Override
    public int hashCode() {
        return mCityCode == null ? 0 : mCityCode.hashCode();
    }
}
