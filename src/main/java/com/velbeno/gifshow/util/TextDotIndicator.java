/*
 * Shows or clears a notification dot on the right of a TextView: 1 sets the dot and removes the
 * other compound drawables, 2 removes all of them, and any other value changes nothing.
 */
package com.velbeno.gifshow.util;

import android.widget.TextView;

import com.velbeno.gifshow.AppResources.Drawable2;

public final class TextDotIndicator {
    public static void setDotIndicator(TextView textView, int action) {
        switch (action) {
            case 1:
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, Drawable2.icon_dot_notify, 0);
                return;
            case 2:
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                return;
            default:
                return;
        }
    }
}
