/*
 * Holds the title, url, package name and icon for one share entry.
 */
package com.velbeno.gifshow.share.misc;

import android.graphics.drawable.Drawable;

public final class ShareItem {
  public String title;

  public String url;

  public String packageName;

  public Drawable icon;
}
