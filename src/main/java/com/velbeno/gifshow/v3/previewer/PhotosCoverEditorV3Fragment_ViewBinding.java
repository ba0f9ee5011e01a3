/*
 * Binds a PhotosCoverEditorV3Fragment to views found under a source view. The constructor looks up
 * each required view by id, stores it in the fragment's fields, and attaches debounced click
 * listeners to the complete button and the mode switch that call back into the fragment. Those two
 * views are also kept here so unbind can detach their listeners. unbind clears every view field
 * and listener, and a second call throws.
 */
package com.velbeno.gifshow.v3.previewer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.edit.R;
import com.velbeno.gifshow.v3.widget.CoverSeekBar;

public class PhotosCoverEditorV3Fragment_ViewBinding implements Unbinder {
  private PhotosCoverEditorV3Fragment target;

  /**
   * Kept only so unbind can remove the click listener; the fragment field holds the same view cast
   * to ImageView.
   */
  private View viewCompleteBtnInner;

  private View viewCoverModeSwitch;

  public PhotosCoverEditorV3Fragment_ViewBinding(final PhotosCoverEditorV3Fragment target,
      View source) {
    this.target = target;

    View view;
    target.mThumbList = Utils.findRequiredViewAsType(source, R.id.thumb_list, "field 'mThumbList'", RecyclerView.class);
    target.mTextBox = Utils.findRequiredView(source, R.id.text_box, "field 'mTextBox'");
    // The description string names both the field and the click method, and it appears in the
    // exception thrown when the view is missing.
    view = Utils.findRequiredView(source, R.id.complete_btn_inner, "field 'mCompleteView' and method 'onCompleteBtnClick'");
    target.mCompleteView = Utils.castView(view, R.id.complete_btn_inner, "field 'mCompleteView'", ImageView.class);
    viewCompleteBtnInner = view;
    // Debouncing drops a click that closely follows another, so rapid taps reach
    // onCompleteBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCompleteBtnClick(v);
      }
    });
    target.mTextBubbleListView = Utils.findRequiredViewAsType(source, R.id.text_gallery, "field 'mTextBubbleListView'", RecyclerView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", CoverSeekBar.class);
    view = Utils.findRequiredView(source, R.id.cover_mode_switch, "field 'mModeSwitcher' and method 'onModeSwitchClick'");
    target.mModeSwitcher = Utils.castView(view, R.id.cover_mode_switch, "field 'mModeSwitcher'", ImageView.class);
    viewCoverModeSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onModeSwitchClick();
      }
    });
    target.mThumbBack = Utils.findRequiredView(source, R.id.thumb_back, "field 'mThumbBack'");
  }

  @Override
  public void unbind() {
    PhotosCoverEditorV3Fragment target = this.target;
    // Nulling target first marks the binding as spent, so a repeat call fails here instead of
    // touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThumbList = null;
    target.mTextBox = null;
    target.mCompleteView = null;
    target.mTextBubbleListView = null;
    target.mSeekBar = null;
    target.mModeSwitcher = null;
    target.mThumbBack = null;

    viewCompleteBtnInner.setOnClickListener(null);
    viewCompleteBtnInner = null;
    viewCoverModeSwitch.setOnClickListener(null);
    viewCoverModeSwitch = null;
  }
}
