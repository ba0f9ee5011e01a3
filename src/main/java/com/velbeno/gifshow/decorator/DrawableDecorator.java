/*
 * Paints one of several drawables over the whole frame, cycling through the ids as the frame index
 * grows.
 */
package com.velbeno.gifshow.decorator;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public final class DrawableDecorator extends Decorator {
  private Resources resources;
  private String name;
  private int[] drawableIds;

  public DrawableDecorator(Resources resources, String name, int[] drawableIds) {
    this.resources = resources;
    this.name = name;
    this.drawableIds = drawableIds;
  }

  @Override public final String getName() {
    return name;
  }

  @Override public final void apply(Bitmap input, int index, int total) {
    // index >> 2 holds each drawable for four frames: with three ids, frames 8 to 11 use the third
    // and frame 12 wraps to the first. An empty array throws ArithmeticException.
    Drawable drawable = resources.getDrawable(drawableIds[(index >> 2) % drawableIds.length]);
    drawable.setBounds(0, 0, input.getWidth(), input.getHeight());
    Canvas c = new Canvas(input);
    drawable.draw(c);
  }
}
