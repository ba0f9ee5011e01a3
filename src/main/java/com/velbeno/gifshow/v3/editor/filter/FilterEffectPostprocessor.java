/*
 * Fresco postprocessor that draws one filter's look onto a bitmap in place; the filter list uses
 * it for its preview images. The constructor builds the effects once: a full-strength beauty
 * effect only when the filter is filter_beauty, and a colour filter at intensity 100 from the
 * filter's colour and options whenever a filter is given. The cache key combines the filter name,
 * the beauty range and both levels, so each filter's processed preview is cached under its own
 * key.
 */
package com.velbeno.gifshow.v3.editor.filter;

import static com.velbeno.gifshow.v3.editor.filter.PhotoFilterV3Fragment.FilterBaseInfo.filter_beauty;

import android.graphics.Bitmap;

import com.kwai.video.editorsdk2.BitmapFilterRenderer;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.TagList;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes.TimeRange;
import com.velbeno.gifshow.v3.editor.filter.PhotoFilterV3Fragment.FilterBaseInfo;

public final class FilterEffectPostprocessor extends com.facebook.imagepipeline.request.BasePostprocessor {
  private final FilterBaseInfo       filterInfo;
  private       BitmapFilterRenderer renderer;
  private final float fullIntensity = 1f;
  private final float beautyLevel;

  private TimeRange beautyEffect;
  private TagList   filterEffect;

  public FilterEffectPostprocessor(FilterBaseInfo filterInfo) {
    // Beauty previews run at full level and every other filter gets no beauty effect.
    this.beautyLevel = filterInfo == filter_beauty ? fullIntensity : 0f;
    this.filterInfo = filterInfo;
    renderer = new BitmapFilterRenderer();
    if (beautyLevel > 0) {
      // The cast applies before the multiplication, and beautyLevel is 1 or 0 here, so both
      // arguments come out as 100 or 0.
      beautyEffect = com.kwai.video.editorsdk2.EditorSdk2Utils.createBeautyFilter((int) beautyLevel * 100, (int) beautyLevel * 100);
    }
    if (fullIntensity > 0 && this.filterInfo != null) {
      filterEffect = com.kwai.video.editorsdk2.EditorSdk2Utils.createColorFilter(this.filterInfo.mFilterItemInfo.color, fullIntensity * 100, this.filterInfo.mFilterItemInfo.options);
    }
  }

  @Override
  public void process(Bitmap sourceBitmap) {
    if (beautyLevel <= 0 && fullIntensity <= 0) return;
    BitmapFilterRenderer.render(sourceBitmap, beautyEffect, filterEffect);
  }

  @Override
  public com.facebook.cache.common.CacheKey getPostprocessorCacheKey() {
    // A null filter gives the name part "empty", and a missing beauty effect gives "0" in place of
    // its length and start.
    return new com.facebook.cache.common.SimpleCacheKey("FilterEffect_"
        + (filterInfo != null ? filterInfo.mFilterName : "empty") + "_"
        + (beautyEffect != null ? beautyEffect.length + "_" + beautyEffect.start : "0") + "_"
        + fullIntensity + "_" + beautyLevel);
  }
}
