/*
 * Connects a ClipEditorFragment to its layout with Butterknife. Two thumbnail lists and five image
 * buttons are looked up from the inflated root, and each button's clicks are routed to the
 * matching onClick method of the fragment. The binding keeps its own reference to each clickable
 * view, so unbind can detach the listeners after the fragment's fields are cleared. unbind may be
 * called at most once per binding.
 */
package com.velbeno.gifshow.v3.editor.testclip;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velbeno.gifshow.AppResources;
import com.velbeno.widget.CustomFadeEdgeRecyclerView;

public class ClipEditorFragment_ViewBinding implements Unbinder {
  private ClipEditorFragment target;

  /**
   * These are kept only for unbind, which needs the views to remove their click listeners even
   * after the fragment's fields are null.
   */
  private View playBtnView;
  private View pauseBtnView;
  private View cutBtnView;
  private View undoBtnView;
  private View deleteBtnView;

  public ClipEditorFragment_ViewBinding(final ClipEditorFragment target, View source) {
    this.target = target;

    target.mThumbsView = Utils.findRequiredViewAsType(source, AppResources.Id.thumbs_recycler_view, "field 'mThumbsView'", CustomFadeEdgeRecyclerView.class);
    target.mCalibrationView = Utils.findRequiredViewAsType(source, AppResources.Id.calibration_view, "field 'mCalibrationView'", CustomFadeEdgeRecyclerView.class);
    // The description names both the field and the handler, so a missing view reports which
    // binding needed it.
    View mPlayBtnView = Utils.findRequiredView(source, AppResources.Id.play_btn, "field 'mPlayBtn' and method 'onClickPlay'");
    // castView checks the found view against ImageView and throws with the field name if the type
    // differs.
    target.mPlayBtn = Utils.castView(mPlayBtnView, AppResources.Id.play_btn, "field 'mPlayBtn'", ImageView.class);
    playBtnView = mPlayBtnView;
    // The debouncing listener drops further clicks that arrive before it re-arms, so a quick
    // double tap calls onClickPlay once. The anonymous class keeps the target reachable until the
    // listener is removed.
    mPlayBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlay();
      }
    });
    View mPauseBtnView = Utils.findRequiredView(source, AppResources.Id.pause_btn, "field 'mPauseBtn' and method 'onClickPause'");
    target.mPauseBtn = Utils.castView(mPauseBtnView, AppResources.Id.pause_btn, "field 'mPauseBtn'", ImageView.class);
    pauseBtnView = mPauseBtnView;
    mPauseBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPause();
      }
    });
    View mCutBtnView = Utils.findRequiredView(source, AppResources.Id.cut_btn, "field 'mCutBtn' and method 'onClickCut'");
    target.mCutBtn = Utils.castView(mCutBtnView, AppResources.Id.cut_btn, "field 'mCutBtn'", ImageView.class);
    cutBtnView = mCutBtnView;
    mCutBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCut();
      }
    });
    View mUndoBtnView = Utils.findRequiredView(source, AppResources.Id.undo_btn, "field 'mUndoBtn' and method 'onClickUndo'");
    target.mUndoBtn = Utils.castView(mUndoBtnView, AppResources.Id.undo_btn, "field 'mUndoBtn'", ImageView.class);
    undoBtnView = mUndoBtnView;
    mUndoBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickUndo();
      }
    });
    View mDeleteBtnView = Utils.findRequiredView(source, AppResources.Id.delete_btn, "field 'mDeleteBtn' and method 'onClickDelete'");
    target.mDeleteBtn = Utils.castView(mDeleteBtnView, AppResources.Id.delete_btn, "field 'mDeleteBtn'", ImageView.class);
    deleteBtnView = mDeleteBtnView;
    mDeleteBtnView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDelete();
      }
    });
  }

  @Override
  public void unbind() {
    ClipEditorFragment target = this.target;
    // Guards against a second unbind, which would otherwise reach the view references that were
    // already set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThumbsView = null;
    target.mCalibrationView = null;
    target.mPlayBtn = null;
    target.mPauseBtn = null;
    target.mCutBtn = null;
    target.mUndoBtn = null;
    target.mDeleteBtn = null;

    // Removing each listener releases the anonymous class, and the fragment it captures, before
    // the view reference is dropped.
    playBtnView.setOnClickListener(null);
    playBtnView = null;
    pauseBtnView.setOnClickListener(null);
    pauseBtnView = null;
    cutBtnView.setOnClickListener(null);
    cutBtnView = null;
    undoBtnView.setOnClickListener(null);
    undoBtnView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
  }
}
