/*
 * Wires MusicClipActivity's three view fields and three click handlers to views found in the given
 * source by resource id: cancel calls cancel(), discard calls discard(v), and clip calls clip().
 * Each handler is a debouncing listener, so a tap that arrives while a previous one is still being
 * handled is dropped. unbind() clears the fields and detaches the listeners, and a second call
 * throws.
 */
package com.velbeno.gifshow.music.ugs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.widget.MusicClipView;

public class MusicClipActivity_ViewBinding implements Unbinder {
  private MusicClipActivity target;

  /**
   * Each button is kept so that unbind can detach its listener.
   */
  private View cancelButton;

  private View discardButton;

  private View clipButton;

  public MusicClipActivity_ViewBinding(final MusicClipActivity activity, View source) {
    this.target = activity;
    // findRequiredViewAsType fails with the quoted description when the id is missing or the view
    // has another type.
    activity.mMusicClipView = Utils.findRequiredViewAsType(source, AppResources.Id.music_clip_view, "field 'mMusicClipView'", MusicClipView.class);
    activity.mNameEt = Utils.findRequiredViewAsType(source, AppResources.Id.music_name_edit_et, "field 'mNameEt'", EditText.class);
    activity.mAllowUseCb = Utils.findRequiredViewAsType(source, AppResources.Id.allow_use_cb, "field 'mAllowUseCb'", CheckBox.class);
    View view = Utils.findRequiredView(source, AppResources.Id.cancel_button, "method 'cancel'");
    this.cancelButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        activity.cancel();
      }
    });
    view = Utils.findRequiredView(source, AppResources.Id.discard_btn, "method 'discard'");
    this.discardButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        activity.discard(v);
      }
    });
    view = Utils.findRequiredView(source, AppResources.Id.clip_btn, "method 'clip'");
    this.clipButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        activity.clip();
      }
    });
  }

  @Override
  public void unbind() {
    MusicClipActivity musicClipActivity = this.target;
    // target is nulled first, so a later call finds null and throws.
    if (musicClipActivity != null) {
      this.target = null;
      musicClipActivity.mMusicClipView = null;
      musicClipActivity.mNameEt = null;
      musicClipActivity.mAllowUseCb = null;
      this.cancelButton.setOnClickListener(null);
      this.cancelButton = null;
      this.discardButton.setOnClickListener(null);
      this.discardButton = null;
      this.clipButton.setOnClickListener(null);
      this.clipButton = null;
      return;
    }
    throw new IllegalStateException("Bindings already cleared.");
  }
}
