/*
 * Holds a short-link reply that Gson fills from the JSON keys result and shortlink. Equality
 * covers both fields, and clone gives a shallow copy.
 */
package com.velbeno.gifshow.share.misc;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ShortUrlResponse implements Serializable, Cloneable {

  @SerializedName("result")
  public int mResult;

  @SerializedName("shortlink")
  public String mShortlink;

  @Override
  public ShortUrlResponse clone() {
    ShortUrlResponse shortUrlResponse;
    try {
      shortUrlResponse = (ShortUrlResponse) super.clone();
    } catch (CloneNotSupportedException e) {
      shortUrlResponse = null;
    }
    return shortUrlResponse;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof ShortUrlResponse)) return false;
    // TextUtils.equals treats two null links as equal, so two responses with null links and the
    // same mResult compare equal.
    return TextUtils.equals(mShortlink, ((ShortUrlResponse) o).mShortlink) &&  ((ShortUrlResponse) o).mResult == mResult;
  }

  @Override
  public int hashCode() {
    // Stays consistent with equals. For example, mResult 1 with a null link gives 31 * 1 + 0 = 31.
    return 31 * mResult + (mShortlink == null ? 0 : mShortlink.hashCode());
  }
}
