/*
 * Sizes an ImageView so its width stays ratio times its height, with optional caps on width and
 * height. The ratio and caps come from XML attributes at construction or from the setters. On each
 * layout pass, onMeasure first picks which side to derive from the other, based on which measure
 * specs are fixed. It then shrinks both sides to respect each cap while keeping the ratio, and
 * hands the final sizes to ImageView's own measurement.
 */
package com.velbeno.gifshow.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velbeno.gifshow.AppResources;

public class ImageViewRatioExtension extends ImageView {
    /**
     * Width divided by height, so 1.0 gives a square. A ratio of 0 makes the width/ratio division
     * yield infinity, which the int cast turns into Integer.MAX_VALUE.
     */
    private float ratio = 1.0f;
    /**
     * Integer.MAX_VALUE means no cap, and onMeasure also ignores caps of zero or less.
     */
    private int maxWidth = Integer.MAX_VALUE, maxHeight = Integer.MAX_VALUE;

    public ImageViewRatioExtension(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public ImageViewRatioExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public ImageViewRatioExtension(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Without an AttributeSet the field defaults stay, as with the one-argument constructor.
        if (context == null || attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.StyleableResources.ratioimage, defStyle, 0);
        this.ratio = typedArray.getFloat(AppResources.StyleableResources.ratioimage_ratio, 1.0f);
        this.maxWidth = typedArray.getDimensionPixelSize(AppResources.StyleableResources.ratioimage_ratioMaxWidth, Integer.MAX_VALUE);
        this.maxHeight = typedArray.getDimensionPixelSize(AppResources.StyleableResources.ratioimage_ratioMaxHeight, Integer.MAX_VALUE);
        typedArray.recycle();
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        // The new ratio applies on the layout pass this requests.
        requestLayout();
    }

    @Override
    public void setMaxHeight(int max) {
        this.maxHeight = max;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int mode2 = MeasureSpec.getMode(widthMeasureSpec);
        int measuredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // keep the width/height ratio unless both sizes are fixed, then clamp to the max sizes
        if (mode != MeasureSpec.EXACTLY || mode2 != MeasureSpec.EXACTLY) {
            // Height fixed and width free, so the width follows the height: height 200 with ratio
            // 1.5 gives (int)(300 + 0.5) = 300.
            if (mode == MeasureSpec.EXACTLY) {
                measuredWidth = (int) ((((float) measuredHeight) * this.ratio) + 0.5f);
            } else if (mode2 != MeasureSpec.EXACTLY && ((float) measuredWidth) > ((float) measuredHeight) * this.ratio) {
                // Neither side is fixed and the width is wider than the height allows, so the
                // width shrinks to fit: 400×200 at ratio 1.5 becomes 300×200.
                measuredWidth = (int) ((((float) measuredHeight) * this.ratio) + 0.5f);
            } else {
                // Width fixed, or width no wider than the ratio allows, so the height follows the
                // width: width 300 at ratio 1.5 gives 200.
                measuredHeight = (int) ((((float) measuredWidth) / this.ratio) + 0.5f);
            }
        }
        // The cap applies only when the ratio-kept width at the capped height is smaller than the
        // current width, so both sides shrink together: 300×200 with maxHeight 100 at ratio 1.5
        // becomes 150×100.
        if (this.maxHeight > 0 && this.maxHeight < measuredHeight) {
            int scaledWidth = (int) ((((float) this.maxHeight) * this.ratio) + 0.5f);
            if (scaledWidth < measuredWidth) {
                measuredHeight = this.maxHeight;
                measuredWidth = scaledWidth;
            }
        }
        // The width cap runs after the height cap and sees its result, shrinking both sides the
        // same way.
        if (this.maxWidth > 0 && this.maxWidth < measuredWidth) {
            int scaledHeight = (int) ((((float) this.maxWidth) / this.ratio) + 0.5f);
            if (scaledHeight < measuredHeight) {
                measuredHeight = scaledHeight;
                measuredWidth = this.maxWidth;
            }
        }
        // The computed pair is passed to ImageView's onMeasure as new measure specs, so its own
        // sizing works within them.
        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, 1073741824), MeasureSpec.makeMeasureSpec(measuredHeight, 1073741824));
    }
}
