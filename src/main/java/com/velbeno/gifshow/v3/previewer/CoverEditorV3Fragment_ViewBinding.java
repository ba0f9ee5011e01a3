/*
 * Binds five required views from the inflated layout into the fragment's fields by resource id,
 * failing with the field's name if a view is missing or has the wrong type. `unbind` nulls the
 * same fields and releases the target.
 */
package com.velbeno.gifshow.v3.previewer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.v3.widget.CoverSeekBar;

public class CoverEditorV3Fragment_ViewBinding implements Unbinder {
  private CoverEditorV3Fragment target;

  public CoverEditorV3Fragment_ViewBinding(CoverEditorV3Fragment target, View source) {
    this.target = target;

    target.mThubmList = Utils.findRequiredViewAsType(source, AppResources.id.thumb_list, "field 'mThubmList'", RecyclerView.class);
    target.mTextBox = Utils.findRequiredView(source, AppResources.id.text_box, "field 'mTextBox'");
    target.mTextBubbleListView = Utils.findRequiredViewAsType(source, AppResources.id.text_gallery, "field 'mTextBubbleListView'", RecyclerView.class);
    target.mThumbBack = Utils.findRequiredView(source, AppResources.id.thumb_back, "field 'mThumbBack'");
    target.mSeekBar = Utils.findRequiredViewAsType(source, AppResources.id.seekBar, "field 'mSeekBar'", CoverSeekBar.class);
  }

  @Override
  public void unbind() {
    CoverEditorV3Fragment target = this.target;
    // A second `unbind` throws, because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThubmList = null;
    target.mTextBox = null;
    target.mTextBubbleListView = null;
    target.mThumbBack = null;
    target.mSeekBar = null;
  }
}
