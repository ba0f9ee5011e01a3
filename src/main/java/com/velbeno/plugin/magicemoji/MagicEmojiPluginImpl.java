/*
 * Implements the magic-emoji plugin entry point, mostly by handing work to MagicFaceManager's
 * static state and to the filter and renderer classes. Face selection is kept per source: import
 * requests use CAMERAPHOTO and all others use CAMERA. Making a renderer also writes storage paths
 * for the virtual-face, body-clip, audio and matting resources into static members of those
 * classes, so these paths are set again as a side effect each time a renderer is made. Filter
 * groups built from a face file get the shared paint path set on each PaintFilter they hold.
 */
package com.velbeno.plugin.magicemoji;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.SurfaceView;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.camera.model.MagicEmoji;
import com.velbeno.gifshow.magicemoji.FilterRegistry;
import com.velbeno.gifshow.magicemoji.MagicRenderer;
import com.velbeno.gifshow.model.response.MagicEmojiResponse;
import com.velbeno.gifshow.plugin.impl.live.LiveStreamStatus;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPlugin;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiTrackFiles;
import com.velbeno.gifshow.util.AppSettings;
import com.velbeno.gifshow.util.resource.ResourceManager;
import com.velbeno.plugin.magicemoji.filter.CnnMaskFilter;
import com.velbeno.plugin.magicemoji.filter.FakeArBodyClipFilter;
import com.velbeno.plugin.magicemoji.filter.MagicEmojiFilterBuilder;
import com.velbeno.plugin.magicemoji.filter.MagicEmojiGroupFilter;
import com.velbeno.plugin.magicemoji.filter.VirtualFaceFilter;
import com.velbeno.plugin.magicemoji.filter.morph.PaintFilter;
import com.velbeno.plugin.magicemoji.morphing.AudioDetector;
import com.velbeno.plugin.magicemoji.morphing.PreviewController;
import com.velbeno.plugin.tag.activity.TagMagicFaceActivity;

