/*
 * Mutable record pairing a string key, a text label, a bitmap and an integer position; the
 * constructor only assigns the four public fields.
 */
package com.velbeno.gifshow.magicemoji.model;

import android.graphics.Bitmap;

/**
 * 带有简单文字的图标
 */
public final class LabeledIcon {
  public LabeledIcon(String key, CharSequence label, Bitmap icon, int position) {
    this.key = key;
    this.label = label;
    this.icon = icon;
    this.position = position;
  }

  public String key;
  public CharSequence label;
  public Bitmap icon;
  public int position;
}
