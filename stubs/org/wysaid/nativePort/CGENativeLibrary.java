// Stand-in for the CGE library's native entry points (org.wysaid.nativePort): the texture blend
// modes and the image-load callback that rule filters use. The native CGE library cannot be had.
package org.wysaid.nativePort;

import android.graphics.Bitmap;

import java.util.Locale;

public final class CGENativeLibrary {
    private static LoadImageCallback loadImageCallback;
    private static Object callbackArg;

    private CGENativeLibrary() {
    }

    public enum TextureBlendMode {
        CGE_BLEND_MIX, CGE_BLEND_DISSOLVE, CGE_BLEND_DARKEN, CGE_BLEND_MULTIPLY, CGE_BLEND_COLORBURN,
        CGE_BLEND_LINEARBURN, CGE_BLEND_DARKER_COLOR, CGE_BLEND_LIGHTEN, CGE_BLEND_SCREEN,
        CGE_BLEND_COLORDODGE, CGE_BLEND_LINEARDODGE, CGE_BLEND_LIGHTERCOLOR, CGE_BLEND_OVERLAY,
        CGE_BLEND_SOFTLIGHT, CGE_BLEND_HARDLIGHT, CGE_BLEND_VIVIDLIGHT, CGE_BLEND_LINEARLIGHT,
        CGE_BLEND_PINLIGHT, CGE_BLEND_HARDMIX, CGE_BLEND_DIFFERENCE, CGE_BLEND_EXCLUDE,
        CGE_BLEND_SUBTRACT, CGE_BLEND_DIVIDE, CGE_BLEND_HUE, CGE_BLEND_SATURATION, CGE_BLEND_COLOR,
        CGE_BLEND_LUMINOSITY, CGE_BLEND_ADD, CGE_BLEND_ADDREV, CGE_BLEND_COLORBW
    }

    /** Loads the images that a filter rule names, and takes each back once it is uploaded. */
    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bitmap, Object arg);
    }

    /** Kept for the rule filters, which this stand-in cannot run. */
    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
        loadImageCallback = callback;
        callbackArg = arg;
    }

    /** The mode named as in a config ("multiply", "screen", ...), or null for an unknown name. */
    public static TextureBlendMode getBlendModeByName(String name) {
        if (name == null) {
            return null;
        }
        String key = "CGE_BLEND_" + name.trim().toUpperCase(Locale.US);
        for (TextureBlendMode mode : TextureBlendMode.values()) {
            if (mode.name().equals(key)) {
                return mode;
            }
        }
        return null;
    }
}
