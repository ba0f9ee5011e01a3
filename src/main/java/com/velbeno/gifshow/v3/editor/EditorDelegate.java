/*
 * Gives an editor page access to the host's editing view, its player, and the project and edit
 * data it works on. It also supplies a content view and a hook that reports whether changes are
 * kept or discarded.
 */
package com.velbeno.gifshow.v3.editor;

import android.view.View;

import com.kwai.video.editorsdk2.proto.EditorProtoTypes;
import com.velbeno.gifshow.v3.d.AdvEditorState;
import com.velbeno.gifshow.widget.adv.AdvEditorView;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;

public interface EditorDelegate {
    void onApplyChanged(boolean apply);

    AdvEditorView getAdvEditor();

    VideoSDKPlayerView getPlayer();

    EditorProtoTypes.ProjectData getSdkProject();

    AdvEditorState getEditorData();

    View getContentView();
}
