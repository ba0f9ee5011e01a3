/*
 * Runs the video effects editing step. onPrepare finds or creates the effects fragment under a
 * fixed tag, hands it the delegate, snapshots host state against the video player, shows or adds
 * it, then refreshes it. hide() hides the fragment, ends any selection or pending effect, detaches
 * the effect overlay and listeners, and writes the fragment's effects JSON into the host's video
 * context. onStop removes the fragment and drops the reference, so the next onPrepare finds or
 * builds one again.
 */
package com.velbeno.gifshow.v3.editor.effect;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.velbeno.gifshow.res.R;
import com.velbeno.gifshow.util.resource.ResourceDownloadDialog;
import com.velbeno.gifshow.util.resource.ResourceManager;
import com.velbeno.gifshow.v3.editor.EditorBase;
import com.velbeno.gifshow.v3.editor.EditorState;
import com.velbeno.gifshow.v3.editor.ProjectEditor;
import com.velbeno.gifshow.v3.previewer.EffectEditorV3Fragment;
import com.velbeno.gifshow.widget.adv.AdvEditorView;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;

import org.json.JSONArray;
import org.json.JSONException;

public final class EffectEditor extends ProjectEditor {

  @Override public final void onPrepare() {
    final FragmentManager fm = host.getFragmentManager();

    if (fragment == null) {
      fragment = findFragment(fm, "effectEditor2", EffectEditorV3Fragment.class);
      if (null == fragment) {
        fragment = new EffectEditorV3Fragment();
      }
    }

    ((EffectEditorV3Fragment) this.fragment).mEditorDelegate = delegate;

    EditorState state = getHost().getState();
    // The cast requires the host's player view to be a VideoSDKPlayerView; any other type throws
    // ClassCastException.
    snapshotAndBind(state, (VideoSDKPlayerView) getHost().getPlayerView());
    

    final FragmentTransaction transaction = fm.beginTransaction();
    transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);

    // Shown if already attached, otherwise added under the same tag used by findFragment.
    if (fragment.isAdded()) {
      transaction.show(fragment).commit();
    } else {

      transaction.add(host.getIndex(), fragment, "effectEditor2").commit();

    }
    ((EffectEditorV3Fragment) this.fragment).refresh();

  }

  @Override public final void hide() {
    final FragmentTransaction transaction = host.getFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    transaction.hide(fragment).commit();

    final EffectEditorV3Fragment fragment2 = (EffectEditorV3Fragment) fragment;
    // Overlay cleanup runs only when the preview view, the delegate and its adv editor all exist.
    if (fragment2.getPreviewView() != null && fragment2.mEditorDelegate != null && null != fragment2
        .mEditorDelegate.getAdvEditor()) {
      if (null != fragment2.mSelectedRange) {
        fragment2.clearSelection();
      }
      // A pending effect triggers togglePlayback before the overlay is torn down.
      if (null != fragment2.mPendingEffect) {
        fragment2.togglePlayback();
      }


      if (fragment2.getPreviewView() != null) {
        fragment2.getPreviewView().getPlayer().setAutoPauseAfterTimeEffect(false);
      }

      final AdvEditorView view = fragment2.mEditorDelegate.getAdvEditor();
      // Elements are cleared and redrawn so the overlay is empty. It is then hidden, and its
      // mediator and gesture listener are cleared so it stops routing input to this step.
      view.elements.clear();
      view.redraw();
      fragment2.mEditorDelegate.getAdvEditor().setVisibility(View.GONE);
      fragment2.mEditorDelegate.getAdvEditor().setAdvEditorMediator(null);
      fragment2.mEditorDelegate.getAdvEditor().setGestureListener(null);
      fragment2.getPreviewView().setPreviewEventListener("effectsEditor", null);
    }
    // The effects are recorded even when the overlay cleanup was skipped; unparsable JSON leaves
    // the video context unchanged.
    try {
      host.getState().videoContext.setEffects(new JSONArray(fragment2.getEffectsJson()));
    } catch (JSONException e) {
      // No effects track: nothing to record.
    }
  }

  @Override public final void onStop() {
    if (fragment != null && fragment.isAdded()) {
      // commitAllowingStateLoss lets the removal go through even after the activity state has been
      // saved, where a plain commit would throw.
      host.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
    fragment = null;
  }

  @Override public final void bindState(final EditorState state) {
    // Rebinding happens only while a fragment exists; after onStop this does nothing.
    if (fragment != null) {
      ((EffectEditorV3Fragment) fragment).mEditorDelegate = delegate;
      ((EffectEditorV3Fragment) fragment).refresh();
    }
  }

  @Override public final boolean canGoBack() {
    // Whether going back is allowed is decided by ResourceDownloadDialog.showIfNeeded for the
    // FILTER category.
    return ResourceDownloadDialog.showIfNeeded(ResourceManager.Category.FILTER );
  }

  @Override public final EditorBase.ReportInfo2 createReportInfo() {
    // Identifies this editor in reports under the name "effects".
    return new EditorBase.ReportInfo2(4, "effects");
  }

}
