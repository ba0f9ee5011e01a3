/*
 * Butter Knife binding that routes clicks on item_root to the listener's OnItemClick method. The
 * debouncing listener drops clicks that follow an accepted one too closely.
 */
package com.velbeno.gifshow.music.singer;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;

public class ArtistMusicAdapter$ArtistMusicItemClickListener_ViewBinding implements Unbinder {
  private ArtistMusicAdapter.ArtistMusicItemClickListener target;

  /**
   * Kept so that unbind can remove the click listener set in the constructor.
   */
  private View itemRootView;

  public ArtistMusicAdapter$ArtistMusicItemClickListener_ViewBinding(final ArtistMusicAdapter.ArtistMusicItemClickListener target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, AppResources.id.item_root, "method 'OnItemClick'");
    itemRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnItemClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ArtistMusicAdapter.ArtistMusicItemClickListener target = this.target;
    // Calling unbind twice throws, since target is set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    itemRootView.setOnClickListener(null);
    itemRootView = null;
  }
}
