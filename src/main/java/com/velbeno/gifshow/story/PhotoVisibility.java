package com.velbeno.gifshow.story;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public enum PhotoVisibility implements Serializable {
  @SerializedName("public")
  PUBLIC("true"),
  @SerializedName("private")
  PRIVATE("false"),
  @SerializedName("snapShow")
  STORY("snapShow")

  ;
  /**
   * Value sent as the visibility upload parameter; it differs from the Gson names above.
   */
  public final String mUploadParamValue;

  PhotoVisibility(String pvp) {
    mUploadParamValue = pvp;
  }
}
