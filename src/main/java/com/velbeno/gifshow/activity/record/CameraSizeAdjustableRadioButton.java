package com.velbeno.gifshow.activity.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.velbeno.gifshow.widget.SizeAdjustableRadioButton;

/**
 * A radio button whose button drawable is drawn by onDraw instead of by the framework.
 */
public class CameraSizeAdjustableRadioButton extends SizeAdjustableRadioButton
{
  /**
   * Keep this without an initializer: one would run after the super constructor and erase a value
   * set through setButtonDrawable there.
   */
  private Drawable buttonDrawable;

  public CameraSizeAdjustableRadioButton(Context paramContext)
  {
    super(paramContext);
  }

  public CameraSizeAdjustableRadioButton(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public CameraSizeAdjustableRadioButton(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }

  // Draws the button drawable centered horizontally at the bottom edge.
  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    super.onDraw(paramCanvas);
    if (this.buttonDrawable != null)
    {
      this.buttonDrawable.setState(getDrawableState());
      // With width 100, height 60 and a 40x20 drawable, the bounds are (30, 40, 70, 60).
      int i = this.buttonDrawable.getIntrinsicHeight();
      int j = this.buttonDrawable.getIntrinsicWidth();
      int k = (getWidth() - j) / 2;
      int m = getHeight() - i;
      this.buttonDrawable.setBounds(k, m, k + j, m + i);
      this.buttonDrawable.draw(paramCanvas);
    }
  }

  @Override
  public void setButtonDrawable(Drawable paramDrawable)
  {
    this.buttonDrawable = paramDrawable;
    // A transparent ColorDrawable replaces the drawable in the usual slot, so it is drawn only
    // once, by onDraw.
    super.setButtonDrawable(new ColorDrawable(0));
  }
}
