/*
 * Keeps the checked state of IconifyRadioButton children in step with check() and gives all
 * visible ones a shared text size. On the first layout, and on each layout whose bounds changed,
 * it works out the text room of each visible button. It asks textSizeAdjuster for a size that fits
 * within that button's min and max, then applies the smallest size found to every visible button.
 */
package com.velbeno.gifshow.widget;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import com.velbeno.utility.Log;

public final class IconifyRadioGroup extends RadioGroup {
    private LoadingHelper textSizeAdjuster = new LoadingHelper();
    /**
     * Carried over between layouts, and once positive it only shrinks, since each pass takes the
     * minimum with it.
     */
    private float adjustedTextSize;
    private boolean laidOut;

    protected IconifyRadioGroup(final Context context) {
        super(context);
    }

    @Override
    public void setOnCheckedChangeListener(final RadioGroup.OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    public int getCheckedRadioButtonId() {
        return super.getCheckedRadioButtonId();
    }

    @Override
    public void check(final int id) {
        // Checking the id that is already checked does nothing.
        if (id == getCheckedRadioButtonId()) {
            return;
        }
        final View newCheckedView = findViewById(id);
        // The new button is checked before super.check, then the loop unchecks every other
        // IconifyRadioButton, so only the one with this id stays checked.
        if (newCheckedView != null && newCheckedView instanceof IconifyRadioButton) {
            ((IconifyRadioButton) newCheckedView).setChecked(true);
        }
        super.check(id);
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = getChildAt(i);
            if (view != null && (view instanceof IconifyRadioButton) && view.getId() != id) {
                ((IconifyRadioButton) view).setChecked(false);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (laidOut && !changed) {
            return;
        }
        // 计算最合适的字号
        final int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            // Reads the child count again so the loop stays in range if children are removed
            // meanwhile.
            if (i < getChildCount()) {
                final View child = getChildAt(i);
                if ((child instanceof IconifyRadioButton) && child.getVisibility() == View.VISIBLE) {
                    final IconifyRadioButton iconifyRadioButton = (IconifyRadioButton) child;
                    // Buttons without a text paint are skipped and don't affect the shared size.
                    if (iconifyRadioButton.getTextPaint() == null) {
                        continue;
                    }
                    // Pins the button's current width as its minimum, so the text resizing below
                    // doesn't narrow it.
                    iconifyRadioButton.setMinimumWidth(iconifyRadioButton.getWidth());
                    // Text room is the button's width minus its padding, and minus its first
                    // child's padding when it has one.
                    int textWidth = iconifyRadioButton.getWidth() - iconifyRadioButton.getPaddingLeft() -
                            iconifyRadioButton.getPaddingRight();

                    if (iconifyRadioButton.getChildAt(0) != null) {
                        textWidth = textWidth - iconifyRadioButton.getChildAt(0).getPaddingLeft() -
                                iconifyRadioButton.getChildAt(0).getPaddingRight();
                    }
                    final LoadingHelper textSizeAdjuster = this.textSizeAdjuster;
                    textSizeAdjuster.minTextSize = iconifyRadioButton.getMinTextSize();
                    textSizeAdjuster.maxTextSize = iconifyRadioButton.getMaxTextSize();
                    final float currentButtonSize = textSizeAdjuster.fitTextSize(
                            iconifyRadioButton.getTextPaint(), textWidth, iconifyRadioButton.getText());
                    Log.d("IconifyRadioGroup", "AdjustingTextSize:" + currentButtonSize);
                    // Buttons that fit 14, 12 and 16 give 12, which the loop below applies to all
                    // of them.
                    if (adjustedTextSize > 0) {
                        adjustedTextSize = Math.min(currentButtonSize, adjustedTextSize);
                    } else {
                        adjustedTextSize = currentButtonSize;
                    }
                }
            }
        }
        if (adjustedTextSize > 0) {
            for (int i = 0; i < count; ++i) {
                if (i < getChildCount()) {
                    final View child = getChildAt(i);
                    if ((child instanceof IconifyRadioButton) && child.getVisibility() == View.VISIBLE) {
                        ((IconifyRadioButton) child).setTextSize(adjustedTextSize);
                    }
                }
            }
        }
        // After the first pass, later layouts with unchanged bounds return early.
        laidOut = true;
    }
}
