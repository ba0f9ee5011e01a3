/*
 * Base for per-frame effects: apply receives the frame index and total; release frees resources.
 */
package com.velbeno.gifshow.decorator;

import android.graphics.Bitmap;

public abstract class Decorator {

  public abstract void apply(Bitmap input, int index, int total);

  public abstract String getName();

  public void release() {
  //do nothing;
  }
}
