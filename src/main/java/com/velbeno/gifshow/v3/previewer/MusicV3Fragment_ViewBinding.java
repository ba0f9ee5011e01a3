/*
 * Looks up each bound view of a MusicV3Fragment by id in the source view and assigns it to the
 * matching field; ButterKnife's findRequired methods throw when an id is missing or the view has
 * the wrong type. unbind nulls those fields and clears target.
 */
package com.velbeno.gifshow.v3.previewer;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class MusicV3Fragment_ViewBinding implements Unbinder {
  private MusicV3Fragment target;

  public MusicV3Fragment_ViewBinding(MusicV3Fragment target, View source) {
    this.target = target;

    target.mVoiceName = Utils.findRequiredViewAsType(source, AppResources.IdRes.voice_name, "field 'mVoiceName'", TextView.class);
    target.mVoiceSeekBar = Utils.findRequiredViewAsType(source, AppResources.IdRes.voice_seek_bar, "field 'mVoiceSeekBar'", SeekBar.class);
    target.mMusicSeekBar = Utils.findRequiredViewAsType(source, AppResources.IdRes.music_seek_bar, "field 'mMusicSeekBar'", SeekBar.class);
    target.mVoiceSeekBarLayout = Utils.findRequiredView(source, AppResources.IdRes.voice_seek_bar_container, "field 'mVoiceSeekBarLayout'");
    target.mSeekBarFill = Utils.findRequiredView(source, AppResources.IdRes.seekbar_fill, "field 'mSeekBarFill'");
  }

  @Override
  public void unbind() {
    MusicV3Fragment target = this.target;
    // target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVoiceName = null;
    target.mVoiceSeekBar = null;
    target.mMusicSeekBar = null;
    target.mVoiceSeekBarLayout = null;
    target.mSeekBarFill = null;
  }
}
