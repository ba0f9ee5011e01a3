/*
 * Shrinks a TextView's text so it fits the view, for a view that forwards onSizeChanged and
 * onLayout here. Settings come from the SizeAdjustableTextView attributes, and nothing is resized
 * unless textSizeAdjustable is set. With textSizeAdjustWithHeight, the size steps down one pixel
 * at a time from the original size until a StaticLayout of the text fits the height. Otherwise
 * TextSizeMeasurer picks the size. textDirty makes the next layout recompute even when the bounds
 * have not changed.
 */
package com.velbeno.gifshow.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;
import com.velbeno.utility.DisplayUtils;

public final class TextSizeAdjuster {


    private TextView textView;
    private final boolean sizeWithHeight;
    /**
     * Set by requestRelayout, resetSize and size changes; cleared only after a size is applied.
     */
    private boolean textDirty = false;
    private float spacingMultiplier = 1.0f;
    private float spacingAdd = 0.0f;
    private TextSizeMeasurer sizer = new TextSizeMeasurer();
    /**
     * The text size in pixels when the helper was created. Each height-based pass starts from it,
     * so text can grow back when more room appears.
     */
    private float originalTextSize;
    boolean autoSize;
    int minTextSize;
    int maxLines;

    public TextSizeAdjuster(TextView textView, Context context, AttributeSet attrs) {
        this.textView = textView;
        this.originalTextSize = this.textView.getTextSize();
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.Styleable.SizeAdjustableTextView);
        this.autoSize = a.getBoolean(AppResources.Styleable.SizeAdjustableTextView_textSizeAdjustable, false);
        this.sizeWithHeight = a.getBoolean(AppResources.Styleable.SizeAdjustableTextView_textSizeAdjustWithHeight, false);
        // Defaults to 10dp in pixels when the attribute is absent.
        this.sizer.minSize = a.getDimensionPixelSize(AppResources.Styleable.SizeAdjustableTextView_minTextSize, DisplayUtils.dip2px(context, 10.0f));
        this.sizer.startSize = this.originalTextSize;
        a.recycle();
    }

    /**
     * Makes the next onLayout adjust the size even if the bounds stay the same.
     */
    public final void requestRelayout() {
        this.textDirty = true;
        this.textView.requestLayout();
    }

    public final void resetSize() {
        if (this.autoSize) {
            // Restores the starting size; the next layout shrinks it again from there.
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.originalTextSize);
            this.textDirty = true;
        }
    }

    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Ignores calls where neither dimension changed. Here the full view size is used, without
        // removing paddings.
        if (!(w == oldw && h == oldh)) {
            this.textDirty = true;
            if (this.autoSize) {
                adjustTextSize(w, h);
            }
        }
    }

    public final void setSpacing(float add, float mult) {
        this.spacingMultiplier = mult;
        this.spacingAdd = add;
        // Copied to the measurer so its trial layouts use the same line spacing as the view.
        this.sizer.spacingMult = this.spacingMultiplier;
        this.sizer.spacingAdd = this.spacingAdd;
    }

    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (this.autoSize && (changed || this.textDirty)) {
            // Passes the content area: the width and height minus the compound and regular
            // paddings on each side.
            adjustTextSize(
                    (Math.max(right - left, this.minTextSize) - this.textView.getCompoundPaddingLeft()) - this.textView.getCompoundPaddingRight()
                            - this.textView.getPaddingLeft() - this.textView.getPaddingRight(),
                    (((bottom - top) - this.textView.getCompoundPaddingBottom()) - this.textView.getCompoundPaddingTop())
                            - this.textView.getPaddingTop() - this.textView.getPaddingBottom());
        }
    }

    private void adjustTextSize(int viewWidth, int viewHeight) {
        CharSequence text = this.textView.getText();
        // Empty text, a non-positive area or a zero original size skips the pass and leaves
        // textDirty set.
        if (text != null && text.length() != 0 && viewHeight > 0 && viewWidth > 0 && this.originalTextSize != 0.0f) {
            float targetTextSize;
            if (this.sizeWithHeight) {
                TextSizeMeasurer measurer = this.sizer;
                TextPaint tp = this.textView.getPaint();
                if (viewWidth > 0) {
                    TextPaint tp2 = new TextPaint(tp);
                    float textSize = measurer.startSize > 0.0f ? measurer.startSize : tp2.getTextSize();
                    while (true) {
                        tp2.setTextSize(textSize);
                        // Stops once the laid-out height fits or the size has reached minSize.
                        if (new StaticLayout(text, tp2, viewWidth, Layout.Alignment.ALIGN_NORMAL, measurer.spacingMult, measurer.spacingAdd, true).getHeight() <= viewHeight || !(textSize > measurer.minSize)) {
                            break;
                        }
                        // Never goes below minSize. Starting from 40 px with a 30 px minimum, text
                        // that fits at 36 px is tried at 40, 39, 38, 37 and 36.
                        textSize = Math.max(textSize - 1.0f, measurer.minSize);
                    }
                    targetTextSize = textSize;
                } else {
                    targetTextSize = tp.getTextSize();
                }
            } else {
                targetTextSize = this.sizer.measure(this.textView.getPaint(), viewWidth, text);
            }
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetTextSize);
            setSpacing(this.spacingAdd, this.spacingMultiplier);
            this.textDirty = false;
        }
    }
}
