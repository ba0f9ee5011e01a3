package com.velbeno.plugin.magicemoji.filter.morph;

import android.content.Context;
import android.opengl.GLES20;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

/**
 * The face sprite on every face, blended with the config's "blendMode": "add", "multiply" or
 * "screen"; anything else draws over the frame.
 */
public final class SpriteFaceMultipleBlendFilter extends SpriteFaceMultipleFilter {
    private String blendMode = "normal";

    public SpriteFaceMultipleBlendFilter(Context context, String basePath, int width, int height, JsonElement config) {
        super(context, basePath, width, height, config);
    }

    @Override
    protected void applyExtraConfig(JsonObject config) {
        super.applyExtraConfig(config);
        if (config.has("blendMode")) {
            blendMode = config.get("blendMode").getAsString().toLowerCase(Locale.US);
        }
    }

    @Override
    protected void applyBlend() {
        switch (blendMode) {
            case "add":
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
                break;
            case "multiply":
                GLES20.glBlendFunc(GLES20.GL_DST_COLOR, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                break;
            case "screen":
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_COLOR);
                break;
            default:
                super.applyBlend();
                break;
        }
    }
}
