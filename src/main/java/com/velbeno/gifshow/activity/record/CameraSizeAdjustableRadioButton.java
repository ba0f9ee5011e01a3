/*
 * Radio button that draws its own button drawable centred at the bottom instead of in the standard
 * slot. setButtonDrawable keeps the real drawable and hands super a transparent one, and onDraw
 * paints the kept drawable after the normal content.
 */
package com.velbeno.gifshow.activity.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.velbeno.gifshow.widget.SizeAdjustableRadioButton;

public class CameraSizeAdjustableRadioButton extends SizeAdjustableRadioButton
{
  private Drawable buttonDrawable;

  public CameraSizeAdjustableRadioButton(Context context)
  {
    super(context);
  }

  public CameraSizeAdjustableRadioButton(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public CameraSizeAdjustableRadioButton(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  // Draws the button drawable centered horizontally at the bottom edge.
  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if (this.buttonDrawable != null)
    {
      // Copying the drawable state lets checked or pressed variants show.
      this.buttonDrawable.setState(getDrawableState());
      int drawableHeight = this.buttonDrawable.getIntrinsicHeight();
      int drawableWidth = this.buttonDrawable.getIntrinsicWidth();
      // Example: width 100, height 60 and a 24x8 drawable give left 38 and top 52, so the bounds
      // are (38, 52, 62, 60).
      int left = (getWidth() - drawableWidth) / 2;
      int top = getHeight() - drawableHeight;
      this.buttonDrawable.setBounds(left, top, left + drawableWidth, top + drawableHeight);
      this.buttonDrawable.draw(canvas);
    }
  }

  @Override
  public void setButtonDrawable(Drawable drawable)
  {
    // The real drawable is kept here, and super gets a fully transparent ColorDrawable, so the
    // default slot draws nothing.
    this.buttonDrawable = drawable;
    super.setButtonDrawable(new ColorDrawable(0));
  }
}
