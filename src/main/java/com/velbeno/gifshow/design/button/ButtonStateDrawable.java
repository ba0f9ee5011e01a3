/*
 * Builds a button background as a StateListDrawable with two entries: one for the
 * enabled-and-pressed state and a catch-all for every other state. Each entry is made of rounded,
 * anti-aliased, filled ShapeDrawables built by createShape. Colors and radii are read through
 * DesignEnvironment's context.
 */
package com.velbeno.gifshow.design.button;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.util.StateSet;

import com.velbeno.gifshow.design.DesignEnvironment;
import com.velbeno.gifshow.design.DesignResources;

final class ButtonStateDrawable extends StateListDrawable {
    ButtonStateDrawable(@ColorRes int colorResId, @DimenRes int cornerRadiusResId) {
        // StateListDrawable uses the first entry whose states all match, so this pressed entry
        // must be added before the wildcard or it would never be chosen. A LayerDrawable draws its
        // layers in array order, so the mask is painted over the base color.
        addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
                new LayerDrawable(new Drawable[]{
                        createShape(colorResId, cornerRadiusResId),
                        createShape(DesignResources.Color2.button_pressed_mask_color, cornerRadiusResId)

                })
        );
        // WILD_CARD matches any state set, so it serves as the default, including when the button
        // is disabled but pressed.
        addState(StateSet.WILD_CARD, createShape(colorResId, cornerRadiusResId));
    }

    /**
     * Each call builds a new ShapeDrawable, so the pressed and default states never share one
     * Paint.
     */
    private static Drawable createShape(@ColorRes int colorResId, @DimenRes int cornerRadiusResId) {
        // getDimensionPixelSize converts the dimension to whole pixels, rounding, so one radius is
        // used for all corners.
        final int cornerRadius = DesignEnvironment.getContext().getResources().getDimensionPixelSize(cornerRadiusResId);
        final int color = DesignEnvironment.getContext().getResources().getColor(colorResId);

        // RoundRectShape takes eight values, an x and a y radius for each of the four corners, so
        // repeating one value gives equal circular corners; the two nulls mean no inner cutout.
        RoundRectShape roundRectShape =
                new RoundRectShape(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                        cornerRadius, cornerRadius, cornerRadius, cornerRadius}, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setAntiAlias(true);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }
}
