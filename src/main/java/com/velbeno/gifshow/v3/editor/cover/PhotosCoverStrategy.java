package com.velbeno.gifshow.v3.editor.cover;

import android.view.View;

import com.velbeno.gifshow.model.MultiplePhotosProject;
import com.velbeno.gifshow.v3.EditorManager;
import com.velbeno.gifshow.v3.editor.EditorFragment;
import com.velbeno.gifshow.v3.editor.EditorState;
import com.velbeno.gifshow.v3.editor.filter.PhotoFilterV3Fragment;
import com.velbeno.gifshow.v3.previewer.PhotosCoverEditorV3Fragment;
import com.velbeno.gifshow.widget.BasePhotoPlayer;
import com.velbeno.gifshow.widget.adv.AtlasCoverEditor;

import java.util.ArrayList;

/**
 * Photo cover strategy that pushes the player's filter and the project pictures into the photo
 * cover fragment.
 */
public final class PhotosCoverStrategy extends CoverStrategy {

  PhotosCoverEditorV3Fragment fragment;
  private View atlasView;
  private BasePhotoPlayer imageEditor;
  EditorManager.Type type;
  private MultiplePhotosProject.TypeProject typeProject;

  @Override public void attach(final EditorFragment fragment, boolean first, final EditorManager.Type type) {
    // A fragment or overlay of another type keeps the value from an earlier attach.
    if (fragment instanceof PhotosCoverEditorV3Fragment) {
      this.fragment = (PhotosCoverEditorV3Fragment) fragment;
    }
    final View view = editor.getOverlayView();
    if (view instanceof AtlasCoverEditor) {
      atlasView = view;
    }

    this.type = type;
    // The filter is applied only for picture projects.
    if (this.type == EditorManager.Type.PICTURES) {
      applyFilterInfo();
    }
  }

  /**
   * Re-reads the project and player on each call, but earlier values stay when the new ones are
   * null or of another type. It does nothing unless both a BasePhotoPlayer and a project are
   * known.
   */
  public void applyFilterInfo() {
    if (editor != null) {
      EditorState state = editor.getState();
      if (state != null) {
        this.typeProject = state.photoProject;
      }
      View view = editor.getPlayerView();
      if (view instanceof BasePhotoPlayer) {
        this.imageEditor = (BasePhotoPlayer) view;
      }
    }
    if (this.imageEditor != null && this.typeProject != null) {
      MultiplePhotosProject.FilterConfig filterConfig = this.imageEditor.getFilterInfo();
      // With a filter config, the filter and intensity go to the fragment, thumbnails get the
      // filter if an adapter exists, and the cover at currentIndex is rescheduled.
      if (filterConfig != null) {
          ((PhotosCoverEditorV3Fragment) this.fragment).filterInfo = (PhotoFilterV3Fragment.FilterBaseInfo) filterConfig.getFilter();
          ((PhotosCoverEditorV3Fragment) this.fragment).filterIntensity = filterConfig.filterIntensity;
          if (((PhotosCoverEditorV3Fragment) this.fragment).thumbAdapter != null) {
              ((PhotosCoverEditorV3Fragment) this.fragment).thumbAdapter.setFilter(((PhotosCoverEditorV3Fragment) this.fragment).filterInfo, ((PhotosCoverEditorV3Fragment) this.fragment).filterIntensity);
              ((PhotosCoverEditorV3Fragment) this.fragment).thumbAdapter.notifyDataSetChanged();
          }
          ((PhotosCoverEditorV3Fragment) this.fragment).scheduleCover(((PhotosCoverEditorV3Fragment) this.fragment).currentIndex);
      }
      // Photos are filled from the project only while the list is null or empty, so an existing
      // list is never replaced. The new list is a separate ArrayList copy.
      if (this.fragment.photos == null || this.fragment.photos.isEmpty()) {
        ((PhotosCoverEditorV3Fragment) this.fragment).projectDir = this.typeProject.projectId;
        ((PhotosCoverEditorV3Fragment) this.fragment).photos = new ArrayList<>(this.typeProject.pictures);
        ((PhotosCoverEditorV3Fragment) this.fragment).refreshLayout();
      }
    }
  }

  @Override public void show() {
    // atlasView is set only when attach saw an AtlasCoverEditor overlay.
    atlasView.setVisibility(View.GONE);
  }
}
