package com.velbeno.gifshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A radio button whose text shrinks, down to its minTextSize, to fit its width (or its height, with
 * textSizeAdjustWithHeight) when textSizeAdjustable is set.
 */
public class SizeAdjustableRadioButton extends RadioButton {

    private TextSizeAdjuster sizeAdjuster;

    public SizeAdjustableRadioButton(Context context) {
        this(context, null);
    }

    public SizeAdjustableRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.sizeAdjuster = new TextSizeAdjuster(this, context, attrs);
    }

    public SizeAdjustableRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.sizeAdjuster = new TextSizeAdjuster(this, context, attrs);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Called from the constructor too, before the adjuster exists
        if (this.sizeAdjuster != null) {
            this.sizeAdjuster.resetSize();
            this.sizeAdjuster.requestRelayout();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.sizeAdjuster.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        if (this.sizeAdjuster != null) {
            this.sizeAdjuster.setSpacing(add, mult);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.sizeAdjuster.onLayout(changed, left, top, right, bottom);
    }
}
