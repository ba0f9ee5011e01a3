/*
 * Butter Knife binding for ArtistMusicAdapter.CoverPresenter: the constructor finds the cover
 * image, play toggle, loading image and spectrum view in source and writes them into the
 * presenter's fields, and unbind sets those fields back to null. Every lookup is required, so a
 * layout missing any of these ids fails as soon as the binding is built.
 */
package com.velbeno.gifshow.music.singer;

import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.image.KwaiImageView;
import com.velbeno.gifshow.widget.SpectrumView;

public class ArtistMusicAdapter$CoverPresenter_ViewBinding implements Unbinder {
  private ArtistMusicAdapter.CoverPresenter target;

  public ArtistMusicAdapter$CoverPresenter_ViewBinding(ArtistMusicAdapter.CoverPresenter target, View source) {
    this.target = target;

    target.mCoverImageView = Utils.findRequiredViewAsType(source, AppResources.id.cover_image, "field 'mCoverImageView'", KwaiImageView.class);
    target.mPlayBtn = Utils.findRequiredViewAsType(source, AppResources.id.play_btn, "field 'mPlayBtn'", ToggleButton.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, AppResources.id.loading_iv, "field 'mLoadingView'", ImageView.class);
    target.mSpectrumView = Utils.findRequiredViewAsType(source, AppResources.id.spectrum, "field 'mSpectrumView'", SpectrumView.class);
  }

  @Override
  public void unbind() {
    ArtistMusicAdapter.CoverPresenter target = this.target;
    // target also serves as the bound flag; a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoverImageView = null;
    target.mPlayBtn = null;
    target.mLoadingView = null;
    target.mSpectrumView = null;
  }
}
