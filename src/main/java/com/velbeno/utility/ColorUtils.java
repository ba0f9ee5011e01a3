package com.velbeno.utility;

import android.graphics.Color;

public final class ColorUtils {

    /**
     * Mixes two colors channel by channel, alpha included: ratio 0 gives from, 1 gives to.
     */
    public static int blend(int from, int to, float ratio) {
        float inverse = 1.0f - ratio;
        return Color.argb(
                (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio),
                (int) (Color.red(from) * inverse + Color.red(to) * ratio),
                (int) (Color.green(from) * inverse + Color.green(to) * ratio),
                (int) (Color.blue(from) * inverse + Color.blue(to) * ratio));
    }
}
