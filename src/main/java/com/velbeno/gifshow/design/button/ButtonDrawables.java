/*
 * Public entry point for button backgrounds: returns a state-list drawable filled with the given
 * color and rounded by the given corner radius, with a mask color layered on top while pressed.
 */
package com.velbeno.gifshow.design.button;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;

public final class ButtonDrawables {
    /**
     * Both ids are resolved right away through DesignEnvironment, so its context must be set
     * before this is called.
     */
    public static Drawable create(@ColorRes int colorResId, @DimenRes int cornerRadiusResId) {
        return new ButtonStateDrawable(colorResId, cornerRadiusResId);
    }
}
