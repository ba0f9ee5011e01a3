/*
 * Connects a MusicViewController to its views. The constructor looks up nine required children of
 * source by id, stores them in controller fields, and gives two of them debounced click listeners
 * that call the controller. unbind runs at most once: it nulls every field it set and then
 * detaches both listeners. A second call throws IllegalStateException.
 */
package com.velbeno.gifshow.activity.record;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class MusicViewController_ViewBinding implements Unbinder {
  private MusicViewController target;

  /**
   * Holds the lyrics layout so unbind can remove its listener without relying on
   * target.mLyricsLayout still pointing at it.
   */
  private View lyricsLayoutView;

  private View switchMusicView;

  /**
   * target is final because both click listeners capture it.
   */
  public MusicViewController_ViewBinding(final MusicViewController target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view has the wrong
    // class; the quoted text names the field in that error.
    target.mSpeedLyricStub = Utils.findRequiredViewAsType(source, AppResources.Id.speed_lyric_stub, "field 'mSpeedLyricStub'", ViewStub.class);
    view = Utils.findRequiredView(source, AppResources.Id.record_lyrics_layout, "field 'mLyricsLayout' and method 'onLyricsBtnClick'");
    target.mLyricsLayout = view;
    lyricsLayoutView = view;
    // Any click on the layout reaches onLyricsBtnClick; a repeat click arriving before the
    // debounce resets is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLyricsBtnClick();
      }
    });
    target.mLyricsBtn = Utils.findRequiredView(source, AppResources.Id.record_lyrics, "field 'mLyricsBtn'");
    view = Utils.findRequiredView(source, AppResources.Id.button_switch_music, "field 'mSwitchMusicButton' and method 'onSwitchMusicBtnClick'");
    target.mSwitchMusicButton = view;
    switchMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSwitchMusicBtnClick();
      }
    });
    target.mMusicTitleView = Utils.findRequiredViewAsType(source, AppResources.Id.music_title, "field 'mMusicTitleView'", TextView.class);
    // This view is only stored; unlike in the magic face binding, no listener is attached to it
    // here.
    target.mCameraMagicEmoji = Utils.findRequiredView(source, AppResources.Id.camera_magic_emoji, "field 'mCameraMagicEmoji'");
    target.mRecordButtonOverlay = Utils.findRequiredViewAsType(source, AppResources.Id.record_btn_overlay, "field 'mRecordButtonOverlay'", TextView.class);
    target.mRecodingOverlay = Utils.findRequiredView(source, AppResources.Id.recording_overlay, "field 'mRecodingOverlay'");
    target.mSpeedView = Utils.findRequiredViewAsType(source, AppResources.Id.button_speed, "field 'mSpeedView'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copying the target first and then nulling the member makes a repeated unbind fail the null
    // check.
    MusicViewController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpeedLyricStub = null;
    target.mLyricsLayout = null;
    target.mLyricsBtn = null;
    target.mSwitchMusicButton = null;
    target.mMusicTitleView = null;
    target.mCameraMagicEmoji = null;
    target.mRecordButtonOverlay = null;
    target.mRecodingOverlay = null;
    target.mSpeedView = null;

    // Detaching the listeners drops their captured reference to the controller.
    lyricsLayoutView.setOnClickListener(null);
    lyricsLayoutView = null;
    switchMusicView.setOnClickListener(null);
    switchMusicView = null;
  }
}
