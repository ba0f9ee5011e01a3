/*
 * Holds one int index, fixed at construction.
 */
package com.velbeno.gifshow.activity.preview.a;

public final class IndexHolder {
  public final int index;

  public IndexHolder(int index) {
    this.index = index;
  }
}
