/*
 * Paints a view either in one solid color or as a series of colored horizontal segments, each
 * spanning the full height from its start to its end pixel. setData replaces the color and the
 * segment list and invalidates, and onDraw then paints whichever form the current list calls for.
 */
package com.velbeno.gifshow.widget.adv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MultiPartColorView extends FrameLayout {
  public static final class ColorSegment implements Cloneable {
    public int start;
    public int end;
    public int color;

    public final ColorSegment copy() {
      return new ColorSegment(start, end, color);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
      return copy();
    }

    public ColorSegment(int start,
                        int end,
                        int color) {
      this.start = start;
      this.end = end;
      this.color = color;
    }
  }

  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int color;
  private int width;
  private double ratio;
  private List<ColorSegment> parts = new ArrayList();

  public MultiPartColorView(Context context) {
    this(context, null);
  }

  public MultiPartColorView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MultiPartColorView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // A FrameLayout skips onDraw by default as a ViewGroup; clearing that flag lets the fill and
    // segments paint.
    setWillNotDraw(false);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // A null or empty list paints the whole measured area in the single stored color.
    if (parts == null || parts.isEmpty()) {
      paint.setColor(color);
      canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), paint);
    } else {
      for (ColorSegment segment : parts) {
        // Segments are painted in list order, so a later one covers an earlier one where they
        // overlap; start 10, end 40 fills x 9 to 40.
        paint.setColor(segment.color);
        // 左边多画一个像素
        canvas.drawRect(Math.max(0, segment.start - 1), 0, segment.end, getMeasuredHeight(), paint);
      }
    }
  }

  public final void setData(int pxPerSecond,
                            int seekFrameWidth,
                            double gap,
                            List<ColorSegment> parts) {
    // A null list becomes an empty one, so the next draw is a single solid fill.
    if (parts == null) {
      parts = new ArrayList();
    }

    // The first argument becomes the fill color; QRangeView passes a style color here.
    this.color = pxPerSecond;
    this.ratio = gap;
    this.width = seekFrameWidth;
    this.parts = parts;
    invalidate();
  }
}
