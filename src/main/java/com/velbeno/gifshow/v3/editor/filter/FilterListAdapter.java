/*
 * RecyclerView adapter for the filter list: each row shows a circular preview, the filter name and
 * a slider indicator, and a click calls the owning fragment's selectFilter. Previews come from the
 * shared thumbnail file: filter_none shows it unchanged, filter_beauty shows a fixed drawable, and
 * every other filter runs the thumbnail through FilterEffectPostprocessor. Without a thumbnail,
 * cached coloured circles are drawn instead. Selection lives in selectedPositions, and slider
 * values live in filterValues keyed by the filter itself; setSelectedPositions, putFilterValue and
 * getFilterValue maintain both for the fragment.
 */
package com.velbeno.gifshow.v3.editor.filter;

import static com.velbeno.gifshow.v3.editor.filter.PhotoFilterV3Fragment.FilterBaseInfo.filter_beauty;
import static com.velbeno.gifshow.v3.editor.filter.PhotoFilterV3Fragment.FilterBaseInfo.filter_none;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.AppResources.ColorRes;
import com.velbeno.gifshow.AppResources.DrawableRes;
import com.velbeno.gifshow.AppResources.IdRes;
import com.velbeno.gifshow.AppResources.LayoutRes;
import com.velbeno.gifshow.v3.editor.filter.PhotoFilterV3Fragment.FilterBaseInfo;
import com.velbeno.gifshow.widget.DebouncedClickListener;
import com.velbeno.gifshow.widget.SizeAdjustableTextView;
import com.velbeno.utility.AnimationUtil;
import com.velbeno.utility.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FilterListAdapter extends RecyclerView.Adapter {
  private List<Integer>             selectedPositions = new ArrayList<>();
  private List<FilterBaseInfo>      items;
  /*package */ Map<FilterBaseInfo, Integer> filterValues      = new HashMap<>();
  /*package */ boolean              useThumbnail;
  /*package */ File                 thumbnailFile;
  final                     PhotoFilterV3Fragment fragment;
  private                   boolean showIndicator   = true;
  /**
   * While true, binding a selected row skips the selection animation; it is set once the animation
   * plays and recomputed by setSelectedPositions.
   */
  private                   boolean hasLoggedSelect;

  public FilterListAdapter(PhotoFilterV3Fragment fragment, List<FilterBaseInfo> items) {
    super();
    this.fragment = fragment;
    this.items = items;
  }

  /**
   * Immutable per-filter settings: title resource, value, scale, key, colour and option strings.
   */
  public static final class FilterConfig {
    public final int      titleRes;
    public final int      value;
    public final float    scale;
    public final String   key;
    public final int      color;
    public final String[] options;

    public FilterConfig(int titleRes, int value, float scale, String key, int color,
                        String[] options) {
      this.titleRes = titleRes;
      this.value = value;
      this.scale = scale;
      this.key = key;
      this.color = color;
      this.options = options;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(LayoutRes.list_item_filter_v3, parent, false);
    return new FilterViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    FilterViewHolder vh = (FilterViewHolder) holder;
    // Preview size in pixels for 50dp, used only to size the placeholder bitmaps.
    int previewSize = DisplayUtils.dip2px(vh.itemView.getContext(), 50);
    FilterBaseInfo fbi = items.get(position);
    vh.nameView.setText(fbi.mFilterItemInfo.titleRes);
    setFilterPreview(vh.imageView, fbi, previewSize);
    // Beauty is never selected through selectedPositions; it shows as selected only when its
    // stored value is above zero, so a value of 0 leaves it unselected even when its position is
    // in the list.
    boolean selected = selectedPositions.contains(position) && items.get(position) != filter_beauty;
    if (!selected && items.get(position) == filter_beauty
        && filterValues.get(filter_beauty) != null && filterValues.get(filter_beauty) > 0) {
      selected = true;
    }
    if (selected) {
      vh.nameView.setSelected(true);
      vh.imageView.setSelected(true);
      vh.indicatorView.setVisibility(View.VISIBLE);
      // A selected row always shows the indicator, but it is highlighted only for colour filters
      // (not beauty or none) and only while showIndicator is true.
      vh.indicatorView.setSelected(!(fbi == filter_beauty || fbi == filter_none) && showIndicator);
      // The animation plays at most once between selection changes, and never for beauty or in
      // thumbnail mode.
      if (!hasLoggedSelect && fbi != filter_beauty && !useThumbnail) {
        hasLoggedSelect = true;
        AnimationUtil.playSelectedAnimation(vh.itemView);
      }
    } else {
      vh.indicatorView.setVisibility(View.GONE);
      vh.imageView.setSelected(false);
      vh.nameView.setSelected(false);
    }

    vh.itemView.setOnClickListener(new DebouncedClickListener() {
      @Override
      public void onDebouncedClick(View v) {
        // Reports the position captured when this row was bound, with false as the second
        // argument.
        fragment.selectFilter(position, false);
      }
    });
  }

  private RoundedBitmapDrawable placeholderLight;
  private RoundedBitmapDrawable placeholderDark;

  private void setFilterPreview(final KwaiImageView imageView, final FilterBaseInfo filter,
                                int previewSize) {
    final Resources res = imageView.getContext().getResources();
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    if (filter == filter_none) {
      if (thumbnailFile == null) {
        // Each placeholder is built once per adapter and shared by every row of its kind.
        if (placeholderLight == null) {
          placeholderLight = createPlaceholder(res, ColorRes.surface_color1_normal,
              previewSize, previewSize);
        }
        imageView.setImageDrawable(placeholderLight);
      } else {
        imageView.bindFile(thumbnailFile, 0, 0);
      }
    } else if (filter == filter_beauty) {
      imageView.setImageResource(DrawableRes.filter_preview_beauty_v3);
      // The beauty icon is fitted inside the frame rather than cropped like the photo previews.
      imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    } else {
      if (thumbnailFile == null) {
        if (placeholderDark == null) {
          placeholderDark = createPlaceholder(res, ColorRes.surface_color8_normal,
              previewSize, previewSize);
        }
        imageView.setImageDrawable(placeholderDark);
      } else {
        ImageRequestBuilder imageRequestBuilder =
            ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(thumbnailFile));
        // A new postprocessor is built on each bind, but its cache key depends only on the filter
        // and the levels, so a processed result already cached for the same filter and key can be
        // reused.
        FilterEffectPostprocessor postprocessor = new FilterEffectPostprocessor(filter);
        imageRequestBuilder.setPostprocessor(postprocessor);
        // Passing the old controller lets Fresco reuse the recycled view's controller instead of
        // building a fresh one.
        imageView.setController(
            com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.getController())
                .setImageRequest(imageRequestBuilder.build())
                .build()
        );
      }
    }
  }

  /**
   * Fills a w by height bitmap with the resource colour and wraps it as a circular drawable.
   */
  private static RoundedBitmapDrawable createPlaceholder(Resources res, int color, int w, int height) {
    Bitmap placeholder = Bitmap.createBitmap(w, height, Bitmap.Config.ARGB_8888);
    placeholder.eraseColor(res.getColor(color));
    RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(res, placeholder);
    drawable.setCircular(true);
    return drawable;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  public FilterListAdapter setSelectedPositions(List<Integer> selectedPositions) {
    // hasLoggedSelect becomes true when either list contains the other, so growing, shrinking or
    // repeating the selection skips the animation; for example {2} to {2, 5} skips it, while {2}
    // to {4} plays it again. An empty list on either side counts as contained.
    this.hasLoggedSelect = this.selectedPositions.containsAll(selectedPositions)
        || selectedPositions.containsAll(this.selectedPositions);
    this.selectedPositions.clear();
    if (!selectedPositions.isEmpty()) {
      this.selectedPositions.addAll(selectedPositions);
    }
    return this;
  }

  public static final class FilterViewHolder extends RecyclerView.ViewHolder {
    private KwaiImageView           imageView;
    private SizeAdjustableTextView nameView;
    private ImageView              indicatorView;

    public FilterViewHolder(View itemView) {
      super(itemView);
      imageView = (KwaiImageView) itemView.findViewById(IdRes.preview);
      nameView = (SizeAdjustableTextView) itemView.findViewById(IdRes.name);
      indicatorView = (ImageView) itemView.findViewById(IdRes.slider_indicator);
    }
  }

  public void setIndicatorVisible(boolean visible) {
    this.showIndicator = visible;
    // Rebinds every row so visible indicators pick up the new highlight state.
    notifyDataSetChanged();
  }

  public FilterListAdapter putFilterValue(int position, int value) {
    filterValues.put(items.get(position), value);
    return this;
  }

  /**
   * Falls back to defaultValue for out-of-range positions and for filters with no stored value;
   * with 10 items, both -1 and 10 return the default.
   */
  public int getFilterValue(int position, int defaultValue) {
    if (position >= 0 && position <= items.size() - 1) {
      Integer v = filterValues.containsKey(items.get(position))
          ? filterValues.get(items.get(position)) : null;
      return v != null ? v : defaultValue;
    } else {
      return defaultValue;
    }
  }
}
