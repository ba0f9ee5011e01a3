/*
 * Shared base for the filter panels: it holds the host editor, the cached thumbnail file and the
 * attached PhotoFilterV3Fragment. setEditor must run before attachFragment, because the
 * subclasses' prepareThumbnail and createArguments read the editor. On a fresh fragment,
 * attachFragment hands over an existing thumbnail or asks the subclass to build one, registers the
 * panel as the fragment's callback and sets the fragment's arguments. Selecting a filter name
 * shows a text label over the editor's root container, which fades from opaque to transparent over
 * one second.
 */
package com.velbeno.gifshow.v3.editor.filter;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velbeno.gifshow.AppResources.LayoutRes;
import com.velbeno.gifshow.v3.editor.EditorHost;
import com.velbeno.gifshow.v3.editor.EditorState;
import com.velbeno.gifshow.v3.editor.filter.PhotoFilterV3Fragment.FilterCallback;
import com.velbeno.utility.DisplayUtils;

import java.io.File;

public abstract class BaseFilterPanel implements FilterCallback {
  protected EditorHost           editor;
  protected File                 thumbnailFile;
  protected PhotoFilterV3Fragment fragment;

  public void attachFragment(PhotoFilterV3Fragment fragment, boolean isFreshFragment) {
    this.fragment = fragment;
    if (isFreshFragment) {
      // A thumbnail file that was set but later deleted from disk counts as absent, so a new one
      // is prepared.
      if (thumbnailFile != null && thumbnailFile.exists()) {
        fragment.setLookupFile(thumbnailFile);
      } else {
        prepareThumbnail();
      }
      fragment.filterCallback = this;
      fragment.setArguments(createArguments());
    }
  }

  public abstract void showPanel();

  public abstract void applyToProject(EditorState state);

  public abstract Bundle createArguments();

  public abstract void prepareThumbnail();

  private TextView        indicatorView;
  private ObjectAnimator indicatorAnimator;

  @Override
  public final void onFilterNameSelected(String filterDisplayName) {
    // The label is inflated and added to the root container once, then reused for every later
    // selection.
    if (indicatorView == null) {
      indicatorView = (TextView) DisplayUtils.inflate(editor.getRootContainer(), LayoutRes.filter_fling_indicator);
      editor.getRootContainer().addView(indicatorView);
    }
    indicatorView.setText(filterDisplayName);
    // Cancelling a running fade first keeps two animators from driving the same alpha when names
    // are selected in quick succession.
    if (indicatorAnimator != null && indicatorAnimator.isRunning()) {
      indicatorAnimator.cancel();
    }
    indicatorAnimator = ObjectAnimator.ofFloat(indicatorView, View.ALPHA, 1f, 0f);
    indicatorAnimator.setDuration(1 * 1000).start();
  }

  public final EditorHost getEditor() {
    return editor;
  }

  public final void setEditor(EditorHost editor) {
    this.editor = editor;
  }
}
