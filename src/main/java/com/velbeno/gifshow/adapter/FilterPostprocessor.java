/*
 * Applies a colour filter and a beauty effect to decoded bitmaps as an image-pipeline
 * postprocessor. The constructor asks the edit plugin about filterConfig and builds each effect
 * only when its level is positive. process renders both effects into the bitmap in place.
 * getPostprocessorCacheKey encodes the same inputs, so bitmaps processed with different settings
 * are cached under different keys.
 */
package com.velbeno.gifshow.adapter;

import android.graphics.Bitmap;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.kwai.video.editorsdk2.BitmapFilterRenderer;
import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes;
import com.velbeno.gifshow.plugin.impl.PluginFactory;
import com.velbeno.gifshow.plugin.impl.edit.EditPlugin;

import javax.annotation.Nullable;

public final class FilterPostprocessor extends BasePostprocessor {

    @Nullable
    private EditorProtoTypes.TagList filterEffect;
    @Nullable
    private EditorProtoTypes.TimeRange colorEffect;
    @Nullable
    private final Object filterConfig;
    private BitmapFilterRenderer renderer;
    private final float strength;
    private final float intensity;

    public FilterPostprocessor(Object filterConfig, float strength, float intensity) {
        this.strength = strength;
        // For a beauty filter config the passed intensity is ignored and intensity takes the
        // strength value.
        this.intensity = PluginFactory.getPlugin(EditPlugin.class).isBeautyFilter(filterConfig)
                ? this.strength : intensity;
        this.filterConfig = filterConfig;
        this.renderer = new BitmapFilterRenderer();
        if (this.intensity > 0.0f) {
            // Levels become whole percentages by truncation: intensity 0.257 gives 25 for both
            // arguments.
            this.colorEffect = EditorSdk2Utils.createBeautyFilter((int) (this.intensity * 100), (int) (this.intensity * 100));
        }
        final int type = PluginFactory.getPlugin(EditPlugin.class).getColorFilterType(this.filterConfig);
        final String[] filterResources = PluginFactory.getPlugin(EditPlugin.class).getFilterResources(
                this.filterConfig);
        // The filter effect needs both a positive strength and a non-null config; a null config
        // leaves filterEffect null at any strength.
        if (this.strength > 0.0f && this.filterConfig != null) {
            this.filterEffect = EditorSdk2Utils.createColorFilter(type, this.strength * 100.0f, filterResources);
        }
    }

    @Override
    public void process(Bitmap bitmap) {
        // Skip rendering when neither effect is active.
        if (this.intensity <= 0.0f && this.strength <= 0.0f) return;
        // Either effect may be null here when its level was not positive.
        BitmapFilterRenderer.render(bitmap, this.colorEffect, this.filterEffect);
    }

    @Override
    @Nullable
    public CacheKey getPostprocessorCacheKey() {
        // The name is fetched even for a null config but is used only when the config is not null.
        final String filterName = PluginFactory.getPlugin(EditPlugin.class).getFilterName(this.filterConfig);
        // A null config with no beauty effect and zero levels yields
        // "FilterEffect_empty_0_0.0_0.0".
        final StringBuilder stringBuilder =
                new StringBuilder("FilterEffect_").append(this.filterConfig == null ? "empty" : filterName)
                        .append("_").append(this.colorEffect != null
                ? (this.colorEffect.length + "_" + this.colorEffect.start) : "0")
                        .append("_").append(this.strength).append("_").append(this.intensity);
        return new SimpleCacheKey(stringBuilder.toString());
    }
}
