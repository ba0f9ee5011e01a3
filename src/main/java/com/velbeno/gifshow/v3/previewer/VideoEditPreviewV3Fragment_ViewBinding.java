/*
 * Looks up the player, delete shadow, action list, container, image editor and editor view under
 * the source view and stores each in the matching VideoEditPreviewV3Fragment field. No listeners
 * are attached, so unbind only clears the target and those six fields. A missing or wrongly typed
 * view fails in the constructor, and a second unbind throws.
 */
package com.velbeno.gifshow.v3.previewer;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velbeno.gifshow.edit.R;
import com.velbeno.gifshow.widget.ImageEditor;
import com.velbeno.gifshow.widget.adv.AdvEditorView;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;

public class VideoEditPreviewV3Fragment_ViewBinding implements Unbinder {
  private VideoEditPreviewV3Fragment target;

  public VideoEditPreviewV3Fragment_ViewBinding(VideoEditPreviewV3Fragment target, View source) {
    this.target = target;

    target.mVideoSDKPlayerView = Utils.findRequiredViewAsType(source, R.id.player, "field 'mVideoSDKPlayerView'", VideoSDKPlayerView.class);
    target.mFrameDeleteShadowView = Utils.findRequiredView(source, R.id.frame_delete_shadow, "field 'mFrameDeleteShadowView'");
    target.mActionRecyclerView = Utils.findRequiredViewAsType(source, R.id.action_recycler_view, "field 'mActionRecyclerView'", RecyclerView.class);
    target.mContainerOtherView = Utils.findRequiredView(source, R.id.container_other, "field 'mContainerOtherView'");
    target.mEditor = Utils.findRequiredViewAsType(source, R.id.image_editor, "field 'mEditor'", ImageEditor.class);
    target.mEditorView = Utils.findRequiredViewAsType(source, R.id.editor_view, "field 'mEditorView'", AdvEditorView.class);
  }

  @Override
  public void unbind() {
    VideoEditPreviewV3Fragment target = this.target;
    // The local copy lets unbind keep clearing the fragment's fields after the target field is
    // nulled, which guards against a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoSDKPlayerView = null;
    target.mFrameDeleteShadowView = null;
    target.mActionRecyclerView = null;
    target.mContainerOtherView = null;
    target.mEditor = null;
    target.mEditorView = null;
  }
}
