/*
 * Links the video cover fragment to the host's video player and image overlay. attach records both
 * views, hands the player to the fragment when it differs, and resets cover progress when the
 * intent asks for the last frame as cover. show() makes the player visible again and hides the
 * overlay.
 */
package com.velbeno.gifshow.v3.editor.cover;

import android.view.View;

import com.velbeno.gifshow.v3.EditorManager;
import com.velbeno.gifshow.v3.editor.EditorFragment;
import com.velbeno.gifshow.v3.editor.EditorHost;
import com.velbeno.gifshow.v3.previewer.CoverEditorV3Fragment;
import com.velbeno.gifshow.widget.ImageEditor;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;

public final class VideoCoverStrategy extends CoverStrategy {

  CoverEditorV3Fragment fragment;
  private View imageEditorView;

  private View playerView;

  EditorManager.Type type;

  private boolean useLastFrame;

  @Override public void attach(final EditorFragment fragment, boolean first, final EditorManager.Type type) {
    if (fragment instanceof CoverEditorV3Fragment) {
      this.fragment = (CoverEditorV3Fragment) fragment;
    }

    this.type = type;

    final View player = editor.getPlayerView();
    if (player instanceof VideoSDKPlayerView) {
      playerView = player;
      // Compared by reference; the fragment's player is replaced only when it is a different view.
      if (((CoverEditorV3Fragment) this.fragment).videoPlayer != player) {
        ((CoverEditorV3Fragment) this.fragment).videoPlayer = (VideoSDKPlayerView) player;
      }
    }

    final View view = editor.getOverlayView();
    if (view instanceof ImageEditor) {
      imageEditorView = view;
    }

    // The extra defaults to false. With no intent, useLastFrame keeps its value from an earlier
    // attach.
    if (editor.getIntent() != null) {
      useLastFrame = editor.getIntent().getBooleanExtra("USE_LAST_FRAME_AS_COVER", false);
    }
    if (useLastFrame) {
      final CoverEditorV3Fragment f = (CoverEditorV3Fragment) this.fragment;
      f.resetProgress();
    }
  }

  @Override public void show() {
    // Each view is handled only if attach found it.
    if (playerView != null) {
      playerView.setVisibility(View.VISIBLE);
    }
    if (imageEditorView != null) {
      imageEditorView.setVisibility(View.GONE);
    }
  }

  @Override public void setEditor(final EditorHost host) { editor = host; }
}
