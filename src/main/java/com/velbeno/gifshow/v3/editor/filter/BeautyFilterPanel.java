/*
 * Filter panel for photo projects: it writes filter and beauty intensities into the photo
 * project's filter settings and pushes the project to the BasePhotoPlayer for preview. After
 * attachFragment it listens for swipes on the player and turns them into previous and next filter
 * moves on the fragment, and showPanel clears that listener. applyToProject is empty; intensities
 * are written to the project as they change, in onFilterIntensityChanged. prepareThumbnail picks
 * the preview image and restores the fragment's selection from the stored intensities.
 */
package com.velbeno.gifshow.v3.editor.filter;

import static com.velbeno.gifshow.v3.editor.filter.PhotoFilterV3Fragment.FilterBaseInfo.filter_beauty;
import static com.velbeno.gifshow.v3.editor.filter.PhotoFilterV3Fragment.FilterBaseInfo.fromFilterName;
import static com.velbeno.gifshow.v3.editor.filter.PhotoFilterV3Fragment.isAtlasPhotosKey;

import android.os.Bundle;
import android.text.TextUtils;

import com.velbeno.gifshow.model.MultiplePhotosProject;
import com.velbeno.gifshow.v3.editor.EditorState;
import com.velbeno.gifshow.v3.editor.filter.PhotoFilterV3Fragment.FilterBaseInfo;
import com.velbeno.gifshow.widget.BasePhotoPlayer;

import java.util.ArrayList;
import java.util.List;

public final class BeautyFilterPanel extends BaseFilterPanel implements BasePhotoPlayer.SwipeListener {
  @Override
  public void attachFragment(PhotoFilterV3Fragment fragment, boolean isFreshInstance) {
    super.attachFragment(fragment, isFreshInstance);
    ((BasePhotoPlayer) getEditor().getPlayerView()).setOnSwipeListener(this);
  }

  @Override
  public void showPanel() {
    ((BasePhotoPlayer) getEditor().getPlayerView()).setOnSwipeListener(null);
  }

  @Override
  public void onSwipePrev() {
    fragment.onPrevious();
  }

  @Override
  public void onSwipeNext() {
    fragment.onNext();
  }

  @Override
  public void applyToProject(EditorState state) {
  }

  @Override
  public void onFilterIntensityChanged(FilterBaseInfo fbi, float value) {
    MultiplePhotosProject.TypeProject project = getEditor().getState().photoProject;
    // Beauty sets only beautyIntensity, while any other filter replaces both filterName and
    // filterIntensity, so the project holds one colour filter next to its beauty level.
    if (fbi == filter_beauty) {
      project.filter.beautyIntensity = value;
    } else {
      project.filter.filterName = fbi.mFilterName;
      project.filter.filterIntensity = value;
    }
    ((BasePhotoPlayer) getEditor().getPlayerView()).updateProject(project);
  }

  @Override
  public Bundle createArguments() {
    Bundle args = new Bundle();
    args.putBoolean("beautify_enabled", false);
    // Photo mode never offers the beautify option and marks the fragment as working on multiple
    // photos.
    args.putBoolean(isAtlasPhotosKey, true);
    return args;
  }

  @Override
  public void prepareThumbnail() {
    MultiplePhotosProject.TypeProject project = getEditor().getState().photoProject;
    // Returns quietly without a project or an attached fragment, which is why the module does not
    // call this before a fragment exists.
    if (project == null || fragment == null) return;
    String picked = null;
    // An empty preview string counts as absent, so the first picture's imageName is used; if
    // neither exists, picked stays null and is still passed to resolveFile.
    String preferThumbnail = !TextUtils.isEmpty(project.preview) ? project.preview : null;
    if (!TextUtils.isEmpty(preferThumbnail)) {
      picked = preferThumbnail;
    } else if (project.pictures != null && project.pictures.size() > 0
        && project.pictures.get(0) != null) {
      picked = project.pictures.get(0).imageName;
    }
    fragment.setLookupFile(project.resolveFile(picked));
    fragment.photosListener = project.filter;
    if (fragment.adapter != null && fragment.photosListener != null) {
      List<Integer> selectedPositions = new ArrayList<>();
      // Stored intensities are floats from 0 to 1, while the adapter keeps integer percentages;
      // for example 0.5 becomes (int) 50.0 = 50. A zero intensity leaves that filter unselected.
      if (fragment.photosListener.filterIntensity > 0) {
        int selectedIndex = fragment.indexOf(fromFilterName(fragment.photosListener.filterName));
        // A negative index means the filter is not in the fragment's list, and it is skipped.
        if (selectedIndex >= 0) {
          fragment.adapter.putFilterValue(selectedIndex, (int) (fragment.photosListener.filterIntensity * 100f));
          selectedPositions.add(selectedIndex);
        }
      }
      if (fragment.photosListener.beautyIntensity > 0) {
        int selectedIndex = fragment.indexOf(filter_beauty);
        if (selectedIndex >= 0) {
          fragment.adapter.putFilterValue(selectedIndex, (int) (fragment.photosListener.beautyIntensity * 100f));
          selectedPositions.add(selectedIndex);
        }
      }
      // The selection is replaced only when at least one stored intensity matched a list entry;
      // otherwise the fragment keeps its current selection.
      if (!selectedPositions.isEmpty()) {
        fragment.selectedPositions.clear();
        fragment.selectedPositions.addAll(selectedPositions);
        fragment.adapter.setSelectedPositions(fragment.selectedPositions);
      }
    }
  }
}
