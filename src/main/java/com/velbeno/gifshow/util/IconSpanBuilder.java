package com.velbeno.gifshow.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * Builds a one-character text that shows an icon, to put in front of a label.
 */
public final class IconSpanBuilder {
    private final Context context;
    private final int iconResId;
    /**
     * Space in pixels on both sides of the icon.
     */
    public int spacing;
    /**
     * Further space in pixels after the icon.
     */
    public int rightMargin;

    public IconSpanBuilder(Context context, int iconResId) {
        this.context = context;
        this.iconResId = iconResId;
    }

    public SpannableString build() {
        Drawable icon = context.getResources().getDrawable(iconResId);
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        Drawable spaced = new InsetDrawable(icon, spacing, 0, spacing + rightMargin, 0);
        spaced.setBounds(0, 0, spaced.getIntrinsicWidth(), spaced.getIntrinsicHeight());
        SpannableString text = new SpannableString(" ");
        text.setSpan(new ImageSpan(spaced, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
