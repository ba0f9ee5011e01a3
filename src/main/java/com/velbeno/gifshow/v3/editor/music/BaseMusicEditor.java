/*
 * Base for the music editors used by the music tab: it keeps the editor host and the music
 * fragment, and lets subclasses hide or restore that fragment's content.
 */
package com.velbeno.gifshow.v3.editor.music;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import com.velbeno.gifshow.camera.model.VideoContext;
import com.velbeno.gifshow.v3.editor.EditorHost;
import com.velbeno.gifshow.v3.editor.cover.CoverStrategy;
import com.velbeno.gifshow.v3.previewer.MusicV3Fragment;

public abstract class BaseMusicEditor extends CoverStrategy {

  protected EditorHost host;
  protected MusicV3Fragment fragment;

  abstract boolean isMusicEnabled();

  /**
   * Null is accepted and clears the field; any other fragment must be a MusicV3Fragment or the
   * cast throws. isLoaded takes the subclass's isMusicEnabled value.
   */
  public void bindFragment(Fragment fragment, boolean first) {
    this.fragment = (MusicV3Fragment) fragment;
    if (this.fragment != null) {
      this.fragment.isLoaded = isMusicEnabled();
    }
  }

  public void setHost(EditorHost host) {
    this.host = host;
  }

  public void applyContext(VideoContext context) {

  }

  public void applyIntent(Intent intent) {

  }

  /**
   * Changes only the direct children of the fragment's root, which must be a ViewGroup; nothing
   * happens before that view exists.
   */
  protected final void setChildrenVisibility(int visibility) {
    if (fragment == null || fragment.getView() == null) return;
    ViewGroup parent = (ViewGroup) fragment.getView();
    if (parent == null) return;
    final int count = parent.getChildCount();
    for (int i = 0; i < count; i ++) {
      parent.getChildAt(i).setVisibility(visibility);
    }
  }
}