import io.reactivex.internal.functions.Functions;
import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class MagicEmojiPluginImpl implements MagicEmojiPlugin {
  /**
   * Version of the virtual-face track data bundle, reported through getTrackDataVersion.
   */
  private static final int VF_RESOURCE_VERSION = 3;

  @Override
  public Observable<MagicEmojiResponse> refreshCategories() {
    // The photograph list is requested only for its side effects in MagicFaceManager, which are
    // downloads and caching. Its success and error are both discarded, and only the regular face
    // list goes back to the caller.
    MagicFaceManager.requestMagicFacePhotographs().subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
    return MagicFaceManager.requestMagicFaces();
  }

  @Override
  public int getSupportVersion() {
    // Highest face version accepted. This is the same 70 limit that MagicFaceManager.isSupported
    // uses to reject faces with a larger version.
    return 70;
  }

  @Override
  public int getTrackDataVersion() {
    return VF_RESOURCE_VERSION;
  }

  @Override
  public void setSelectedMagicFaceId(String magicEmojiId, boolean isImport) {
    MagicEmojiFragment.Source source = MagicEmojiFragment.Source.CAMERA;
    // Import mode stores the id in the photo slot and every other call stores it in the camera
    // slot, so the two selections stay independent.
    MagicFaceManager.setSelectedFaceId(magicEmojiId, isImport ? MagicEmojiFragment.Source.CAMERAPHOTO : source);
  }

  @Override
  public void startTagMagicFaceActivity(Context context, MagicEmoji.MagicFace magicFace) {
    TagMagicFaceActivity.start(context, magicFace);
  }

  @Override
  public String getSelectedMagicFaceId() {
    // This always reads the camera slot, so an id set with isImport true is not returned here.
    return MagicFaceManager.getSelectedFaceId(MagicEmojiFragment.Source.CAMERA);
  }

  @Override
  public File getMagicFaceFile(MagicEmoji.MagicFace magicFace) {
    return MagicFaceManager.getMagicFaceFile(magicFace);
  }

  @Override
  public Fragment newMagicEmojiFragment(boolean isImport) {
    MagicEmojiFragment fragment = new MagicEmojiFragment();
    // Only import mode sets the fragment's source here; otherwise the fragment keeps whatever
    // source it starts with.
    if (isImport) {
      fragment.source = MagicEmojiFragment.Source.CAMERAPHOTO;
    }
    return fragment;
  }

  @Override
  public MagicEmojiGroupFilter create(String magicFaceFilePath, Context context, int width, int height)
      throws IOException {
    MagicEmojiGroupFilter filter = MagicEmojiFilterBuilder.createFilter(magicFaceFilePath, context, width, height);
    // A null from the builder is passed on, so callers must handle a missing group filter.
    if (filter == null) {
      return null;
    }

    // Every PaintFilter in the group is pointed at the same cache-dir path from
    // getMagicEmojiPaintPath.
    for (GPUImageFilter groupFilter : filter.getItems()) {
      if (groupFilter instanceof PaintFilter) {
        ((PaintFilter) groupFilter).setPaintPath(getMagicEmojiPaintPath());
      }
    }
    return filter;
  }

  @Override
  public MagicRenderer newGpuImageHelper(Context context, SurfaceView glSurface, FilterRegistry filterRegistry) {
    // The cast requires glSurface to be a GLSurfaceView; any other SurfaceView throws
    // ClassCastException here.
    PreviewController gpuImageHelper = new PreviewController(context, (GLSurfaceView) glSurface,
            MagicEmojiTrackFiles.getTrackDataDir().getAbsolutePath(), filterRegistry);

    String vfTrackDataDir = MagicEmojiTrackFiles.getVirtualFaceDir().getAbsolutePath();
    String vfShaderDir = ResourceManager.getResourceFile(ResourceManager.Category.MAGIC_EMOJI_TRACK_DATA, "/VF/shader")
            .getAbsolutePath();
    // Both filter classes get the same track-data and shader directories. These are static calls
    // on the classes, so they are not tied to the controller returned below.
    VirtualFaceFilter.setStoragePaths(vfTrackDataDir, vfShaderDir);
    FakeArBodyClipFilter.setStoragePaths(vfTrackDataDir, vfShaderDir);
    AudioDetector.modelDir = ResourceManager.getResourceFile(ResourceManager.Category.MAGIC_EMOJI_TRACK_DATA, "/VF/audioRecognition")
            .getAbsolutePath();
    CnnMaskFilter.modelPath = MagicEmojiTrackFiles.getMattingModelFile().getAbsolutePath();

    return gpuImageHelper;
  }

  @Override
  public boolean isAvailable() {
    // JELLY_BEAN_MR2 is API level 18, which is the same floor that asyncMagicGift checks.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
  }

  @Override
  public void asyncMagicGift(boolean reset) {
    // Gift faces are fetched only when the OS is new enough, gifts are not disabled, a user is
    // logged in and live streaming is AVAILABLE. If any check fails, the call returns silently.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
            || MainApplication.isMagicGiftDisabled()
            || !MainApplication.currentUser.isLogined()
            || LiveStreamStatus.AVAILABLE != AppSettings.getLiveStreamStatus()) {
      return;
    }
    MagicFaceManager.fetchMagicFaces(reset);
  }

  @Override
  public String getMagicEmojiPaintPath() {
    // The file name is fixed under the app cache dir, so every call returns the same path.
    return new File(MainApplication.getInstance().getCacheDir(), "magic_emoji_paint_path").getAbsolutePath();
  }

  @Override
  public void setMusicMode(Fragment fragment, boolean musicMode) {
    // Fragments of any other type are ignored.
    if (fragment instanceof MagicEmojiFragment) {
      ((MagicEmojiFragment) fragment).musicMode = musicMode;
    }
  }

  @Override
  public void clearLastTabPosition(Fragment fragment) {
    if (fragment instanceof MagicEmojiFragment) {
      // The argument only decides whether the clear happens. The clear itself is static and is not
      // tied to that fragment instance.
      MagicEmojiFragment.clearLastTabPosition();
    }
  }
}
