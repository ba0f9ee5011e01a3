package com.velbeno.gifshow.v3.editor.cover;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.velbeno.gifshow.model.MultiplePhotosProject;
import com.velbeno.gifshow.res.R;
import com.velbeno.gifshow.v3.EditorManager;
import com.velbeno.gifshow.v3.editor.EditorBase;
import com.velbeno.gifshow.v3.editor.EditorState;
import com.velbeno.gifshow.v3.previewer.CoverEditorV3Fragment;
import com.velbeno.gifshow.v3.previewer.PhotosCoverEditorV3Fragment;
import com.velbeno.gifshow.widget.BasePhotoPlayer;
import com.velbeno.gifshow.widget.ImageEditor;
import com.velbeno.gifshow.widget.adv.AtlasCoverEditor;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;

/**
 * Cover editor that picks a photo or video strategy from the host type and shows the matching
 * fragment. It also serves as the strategy's CoverHost.
 */
public final class CoverEditor extends EditorBase implements CoverStrategy.CoverHost {

  private CoverStrategy strategy;

  @Override public final EditorBase.ReportInfo createReportInfo() {
    return new EditorBase.ReportInfo(9, "cover");
  }

  /**
   * Builds the fragment and strategy only once per fragment instance. Every call then refreshes
   * thumbnails, pauses playback, snapshots the current cover and shows the fragment.
   */
  @Override public final void onPrepare() {
    String tag;
    boolean first = false;
    if (host.getType() == EditorManager.Type.PICTURES) {
      tag = "photoCoverEditor";
    } else {
      tag = "coverEditor";
    }
    // The fragment and strategy are created together only while the fragment is null. Later calls
    // reuse both, so the strategy is non-null past this block.
    if (fragment == null) {
      if (host.getType() == EditorManager.Type.PICTURES) {
        // A fragment already registered under the tag is reused before a new one is made.
        fragment = findFragment(getHost().getFragmentManager(), tag, PhotosCoverEditorV3Fragment.class);
        if (null == fragment) {
          fragment = new PhotosCoverEditorV3Fragment();
        }
        // allowCoverCombine is true only when photoType equals ATLAS. A missing photoType defaults
        // to LONGPICTURE, which gives false. The value is also copied into the fragment arguments.
        strategy = new PhotosCoverStrategy();
        ((PhotosCoverEditorV3Fragment) fragment).completeCallback = this;
        ((PhotosCoverEditorV3Fragment) fragment).allowCoverCombine =
            host.getArguments().getInt("photoType", MultiplePhotosProject.Type.LONGPICTURE.getValue())
                == MultiplePhotosProject.Type.ATLAS.getValue();
        ((PhotosCoverEditorV3Fragment) fragment).getArguments().putBoolean("allowCoverCombine",
            ((PhotosCoverEditorV3Fragment) fragment).allowCoverCombine);
        View view = host.getOverlayView();
        // The fragment is bound only when the overlay is an AtlasCoverEditor; any other overlay
        // leaves it unbound.
        if (view instanceof AtlasCoverEditor) {
          ((PhotosCoverEditorV3Fragment) fragment).bindEditor((AtlasCoverEditor) view);
        }
      } else {
        fragment = findFragment(getHost().getFragmentManager(), tag, CoverEditorV3Fragment.class);
        if (null == fragment) {
          fragment = new CoverEditorV3Fragment();
        }
        strategy = new VideoCoverStrategy();
        ((CoverEditorV3Fragment) fragment).editorPresenter = this;
        View view = host.getOverlayView();
        if (view instanceof ImageEditor) {
          ((CoverEditorV3Fragment) fragment).bindEditor((ImageEditor) view);
        }
      }
      // first is true only on the call that set up this fragment and strategy pair.
      first = true;
      strategy.setEditor(host);
    }

    // Video only: thumbnails reload when the player's project signature differs from the last
    // sourcePath. TextUtils.equals treats two nulls as equal, so a null signature over a null path
    // skips the reload.
    if (host.getType() != EditorManager.Type.PICTURES) {
      if (((CoverEditorV3Fragment) fragment).getPlayer() != null) {
      final String signature = ((CoverEditorV3Fragment) fragment).getPlayer().getProjectSignature();
      if (!TextUtils.equals(((CoverEditorV3Fragment) fragment).sourcePath, signature)) {
        ((CoverEditorV3Fragment) fragment).sourcePath = signature;
          ((CoverEditorV3Fragment) fragment).reloadThumbs();
      }
      }
    }

    if (host.getPlayerView() instanceof VideoSDKPlayerView) {
      ((VideoSDKPlayerView) host.getPlayerView()).pause();
    } else if (host.getPlayerView() instanceof BasePhotoPlayer) {
      ((BasePhotoPlayer) host.getPlayerView()).pause();
    }

    // keep a copy of the current cover state so it can be restored later
    if (fragment instanceof CoverEditorV3Fragment) {
      ((CoverEditorV3Fragment) fragment).pendingSnapshot = ((CoverEditorV3Fragment) fragment).new PendingSnapshot();
      // The frame is drawn into a new bitmap of the same size and config, so the snapshot is
      // independent of the original. A null or recycled frame leaves the snapshot bitmap unset.
      if (((CoverEditorV3Fragment) fragment).frameBitmap != null && !((CoverEditorV3Fragment) fragment).frameBitmap.isRecycled()) {
        Bitmap bitmap = Bitmap.createBitmap(((CoverEditorV3Fragment) fragment).frameBitmap.getWidth(), ((CoverEditorV3Fragment) fragment).frameBitmap.getHeight(), ((CoverEditorV3Fragment) fragment).frameBitmap.getConfig());
        new Canvas(bitmap).drawBitmap(((CoverEditorV3Fragment) fragment).frameBitmap, 0, 0, null);
        ((CoverEditorV3Fragment) fragment).pendingSnapshot.bitmap = bitmap;
      }
      ((CoverEditorV3Fragment) fragment).pendingSnapshot.progress = ((CoverEditorV3Fragment) fragment).progress;
      // The selected value is captured only when an image editor and a selection both exist.
      if (((CoverEditorV3Fragment) fragment).imageEditor != null && ((CoverEditorV3Fragment) fragment).getSelectedElement() != null) {
        ((CoverEditorV3Fragment) fragment).pendingSnapshot.value = ((CoverEditorV3Fragment) fragment).getSelectedElement().getValue();
      }
    } else if (fragment instanceof PhotosCoverEditorV3Fragment) {
      ((PhotosCoverEditorV3Fragment) fragment).pendingState = ((PhotosCoverEditorV3Fragment) fragment).new PendingState();
      // The cached frame and its index are copied only when the frame and its bitmap exist and the
      // bitmap is not recycled.
      if (((PhotosCoverEditorV3Fragment) fragment).cachedFrame != null && ((PhotosCoverEditorV3Fragment) fragment).cachedFrame.bitmap != null && !((PhotosCoverEditorV3Fragment) fragment).cachedFrame.bitmap.isRecycled()) {
        Bitmap bitmap = Bitmap.createBitmap(((PhotosCoverEditorV3Fragment) fragment).cachedFrame.bitmap.getWidth(), ((PhotosCoverEditorV3Fragment) fragment).cachedFrame.bitmap.getHeight(), ((PhotosCoverEditorV3Fragment) fragment).cachedFrame.bitmap.getConfig());
        new Canvas(bitmap).drawBitmap(((PhotosCoverEditorV3Fragment) fragment).cachedFrame.bitmap, 0f, 0f, null);
        ((PhotosCoverEditorV3Fragment) fragment).pendingState.frame = ((PhotosCoverEditorV3Fragment) fragment).new CachedFrame();
        ((PhotosCoverEditorV3Fragment) fragment).pendingState.frame.frameIndex = ((PhotosCoverEditorV3Fragment) fragment).cachedFrame.frameIndex;
        ((PhotosCoverEditorV3Fragment) fragment).pendingState.frame.bitmap = bitmap;
      }
      ((PhotosCoverEditorV3Fragment) fragment).pendingState.pictureCount = ((PhotosCoverEditorV3Fragment) fragment).pictureCount;
      ((PhotosCoverEditorV3Fragment) fragment).pendingState.progress = ((PhotosCoverEditorV3Fragment) fragment).coverProgress;
      ((PhotosCoverEditorV3Fragment) fragment).pendingState.index = ((PhotosCoverEditorV3Fragment) fragment).currentIndex;
      ((PhotosCoverEditorV3Fragment) fragment).pendingState.puzzleMode = ((PhotosCoverEditorV3Fragment) fragment).puzzleMode;
      ((PhotosCoverEditorV3Fragment) fragment).pendingState.key = ((PhotosCoverEditorV3Fragment) fragment).currentKey;
      // The value is captured only when a cover editor and a first element both exist.
      if (((PhotosCoverEditorV3Fragment) fragment).coverEditor != null && ((PhotosCoverEditorV3Fragment) fragment).getFirstElement() != null) {
        ((PhotosCoverEditorV3Fragment) fragment).pendingState.value = ((PhotosCoverEditorV3Fragment) fragment).getFirstElement().getValue();
      }
    }

    final FragmentTransaction transaction = host.getFragmentManager().beginTransaction();
    transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    // The tag passed when the fragment is not yet added is the same one findFragment searches, so
    // a later prepare can reuse it.
    if (fragment.isAdded()) {
      transaction.show(fragment).commit();
    } else {
      transaction.add(host.getIndex(), fragment, tag).commit();
    }

    // attach runs last, after the snapshot and transaction. first is set only on the setup call.
    strategy.attach(fragment, first, host.getType());
  }

