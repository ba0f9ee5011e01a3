/*
 * Music editor for multi-photo works. It receives MusicV3Fragment callbacks and applies them to
 * the host's photo project and its photo player. attach caches the project and the player and sets
 * the fragment's limits and volumes. A clip change rewrites the project's background audio and
 * reloads the player. On exit, applyContext and applyIntent copy the chosen music into the video
 * context and the host state's intent.
 */
package com.velbeno.gifshow.v3.editor.music;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.velbeno.gifshow.camera.model.VideoContext;
import com.velbeno.gifshow.debug.DebugLog;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.gifshow.model.MultiplePhotosProject;
import com.velbeno.gifshow.model.Music;
import com.velbeno.gifshow.model.MusicClipInfo;
import com.velbeno.gifshow.v3.EditorManager;
import com.velbeno.gifshow.v3.editor.EditorFragment;
import com.velbeno.gifshow.v3.editor.EditorState;
import com.velbeno.gifshow.v3.previewer.MusicV3Fragment;
import com.velbeno.gifshow.widget.BasePhotoPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public final class PictureMusicEditor extends BaseMusicEditor implements MusicV3Fragment.MusicFragmentListener {
  private BasePhotoPlayer recordView;
  private MultiplePhotosProject.TypeProject musicProject;
  private String musicId;

  /**
   * Copied from the latest clip by onMusicClipChanged; a null clip resets all of them to empty
   * values.
   */
  long clipStart;
  boolean looping;
  String musicPath;
  private String musicName;

  String logTag = "";

  /**
   * Registers itself as the fragment's music listener only on the first bind, when the tab has
   * just created or found the fragment.
   */
  @Override public final void bindFragment(Fragment fragment, boolean first) {
    super.bindFragment(fragment, first);
    if (first && this.fragment != null) {
      this.fragment.musicListener = this;
    }
  }

  @Override public final void attach(EditorFragment editor, boolean first, EditorManager.Type type) {
    if (host != null) {
      EditorState state = host.getState();
      if (state != null) {
        musicProject = state.photoProject;
      }

      View view = host.getPlayerView();
      if (view instanceof BasePhotoPlayer) {
        recordView = (BasePhotoPlayer) view;
      }
      MusicV3Fragment musicFragment = (MusicV3Fragment) editor;
      // The maximum clip duration is 140 * 1000 = 140000 ms. The voice volume is fixed at 0, and
      // the music volume follows the project, or is 0 when there is no project.
      musicFragment.setDurationLimits(-1, 140 * 1000);
      musicFragment.setVolumes(0, musicProject != null ? musicProject.backgroundAudioVolume : 0);
    }
  }

  @Override public final void show() {
  }

  /**
   * The player's audio is turned off while recording and turned back on only when the recording is
   * dismissed; dismissing also refreshes and replays the preview.
   */
  @Override public final void onRecordStart() {
    DebugLog.log(logTag, "onMusicRecordingPrepared");
    recordView.setAudioEnable(false);
  }

  @Override public final void onRecordComplete() {
    DebugLog.log(logTag, "onMusicRecordingStarted");
    recordView.setAudioEnable(false);
  }

  @Override public final void onRecordDismiss() {
    DebugLog.log(logTag, "onMusicRecordingFinished");
    recordView.setAudioEnable(true);
    refreshMusicView();
  }

  @Override public final void onVoiceToggled(boolean voiceEnabled) {
  }

  /**
   * Nothing is reloaded when the new clipped path equals the project's current path, null
   * included. Reselecting the same clip, or clearing when no music is set, therefore only reports
   * the name.
   */
  @Override public final void onMusicClipChanged(MusicClipInfo musicClipInfo) {
    musicId = musicClipInfo != null ? musicClipInfo.musicMeta : null;
    clipStart = musicClipInfo != null ? musicClipInfo.clipStartPos : 0;
    looping = musicClipInfo != null && musicClipInfo.allowLoopPlay;
    musicPath = musicClipInfo != null ? musicClipInfo.clippedFilePath : null;
    musicName = musicClipInfo != null ? musicClipInfo.musicTypeName : null;

    if (!TextUtils.equals(musicProject.backgroundAudioPath, musicPath)) {
      MultiplePhotosProject.PreviewMusicType type = null;
      if (musicClipInfo != null && musicClipInfo.musicSource != null) {
        // Maps the clip's source onto the project's preview type; a clip without a source leaves
        // the type null.
        switch (musicClipInfo.musicSource) {
          case LOCAL:
            type = MultiplePhotosProject.PreviewMusicType.LOCAL;
            break;
          case ONLINE:
            type = MultiplePhotosProject.PreviewMusicType.ONLINE;
            break;
          case RECORD:
            type = MultiplePhotosProject.PreviewMusicType.SOUND_RECORD;
            break;
          case TEMPLATE:
            type = MultiplePhotosProject.PreviewMusicType.TEMPLATE;
            break;
          default:
            type = MultiplePhotosProject.PreviewMusicType.UNSPECIFIED;
            break;
        }
      }
      final MultiplePhotosProject.TypeProject project = musicProject;
      project.musicType = type;
      project.backgroundAudioPath = musicPath;

      // A volume of 0 would leave the new music silent, so it is raised to full volume, 1.
      if (project.backgroundAudioVolume == 0) {
        project.backgroundAudioVolume = 1f;
      }

      // Playback is stopped before the reload, so that the player picks up the new background
      // path.
      recordView.stopPlayback();

      recordView.reloadMusic();

      refreshMusicView();
      if (fragment != null) {
        fragment.setSeekBarsEnabled(false, !TextUtils.isEmpty(musicProject.backgroundAudioPath));
        fragment.setVolumes(0, musicProject.backgroundAudioVolume);
      }
    }
    LogDispatcher.reportDeferred(logTag, "music", "name", musicName);
  }

  @Override public final void onMusicSelected(Music music) {
    DebugLog.log(logTag, "onMusicBackgroundCompleted");
    musicProject.music = music;
  }

  /**
   * Repeated values are ignored. A real change is stored in the project, and the player restarts
   * with play(true).
   */
  @Override public final void onVolumesChanged(float voiceVolume, float musicVolume) {
    if (musicProject.backgroundAudioVolume != musicVolume) {
      musicProject.backgroundAudioVolume = musicVolume;
      recordView.play(true);
    }
  }

  @Override public final void onMusicBrowse() {
    setChildrenVisibility(View.GONE);
  }

  @Override public final void onRecordCancelled() {
    setChildrenVisibility(View.VISIBLE);
  }

  /**
   * musicId holds the clip's meta string, which is parsed into JSON when present; malformed JSON
   * is logged and skipped. Recorded music is always reported as disabled for photo works.
   */
  @Override public final void applyContext(VideoContext context) {
    context.setMusicName(musicName);
    if (!TextUtils.isEmpty(musicId)) {
      try {
        context.setMusicMeta(new JSONObject(musicId));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    context.setRecordMusicEnabled(false);
  }

  /**
   * Adds the music chosen in onMusicSelected, if any, under the music extra.
   */
  @Override public final void applyIntent(Intent intent) {
    if (musicProject != null && musicProject.music != null) {
      intent.putExtra("music", musicProject.music);
    }
  }

  // 通用方法
  private void refreshMusicView() {
    recordView.refresh();
    if (recordView != null) {
      recordView.setVisibility(View.VISIBLE);
      recordView.play(false);
    }
  }

  /**
   * Returning false makes bindFragment mark the fragment as not loaded.
   */
  @Override boolean isMusicEnabled() {
    return false;
  }
}
