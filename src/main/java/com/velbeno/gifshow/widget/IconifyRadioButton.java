package com.velbeno.gifshow.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;

/**
 * A tab button: a radio button with a badge at its top right that shows a count or the live dot,
 * and a small triangle below it for tabs that open a menu.
 */
public class IconifyRadioButton extends FrameLayout {

    private final RadioButton radioButton;
    private final TextView numberView;
    private final View liveIconView;
    private final View navTriangle;
    private final float maxTextSize;
    static final int BADGE_COLOR = 0xFFFF3B30;
    static final int BADGE_TEXT_COLOR = 0xFFFFFFFF;
    static final int TRIANGLE_COLOR = 0xFFFF8000;
    private boolean useLiveIcon;
    private int number;

    public IconifyRadioButton(Context context) {
        this(context, null);
    }

    public IconifyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = context.getResources().getDisplayMetrics().density;
        this.radioButton = new RadioButton(context);
        this.radioButton.setId(AppResources.Id.irb_radioButton);
        this.radioButton.setButtonDrawable(null);
        this.radioButton.setGravity(Gravity.CENTER);
        this.radioButton.setClickable(false);
        this.addView(this.radioButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        this.numberView = new TextView(context);
        this.numberView.setId(AppResources.Id.irb_iconify);
        this.numberView.setBackgroundColor(BADGE_COLOR);
        this.numberView.setTextColor(BADGE_TEXT_COLOR);
        this.numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        this.numberView.setPadding(Math.round(3 * dp), 0, Math.round(3 * dp), 0);
        this.addView(this.numberView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        this.liveIconView = new View(context);
        this.liveIconView.setBackgroundColor(BADGE_COLOR);
        this.addView(this.liveIconView, new LayoutParams(Math.round(8 * dp), Math.round(8 * dp), Gravity.TOP | Gravity.END));
        this.navTriangle = new View(context);
        this.navTriangle.setBackgroundColor(TRIANGLE_COLOR);
        this.navTriangle.setVisibility(GONE);
        this.addView(this.navTriangle, new LayoutParams(Math.round(8 * dp), Math.round(3 * dp), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        this.maxTextSize = this.radioButton.getTextSize();
        this.updateBadge();
    }

    public CharSequence getText() {
        return this.radioButton.getText();
    }

    public void setText(CharSequence text) {
        this.radioButton.setText(text);
    }

    public void setTextColor(int color) {
        this.radioButton.setTextColor(color);
    }

    /**
     * @param size in pixels
     */
    public void setTextSize(float size) {
        this.radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public TextPaint getTextPaint() {
        return this.radioButton.getPaint();
    }

    public float getMaxTextSize() {
        return this.maxTextSize;
    }

    public float getMinTextSize() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, this.getResources().getDisplayMetrics());
    }

    public void setChecked(boolean checked) {
        this.radioButton.setChecked(checked);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        this.radioButton.setChecked(selected);
    }

    public View getNavTriangle() {
        return this.navTriangle;
    }

    public void setNavTriangleVisibility(int visibility) {
        this.navTriangle.setVisibility(visibility);
    }

    /**
     * Shows the count on the badge; 0 hides it.
     */
    public void setNumber(int number) {
        this.number = number;
        this.updateBadge();
    }

    /**
     * Shows the live icon instead of the count.
     */
    public void setUseLiveIcon(boolean useLiveIcon) {
        this.useLiveIcon = useLiveIcon;
        this.updateBadge();
    }

    private void updateBadge() {
        this.liveIconView.setVisibility(this.useLiveIcon ? VISIBLE : GONE);
        this.numberView.setVisibility(!this.useLiveIcon && this.number > 0 ? VISIBLE : GONE);
        this.numberView.setText(this.number > 99 ? "99+" : String.valueOf(this.number));
    }
}
