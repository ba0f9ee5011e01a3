/*
 * Filter panel for video projects: it keeps the beauty and colour filter strengths, turns them
 * into editor SDK effects on the state's sdkProject, and pushes that project to the
 * VideoSDKPlayerView. It also records the chosen filter name and values on the state's
 * videoContext. After attachFragment it registers a fling listener on the player, so flings move
 * to the previous or next filter while the fragment is visible; showPanel registers null under the
 * same key. The list thumbnail is captured on a background thread from the first unfiltered frame
 * and handed to the fragment on the UI thread.
 */
package com.velbeno.gifshow.v3.editor.filter;

import static com.velbeno.gifshow.v3.editor.filter.PhotoFilterV3Fragment.FilterBaseInfo.filter_beauty;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.AppResources.DimenRes;
import com.velbeno.gifshow.AppResources.StringRes;
import com.velbeno.gifshow.util.BitmapUtil;
import com.velbeno.gifshow.v3.editor.EditorState;
import com.velbeno.gifshow.v3.editor.filter.PhotoFilterV3Fragment.FilterBaseInfo;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;
import com.velbeno.utility.ThreadPools;
import com.velbeno.utility.ThreadUtils;
import com.velbeno.utility.async.UiRunnable;
import com.velbeno.utility.FileUtils;

import java.io.File;
import java.io.IOException;

public class VideoFilterPanel extends BaseFilterPanel {
  /**
   * Intensities from 0 to 1 as received from the fragment; a beauty change sets smoothLevel and
   * beautyLevel to the same value.
   */
  private float smoothLevel;
  private float beautyLevel;
  private float filterStrength;

  /**
   * Becomes true after the first intensity change; from then on a beauty selection records its own
   * name instead of record_beautify.
   */
  private boolean beautifyUsed;
  /**
   * Keeps prepareThumbnail to one capture at a time; cleared when a capture ends or gives up.
   */
  private boolean thumbnailPending;

  @Override
  public void attachFragment(PhotoFilterV3Fragment fragment, boolean isFreshInstance) {
    super.attachFragment(fragment, isFreshInstance);
    // The class name is the listener key, and showPanel passes null under that same key.
    if (getEditor() != null && getEditor().getPlayerView() instanceof VideoSDKPlayerView) {
      ((VideoSDKPlayerView) getEditor().getPlayerView())
          .addSimpleGestureListener(VideoFilterPanel.class.getCanonicalName(), gestureListener);
    }
  }

  @Override
  public void showPanel() {
    if (getEditor() != null && getEditor().getPlayerView() instanceof VideoSDKPlayerView) {
      ((VideoSDKPlayerView) getEditor().getPlayerView())
          .addSimpleGestureListener(VideoFilterPanel.class.getCanonicalName(), null);
    }
  }

  @Override
  public Bundle createArguments() {
    Bundle args = new Bundle();
    // Beautify availability is taken from the editor's launching intent and defaults to false.
    args.putBoolean("beautify_enabled",
        getEditor().getIntent().getBooleanExtra("beautify_enabled", false));
    return args;
  }

