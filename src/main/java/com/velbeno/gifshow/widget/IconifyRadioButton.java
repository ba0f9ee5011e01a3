package com.velbeno.gifshow.widget;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources;

/**
 * A tab button: a radio button with a badge that shows a count or the live icon, and a small
 * triangle below it for tabs that open a menu. Its views come from the iconify_radio_btn layout.
 */
public class IconifyRadioButton extends FrameLayout {

    private final RadioButton radioButton;
    private final TextView numberView;
    private final View liveIconView;
    private final View navTriangle;
    private final float maxTextSize;
    private boolean useLiveIcon;
    private int number;

    public IconifyRadioButton(Context context) {
        this(context, null);
    }

    public IconifyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(AppResources.Layout2.iconify_radio_btn, this, true);
        this.radioButton = (RadioButton) this.findViewById(AppResources.Id.irb_radioButton);
        this.numberView = (TextView) this.findViewById(AppResources.Id.irb_iconify);
        this.liveIconView = this.findViewById(AppResources.Id.irb_iconify_live);
        this.navTriangle = this.findViewById(AppResources.Id.irb_nav_btn_triangle);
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
