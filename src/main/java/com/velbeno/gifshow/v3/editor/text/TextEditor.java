/*
 * Shows the text editing fragment above the player and ties it to the host's editor state.
 * onPrepare finds or creates the fragment under the tag "textEditor" and shows or adds it with
 * slide animations. It then pauses and rewinds the player before calling snapshotAndBind, gives
 * the fragment the delegate and refreshes it. hide hides the fragment, unbinds it and resumes
 * playback, and onStop removes it.
 */
package com.velbeno.gifshow.v3.editor.text;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.v3.editor.EditorBase;
import com.velbeno.gifshow.v3.editor.EditorState;
import com.velbeno.gifshow.v3.editor.ProjectEditor;
import com.velbeno.gifshow.v3.previewer.TextEditorFragment;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;

public final class TextEditor extends ProjectEditor {

  @Override
  public final void onPrepare() {
    FragmentManager fm = host.getFragmentManager();
    // Reuses the held fragment, or one already registered under the tag, so that no duplicate is
    // added.
    if (fragment == null) {
      fragment = findFragment(fm, "textEditor", TextEditorFragment.class);
      if (fragment == null) {
        fragment = new TextEditorFragment();
      }
    }

    FragmentTransaction ft = fm.beginTransaction();
    ft.setCustomAnimations(AppResources.AnimRes.slide_in_from_bottom,
        AppResources.AnimRes.slide_out_to_bottom);

    if (fragment.isAdded()) {
      ft.show(fragment).commit();
    } else {
      ft.add(host.getIndex(), fragment, "textEditor").commit();
    }

    ((VideoSDKPlayerView) host.getPlayerView()).pause();
    ((VideoSDKPlayerView) host.getPlayerView()).seekToStart();

    snapshotAndBind(host.getState(), (VideoSDKPlayerView) host.getPlayerView());
    // The delegate is set before refresh, so the fragment refreshes against the current host.
    syncState();
    ((TextEditorFragment) fragment).refresh();
  }

  private void syncState() {
    ((TextEditorFragment) fragment).editorHost = delegate;
  }

  @Override
  public final void hide() {
    FragmentTransaction ft = host.getFragmentManager().beginTransaction();
    ft.setCustomAnimations(AppResources.AnimRes.slide_in_from_bottom,
        AppResources.AnimRes.slide_out_to_bottom);
    ft.hide(fragment).commit();
    ((TextEditorFragment) fragment).unbindEditor();
    ((VideoSDKPlayerView) getHost().getPlayerView()).resume();
  }

  @Override
  public final void onStop() {
    if (fragment != null && fragment.isAdded()) {
      final FragmentManager fm = host.getFragmentManager();
      final FragmentTransaction ft = fm.beginTransaction();
      // Removal is allowed after state is saved; nulling the field makes onPrepare search for the
      // fragment again.
      ft.remove(fragment).commitAllowingStateLoss();
    }
    fragment = null;
  }

  @Override
  public final void bindState(EditorState state) {
    // Does nothing until onPrepare has set a fragment.
    if (fragment != null) {
      syncState();
      ((TextEditorFragment) fragment).refresh();
    }
  }

  @Override
  public final EditorBase.ReportInfo2 createReportInfo() {
    EditorBase.ReportInfo2 info = new EditorBase.ReportInfo2(10, "text");
    return info;
  }
}