  @Override
  public void prepareThumbnail() {
    if (!thumbnailPending) {
      thumbnailPending = true;
    } else {
      return;
    }
    // With no sdkProject there is nothing to capture, so the flag is reset and a later call can
    // try again.
    if (getEditor().getState().sdkProject == null) {
      thumbnailPending = false;
      return;
    }
    ThreadPools.backgroundExecutor.submit(
        new UiRunnable() {
          @Override
          protected void doRun() {
            try {
              Bitmap frameBitmap = ((VideoSDKPlayerView) getEditor().getPlayerView())
                  .getFrameAtIndexWithoutEffect(0);
              // The first frame may not be ready yet; after a 5 ms pause the flag is cleared and
              // prepareThumbnail submits a new task, repeating until a frame arrives or the
              // sdkProject is gone.
              if (frameBitmap == null) {
                try {
                  Thread.sleep(5L);
                } catch (InterruptedException e) {
                  e.printStackTrace();
                }
                thumbnailPending = false;
                prepareThumbnail();
                return;
              }
              int thumbSize = MainApplication.getInstance().getResources()
                  .getDimensionPixelSize(DimenRes.photo_filter_thumb_size);
              // The square crop is saved to a new file in the app's files directory at quality 85,
              // and only then is the previous thumbnail file deleted and replaced.
              final File file = FileUtils
                  .newFile(MainApplication.filesDir);
              BitmapUtil.saveBitmap(
                  BitmapUtil.cropBitmap(frameBitmap, thumbSize, thumbSize),
                  file.getAbsolutePath(), 85);
              if (thumbnailFile != null) {
                thumbnailFile.delete();
              }
              thumbnailFile = file;
              // The fragment is updated on the UI thread; if none is attached, the file stays in
              // thumbnailFile for the next attachFragment.
              ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  if (fragment != null) {
                    fragment.setLookupFile(file);
                  }
                }
              });
            } catch (IOException e) {
              e.printStackTrace();
            }
            thumbnailPending = false;
          }
        }
    );
  }

  @Override
  public void applyToProject(EditorState state) {
    // Binding the state also refreshes the thumbnail before writing the effects.
    prepareThumbnail();
    applyFilterToProject(state);
  }

  private void applyFilterToProject(EditorState state) {
    // filter
    if (filterStrength > 0.0f && fragment != null && fragment.getCurrentFilter() != null) {
      state.sdkProject.background = com.kwai.video.editorsdk2.EditorSdk2Utils
          .createColorFilter(fragment.getCurrentFilter().mFilterItemInfo.color,
              filterStrength * 100,
              fragment.getCurrentFilter().mFilterItemInfo.options);
    } else if (state.sdkProject.background != null) {
      state.sdkProject.background.clear();
    }

    // smooth beautify
    if (beautyLevel > 0 || smoothLevel > 0) {
      int smooth = (int) (smoothLevel * 100);
      int skinLighten = (int) (beautyLevel * 100);
      state.sdkProject.filter = com.kwai.video.editorsdk2.EditorSdk2Utils.createBeautyFilter(smooth, skinLighten);
    } else {
      if (state.sdkProject.filter != null) {
        state.sdkProject.filter.clear();
      }
    }

    // apply to preview player
    ((VideoSDKPlayerView) getEditor().getPlayerView()).setVideoProject(state.sdkProject);
    // The player was already updated above, so the effects apply even when no filter is current;
    // only the videoContext bookkeeping is skipped.
    if (fragment == null || fragment.getCurrentFilter() == null) return;
    FilterBaseInfo fbi = fragment.getCurrentFilter();
    String filterName = fbi != null ? fbi.getNameString() : null;
    String noneName = MainApplication.getInstance().getString(StringRes.none);
    // Choosing the localized none entry stores no filter name.
    if (filterName == null || filterName.equals(noneName)) {
      state.videoContext.setFilterName(null);
    } else {
      // Beauty is recorded as record_beautify only while the intent enabled beautify and no
      // intensity has been changed yet.
      if (TextUtils.equals("beauty", filterName)
          && getEditor().getIntent().getBooleanExtra("beautify_enabled", false)
          && !beautifyUsed) {
        state.videoContext.setFilterName("record_beautify");
      } else {
        state.videoContext.setFilterName(filterName);
      }
    }
    // Only smoothLevel is recorded as the beauty value; onFilterIntensityChanged always sets
    // beautyLevel to the same value.
    state.videoContext.setBeautyValue(smoothLevel);
    state.videoContext.setFilterValue(filterStrength);
  }

  @Override
  public void onFilterIntensityChanged(FilterBaseInfo fbi, float value) {
    if (fbi == filter_beauty) {
      smoothLevel = value;
      beautyLevel = value;
    } else {
      filterStrength = value;
    }
    // beautifyUsed is set after this call, so this application still sees the value it had before
    // the change.
    applyFilterToProject(getEditor().getState());
    beautifyUsed = true;
  }

  private VideoSDKPlayerView.SimpleGestureListener gestureListener = new VideoSDKPlayerView.SimpleGestureListener() {
    @Override
    public boolean onFlingPrevious() {
      // Flings are consumed only while the fragment is visible; otherwise false is returned and
      // the fling is left unconsumed.
      if (fragment != null && fragment.isVisible()) {
        fragment.onPrevious();
        return true;
      } else {
        return false;
      }
    }

    @Override
    public boolean onFlingNext() {
      if (fragment != null && fragment.isVisible()) {
        fragment.onNext();
        return true;
      } else {
        return false;
      }
    }
  };
}
