package com.velbeno.gifshow.v3.editor.music;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.velbeno.gifshow.camera.model.VideoContext;
import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.util.resource.ResourceDownloadDialog;
import com.velbeno.gifshow.util.resource.ResourceManager;
import com.velbeno.gifshow.v3.EditorManager;
import com.velbeno.gifshow.v3.editor.EditorBase;
import com.velbeno.gifshow.v3.editor.EditorHost;
import com.velbeno.gifshow.v3.editor.EditorState;
import com.velbeno.gifshow.v3.previewer.MusicV3Fragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Music tab of the editor. It picks a picture or video music editor for each host and shows a
 * MusicV3Fragment under the tag "musicEditor".
 */
public final class MusicEditorTab extends EditorBase {
  private BaseMusicEditor editor;

  @Override public final void bindState(EditorState state) {
  }

  @Override public final ReportInfo createReportInfo() {
    return new ReportInfo(3, "Music");
  }

  @Override public final boolean shouldLoop() {
    return true;
  }

  /**
   * A new editor is built on every host change, so anything the previous editor held is dropped.
   * Music meta and intent extras are pushed at once so the host state matches the new editor.
   */
  @Override public final void replaceHost(EditorHost newHost) {
    super.replaceHost(newHost);
    if (host != null) {
      if (host.getType() == EditorManager.Type.PICTURES) {
        editor = new PictureMusicEditor();
      } else {
        editor = new MusicEditor();
      }
      editor.setHost(host);
      host.getState();
      applyMusicMeta(host.getState().videoContext);
      editor.applyIntent(host.getState().intent);
    }
  }

  @Override public final boolean canGoBack() {
    return ResourceDownloadDialog.checkDownloaded(ResourceManager.Category.FILTER);
  }

  @Override public final View getEditorView() {
    return fragment != null ? fragment.getRootView() : null;
  }

  /**
   * First reuses a fragment already registered as "musicEditor" in the host's fragment manager,
   * then creates one. "first" is true only when this tab had no fragment yet, so one-time setup in
   * the editor runs once per fragment.
   */
  @Override public final void onPrepare() {
    boolean first = false;
    if (fragment == null) {
      fragment = findFragment(getHost().getFragmentManager(), "musicEditor", MusicV3Fragment.class);
      if (fragment == null) fragment = new MusicV3Fragment();
      if (fragment.getArguments() == null) {
        fragment.setArguments(new Bundle());
      }
      fragment.getArguments().putBoolean("work_is_picture", host.getType() == EditorManager.Type.PICTURES);
      first = true;
    }
    // 设置第一次回调数据
    editor.bindFragment(fragment, first);

    // 绑定其他的视图等
    editor.bindEditor(fragment, first, host.getType());

    // An already added fragment is only shown again. Otherwise it is added at host.getIndex() with
    // the same tag that findFragment looks up.
    FragmentTransaction transaction = host.getFragmentManager().beginTransaction();
    transaction.setCustomAnimations(AppResources.AnimRes.slide_in_from_bottom, AppResources.AnimRes.slide_out_to_bottom);
    if (fragment.isAdded()) {
      transaction.show(fragment).commit();
    } else {
      transaction.add(host.getIndex(), fragment, "musicEditor").commit();
    }
  }

  @Override public final void onStop() {
  }

  /**
   * Hiding the tab is what writes the current music name, meta and intent extras back into the
   * host state.
   */
  @Override public final void hide() {
    FragmentTransaction transaction = host.getFragmentManager().beginTransaction();
    transaction.setCustomAnimations(AppResources.AnimRes.slide_in_from_bottom, AppResources.AnimRes.slide_out_to_bottom);
    transaction.hide(fragment).commit();
    // 编辑器退出时设置数据
    host.getState();
    applyMusicMeta(host.getState().videoContext);
    editor.applyIntent(host.getState().intent);
  }

  /**
   * RECORD_MUSIC_META is read only for non-picture hosts with a source intent. A missing or empty
   * value sets nothing. Malformed JSON is logged and skipped, and the remaining steps still run.
   */
  private void applyMusicMeta(VideoContext context) {
    String meta = "";
    if (host != null && host.getType() != EditorManager.Type.PICTURES && host.getSourceIntent() != null) {
      meta = host.getSourceIntent().getStringExtra("RECORD_MUSIC_META");
    }
    if (!TextUtils.isEmpty(meta)) {
      try {
        context.setRecordMusicMeta(new JSONObject(meta));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    if (host != null && host.getState() != null && host.getState().musicClip != null) {
      context.setMusicName(host.getState().musicClip != null ? host.getState().musicClip.musicTypeName : null);
    }
    // The editor runs last, so values it sets, such as the music name, replace those set above.
    if (editor != null) {
      editor.applyContext(context);
    }
  }
}
