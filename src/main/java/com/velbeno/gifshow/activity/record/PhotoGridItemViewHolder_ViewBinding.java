/*
 * Fills the five view fields of a PhotoGridItemViewHolder from its item view and clears them again
 * in unbind. No listeners are attached, so unbind only has to null the fields.
 */
package com.velbeno.gifshow.activity.record;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.image.KwaiImageView;

public class PhotoGridItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which makes any second call throw.
   */
  private PhotoGridItemViewHolder target;

  public PhotoGridItemViewHolder_ViewBinding(PhotoGridItemViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if source lacks this id or the view is
    // not a KwaiImageView, so a layout without it fails at construction.
    target.preview = Utils.findRequiredViewAsType(source, AppResources.Id.preview, "field 'preview'", KwaiImageView.class);
    // previewBorder is kept as a plain View, so there is no type check beyond finding it.
    target.previewBorder = Utils.findRequiredView(source, AppResources.Id.preview_border, "field 'previewBorder'");
    target.label = Utils.findRequiredViewAsType(source, AppResources.Id.label, "field 'label'", TextView.class);
    target.videoMarker = Utils.findRequiredViewAsType(source, AppResources.Id.video_marker, "field 'videoMarker'", LinearLayout.class);
    target.previewWrapper = Utils.findRequiredViewAsType(source, AppResources.Id.preview_wrapper, "field 'previewWrapper'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // The target is captured into a local before being cleared, so the rest of the method still
    // reaches the holder while a repeated call fails the null check.
    PhotoGridItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.preview = null;
    target.previewBorder = null;
    target.label = null;
    target.videoMarker = null;
    target.previewWrapper = null;
  }
}
