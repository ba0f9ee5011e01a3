package com.velbeno.plugin.magicemoji.filter.morph;

import android.content.Context;

import com.google.gson.JsonElement;

/**
 * The face sprite on every face found, up to four.
 */
public class SpriteFaceMultipleFilter extends SpriteFaceFilter {
    public SpriteFaceMultipleFilter(Context context, String basePath, int width, int height, JsonElement config) {
        super(context, basePath, width, height, config);
    }

    @Override
    protected int maxFaces() {
        return 4;
    }
}