  @Override public final void onStop() {

  }

  /**
   * Restores the preview views through the strategy before hiding the fragment. The strategy is
   * null if onPrepare never ran.
   */
  @Override public final void hide() {
    if (strategy != null) {
      strategy.show();
    }
    final FragmentManager fm = host.getFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
    transaction.hide(fragment).commit();
  }

  public final Bitmap getCoverBitmap() {
    Bitmap bitmap = null;
    // Returns null unless the fragment implements CoverInfo. For photos, the player's filter is
    // pushed to the fragment first so the bitmap reflects it.
    if (fragment instanceof CoverInfo) {
      if (fragment instanceof PhotosCoverEditorV3Fragment) {
        ((PhotosCoverStrategy) strategy).applyFilterInfo();
      }
      bitmap = ((CoverInfo) fragment).getBitmap();
    }
    return bitmap;
  }

  public final double getCoverValue() {
    // 0 when the fragment is not a CoverInfo.
    return (fragment instanceof CoverInfo) ? ((CoverInfo) fragment).getValue() : 0D;
  }

  public final String getCoverLabel() {
    // Empty string when the fragment is not a CoverInfo.
    return (fragment instanceof CoverInfo) ? ((CoverInfo) fragment).getLabel() : "";
  }

  @Override public final void bindState(EditorState state) {

  }

  @Override public final View getCoverView() {
    // null when there is no host.
    return host != null ? host.getAdvEditorView() : null;
  }
}
