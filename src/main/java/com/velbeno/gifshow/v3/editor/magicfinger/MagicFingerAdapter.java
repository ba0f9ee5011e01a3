/*
 * Supplies a RecyclerView with one row per magic-finger effect, taken from a static list that the
 * static block at the end of the class fills once in enum order. Binding a row shows the effect's
 * title, a circular preview icon and a circular copy of the shared previewBitmap. Tapping a row
 * goes through setSelectedPosition, which stores the index and asks RecyclerView to rebind only
 * the old and new rows. The tap then hands the MagicItem to the fragment, fades in its tips view
 * if the preference is unset, and logs the choice. Selection state lives in selectedPosition and
 * tipsShown, which both binding and clicks read and write.
 */
package com.velbeno.gifshow.v3.editor.magicfinger;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.preference.PreferenceStore;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.AppResources.DrawableRes;
import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.AppResources.id;
import com.velbeno.gifshow.v3.EditOperationLogger;
import com.velbeno.gifshow.widget.DebouncedClickListener;
import com.velbeno.utility.AnimationUtil;
import com.velbeno.utility.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public final class MagicFingerAdapter extends RecyclerView.Adapter {

  /**
   * -1 means nothing is selected, and the range checks in setSelectedPosition skip notifying it.
   */
  private int              selectedPosition = -1;
  /**
   * Static, so every adapter instance shares it. The static block adds filter_1 through filter_12
   * in order, so position n shows filter_(n+1).
   */
  private static final List<MagicItem>   magicItems = new ArrayList<>();
  /**
   * Holds a reference to the shared static list, not a copy of it.
   */
  private List<MagicItem>          items;
  final  MagicFingerFragment fragment;
  /**
   * setSelectedPosition clears it on each selection change. The first bind of the selected row
   * sets it, so binding that row again before the next change does not replay the animation.
   */
  private boolean          tipsShown;

  /**
   * Package-visible and read on every bind; all rows show this same bitmap in their
   * firstFrameImage.
   */
  Bitmap previewBitmap;

  @Override public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
      int viewType) {
    // The row is inflated with attachToRoot false because RecyclerView attaches the view itself.
    return new FilterViewHolder(
        LayoutInflater.from(parent.getContext())
            .inflate(AppResources.LayoutRes.list_item_magic_finger, parent, false));
  }

  @Override public final void onBindViewHolder(RecyclerView.ViewHolder holder,
      final int position) {
    final FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
    DisplayUtils.dip2px(filterViewHolder.itemView.getContext(), 50.0F);

    final MagicItem item = items.get(position);
    ImageView previewImage = filterViewHolder.previewImage;
    filterViewHolder.nameText.setText(item.mFilterItemInfo.titleResId);
    Resources res = previewImage.getResources();
    filterViewHolder.nameText.setTextColor(
        res.getColorStateList(
            com.velbeno.gifshow.AppResources.ColorRes.preview_effect_text_color_white_v3));

    // The preview resource is decoded again on every bind; it is not cached.
    Bitmap originBitmap =
        BitmapFactory.decodeResource(res, item.mFilterItemInfo.previewResId);
    RoundedBitmapDrawable previewDrawable = RoundedBitmapDrawableFactory.create(res, originBitmap);
    previewDrawable.setCircular(true);

    RoundedBitmapDrawable firstFrameDrawable = RoundedBitmapDrawableFactory.create(res, previewBitmap);
    firstFrameDrawable.setCircular(true);

    previewImage.setImageDrawable(previewDrawable);
    filterViewHolder.firstFrameImage.setImageDrawable(firstFrameDrawable);
    // Both branches set every selection flag, because a recycled holder may still carry the state
    // of the row it showed before.
    if (selectedPosition == position) {
      filterViewHolder.previewSelectView.setVisibility(View.VISIBLE);
      filterViewHolder.previewSelectView.setSelected(true);
      filterViewHolder.nameText.setSelected(true);
      // Animate the selected item only once per selection change
      if (!tipsShown) {
        tipsShown = true;
        AnimationUtil.playSelectedAnimation(filterViewHolder.itemView);
      }
    } else {
      filterViewHolder.previewSelectView.setVisibility(View.GONE);
      filterViewHolder.previewSelectView.setSelected(false);
      filterViewHolder.nameText.setSelected(false);
      filterViewHolder.itemView.setSelected(false);
      // Stops any selection animation still running on a recycled view.
      filterViewHolder.itemView.clearAnimation();
    }
    // Each bind replaces the listener, and the new one captures this bind's position and item.
    filterViewHolder.itemView.setOnClickListener(new DebouncedClickListener() {
      @Override public void onDebouncedClick(View v) {
        // Runs before the fragment gets the item, so both rows are already marked for rebinding.
        setSelectedPosition(position);
        fragment.selectedItem = item;
        // The tips view fades from alpha 0 to 1 over 300 ms, but only while the preference reports
        // the feature unused; the mark on the next line stops it from showing again.
        if (!PreferenceStore.isEditMagicFingerUsed()) {
          MagicFingerFragment f = fragment;
          f.mTipsView.setAlpha(0F);
          f.mTipsView.setVisibility(View.VISIBLE);
          f.mTipsView
              .animate()
              .alpha(1F)
              .setDuration(300L)
              .start();
          PreferenceStore.markEditMagicFingerUsed();
        }
        // For a tap on the third row, this logs the name "filter_3".
        EditOperationLogger.logElementOperation(5, "Magic", item.mFilterName);
      }
    });
  }

  public MagicFingerAdapter(MagicFingerFragment fragment) {
    this.fragment = fragment;
    if (magicItems != null) {
      items = magicItems;
    }
  }

  @Override public final int getItemCount() {
    return items.size();
  }

  /**
   * Example: with row 2 selected, a tap on row 5 notifies rows 2 and 5 with payload 1. Tapping the
   * selected row again notifies that one row twice, and because tipsShown is reset the animation
   * plays again. An index outside 0..getItemCount()-1 is still stored, but no row is notified for
   * it.
   */
  public final void setSelectedPosition(int position) {
    int oldPosition = selectedPosition;
    selectedPosition = position;
    tipsShown = false;
    // This check also covers the initial -1, so the first selection notifies only the new row.
    if (oldPosition >= 0 && oldPosition < getItemCount()) {
      notifyItemChanged(oldPosition, 1);
    }
    if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
      notifyItemChanged(selectedPosition, 1);
    }
  }

  /**
   * Adds an integer filterType to the base info. The constants below do not use its values in the
   * same order as the enum declares them.
   */
  public static final class TypedFilterItemInfo extends FilterItemInfo {
    public final int filterType;

    public TypedFilterItemInfo(int titleResId, int previewResId, int highLightColor,
        int filterType) {
      super(titleResId, previewResId, highLightColor);
      this.filterType = filterType;
    }
  }

  /**
   * Holds the resource ids for the row title and preview icon, plus a highlight color. Only
   * titleResId is final; the other two can be reassigned.
   */
  public static class FilterItemInfo {
    public final int titleResId;
    public       int previewResId;
    public       int highlightColor;

    public FilterItemInfo(int titleResId, int previewResId, int highlightColor) {
      this.titleResId = titleResId;
      this.previewResId = previewResId;
      this.highlightColor = highlightColor;
    }
  }

  /**
   * Looks up the four child views once per inflated row so that binding does not search the view
   * tree.
   */
  public static final class FilterViewHolder extends RecyclerView.ViewHolder {

    private ImageView previewImage;
    private ImageView firstFrameImage;
    private View      previewSelectView;
    public     TextView nameText;

    public FilterViewHolder(View itemView) {
      super(itemView);
      previewImage = (ImageView) itemView.findViewById(id.preview);
      firstFrameImage = (ImageView) itemView.findViewById(id.first_frame);
      previewSelectView = itemView.findViewById(id.preview_select);
      nameText = (TextView) itemView.findViewById(id.name);
    }
  }

  /**
   * Each constant pairs a logging name with its display info. The order in which the static block
   * adds constants, not the enum's ordinal, decides row order.
   */
  public enum MagicItem {
    filter_1("filter_1",
        new TypedFilterItemInfo(StringRes.magic_finger_heart,
            DrawableRes.magic_finger_preview_heart, Color.parseColor("#CC77E5E5"), 1)),
    filter_2("filter_2",
        new TypedFilterItemInfo(StringRes.magic_finger_fire,
            DrawableRes.magic_finger_preview_fire, Color.parseColor("#CC88BEF1"), 3)),
    filter_3("filter_3",
        new TypedFilterItemInfo(StringRes.magic_finger_rich,
            DrawableRes.magic_finger_preview_rich, Color.parseColor("#CCF86B8F"), 4)),
    filter_4("filter_4",
        new TypedFilterItemInfo(StringRes.magic_finger_magic_stick,
            DrawableRes.magic_finger_preview_magic, Color.parseColor("#CC56E2B5"), 12)),
    filter_5("filter_5",
        new TypedFilterItemInfo(StringRes.magic_finger_ice,
            DrawableRes.magic_finger_preview_ice, Color.parseColor("#CCF7CC45"), 11)),
    filter_6("filter_6",
        new TypedFilterItemInfo(StringRes.magic_finger_lips,
            DrawableRes.magic_finger_preview_kiss, Color.parseColor("#CCF77478"), 5)),
    filter_7("filter_7",
        new TypedFilterItemInfo(StringRes.magic_finger_meteor_shower,
            DrawableRes.magic_finger_preview_meteor, Color.parseColor("#CCF7C16A"), 10)),
    filter_8("filter_8",
        new TypedFilterItemInfo(StringRes.magic_finger_lotus,
            DrawableRes.magic_finger_preview_flower, Color.parseColor("#CC777777"), 6)),
    filter_9("filter_9",
        new TypedFilterItemInfo(StringRes.magic_finger_rain,
            DrawableRes.magic_finger_preview_rain, Color.parseColor("#CCAC94E3"), 7)),
    filter_10("filter_10",
        new TypedFilterItemInfo(StringRes.magic_finger_celebration,
            DrawableRes.magic_finger_preview_celebrate, Color.parseColor("#CC89B3EC"), 8)),
    filter_11("filter_11",
        new TypedFilterItemInfo(StringRes.magic_finger_ballon,
            DrawableRes.magic_finger_preview_balloon, Color.parseColor("#CC68D4F4"), 9)),
    filter_12("filter_12",
        new TypedFilterItemInfo(StringRes.magic_finger_prism,
            DrawableRes.magic_finger_preview_prism, Color.parseColor("#CCB0F077"), 2));

    /**
     * Public and non-final, so any code can reassign it, and the change affects the single shared
     * enum constant.
     */
    public String mFilterName;
    public FilterItemInfo mFilterItemInfo;

    MagicItem(String filterName, FilterItemInfo filterItemInfo) {
      mFilterName = filterName;
      mFilterItemInfo = filterItemInfo;
    }
  }

  static {
    // The order of these additions is the order of the rows on screen.
    magicItems.add(MagicItem.filter_1);
    magicItems.add(MagicItem.filter_2);
    magicItems.add(MagicItem.filter_3);
    magicItems.add(MagicItem.filter_4);
    magicItems.add(MagicItem.filter_5);
    magicItems.add(MagicItem.filter_6);
    magicItems.add(MagicItem.filter_7);
    magicItems.add(MagicItem.filter_8);
    magicItems.add(MagicItem.filter_9);
    magicItems.add(MagicItem.filter_10);
    magicItems.add(MagicItem.filter_11);
    magicItems.add(MagicItem.filter_12);
  }
}
