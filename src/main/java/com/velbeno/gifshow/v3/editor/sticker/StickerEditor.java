/*
 * Shows the sticker editing fragment above the player and ties it to the host's editor state.
 * onPrepare finds or creates the fragment under the tag "stickerEditor" and shows or adds it with
 * slide animations. It then calls snapshotAndBind, pauses and rewinds the player, gives the
 * fragment the delegate and refreshes it. hide reverses the visible part and resumes playback, and
 * onStop removes the fragment for good.
 */
package com.velbeno.gifshow.v3.editor.sticker;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.util.resource.ResourceDownloadDialog;
import com.velbeno.gifshow.util.resource.ResourceManager;
import com.velbeno.gifshow.v3.editor.EditorBase;
import com.velbeno.gifshow.v3.editor.EditorState;
import com.velbeno.gifshow.v3.editor.ProjectEditor;
import com.velbeno.gifshow.v3.previewer.StickerEditorFragment;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;

public final class StickerEditor extends ProjectEditor {

  @Override
  public final void onPrepare() {
    FragmentManager fm = host.getFragmentManager();
    // Reuses the held fragment, or one already registered under the tag, so that no second copy is
    // added.
    if (fragment == null) {
      fragment = findFragment(fm, "stickerEditor", StickerEditorFragment.class);
      if (fragment == null) {
        fragment = new StickerEditorFragment();
      }
    }
    FragmentTransaction ft = fm.beginTransaction();
    ft.setCustomAnimations(AppResources.AnimRes.slide_in_from_bottom,
        AppResources.AnimRes.slide_out_to_bottom);
    if (fragment.isAdded()) {
      ft.show(fragment).commit();
    } else {
      ft.add(host.getIndex(), fragment, "stickerEditor").commit();
    }

    snapshotAndBind(host.getState(), (VideoSDKPlayerView) host.getPlayerView());
    ((VideoSDKPlayerView) host.getPlayerView()).pause();
    ((VideoSDKPlayerView) host.getPlayerView()).seekToStart();

    // Must follow the fragment lookup, and must come before refresh so the fragment sees the
    // current delegate.
    syncState();

    ((StickerEditorFragment) fragment).refresh();
  }

  private void syncState() {
    ((StickerEditorFragment) fragment).editorHost = delegate;
  }

  @Override
  public final void hide() {
    FragmentTransaction ft = host.getFragmentManager().beginTransaction();
    ft.setCustomAnimations(AppResources.AnimRes.slide_in_from_bottom,
        AppResources.AnimRes.slide_out_to_bottom);
    ft.hide(fragment).commit();
    ((StickerEditorFragment) fragment).unbindEditor();
    ((VideoSDKPlayerView) getHost().getPlayerView()).resume();
  }

  @Override
  public final void onStop() {
    if (fragment != null && fragment.isAdded()) {
      final FragmentManager fm = host.getFragmentManager();
      final FragmentTransaction ft = fm.beginTransaction();
      // commitAllowingStateLoss lets removal go ahead even after state is saved; clearing the
      // field makes the next onPrepare look the fragment up again.
      ft.remove(fragment).commitAllowingStateLoss();
    }
    fragment = null;
  }

  @Override
  public final void bindState(EditorState state) {
    // Does nothing until onPrepare has set a fragment.
    if (fragment != null) {
      syncState();
      ((StickerEditorFragment) fragment).refresh();
    }
  }

  @Override
  public final EditorBase.ReportInfo2 createReportInfo() {
    EditorBase.ReportInfo2 info = new EditorBase.ReportInfo2(7, "bubbles");
    return info;
  }

  @Override
  public final boolean canGoBack() {
    // The result comes straight from ResourceDownloadDialog.showIfNeeded for the sticker category.
    return ResourceDownloadDialog.showIfNeeded(ResourceManager.Category.STICKER);
  }
}
