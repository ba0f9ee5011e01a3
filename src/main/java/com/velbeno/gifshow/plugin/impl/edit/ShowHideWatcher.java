/*
 * Turns the visibility of a target view into onShow and onHide calls on a Listener: check reacts
 * to an object argument, and refresh handles the first visible state.
 */
package com.velbeno.gifshow.plugin.impl.edit;

import android.view.View;

import com.velbeno.gifshow.widget.ImageEditor;

public final class ShowHideWatcher {

  public Listener listener;
  public boolean shown;
  private View target;
  private View anchor;
  public boolean first = true;

  public ShowHideWatcher(View target, View anchor, Listener listener) {
    this.target = target;
    this.anchor = anchor;
    this.listener = listener;
  }

  /**
   * Calls onHide when object is null, the target is shown and no editor dialog on an ImageEditor
   * anchor is showing; otherwise calls onShow only if the target is hidden. Always returns true.
   */
  public boolean check(Object object) {
    boolean shouldCheckVisibility;
    if (anchor instanceof ImageEditor) {
      ImageEditor imageEditor = (ImageEditor) anchor;
      shouldCheckVisibility = !(imageEditor.editorFragment != null
          && imageEditor.editorFragment.getDialog() != null
          && imageEditor.editorFragment.getDialog().isShowing());
    } else {
      shouldCheckVisibility = true;
    }
    if (object == null && target.isShown() && shouldCheckVisibility) {
      listener.onHide();
    } else {
      if (!target.isShown()) {
        listener.onShow();
      }
    }
    return true;
  }

  public void refresh() {
    if (first) {
      shown = target.isShown();
    }
    /**
     * 第一次刷新时可视做一次回调
     */
    if (first && target.isShown()) {
      listener.onHide();
    }
    first = false;
  }

  public interface Listener {

    void onShow();

    void onHide();
  }
}
