/*
 * Mutable data shared by all editors of one session, which they read and replace field by field.
 */
package com.velbeno.gifshow.v3.editor;

import android.content.Intent;

import com.kwai.video.editorsdk2.proto.EditorProtoTypes;
import com.velbeno.gifshow.camera.model.VideoContext;
import com.velbeno.gifshow.encode.EncodeRequest;
import com.velbeno.gifshow.model.MultiplePhotosProject;
import com.velbeno.gifshow.model.MusicClipInfo;
import com.velbeno.gifshow.v3.d.AdvEditorState;
import android.text.TextUtils;

public final class EditorState {
    public EncodeRequest.Builder encodeRequest;
    public Intent intent;
    public VideoContext videoContext;
    /**
     * Final, so editors change the clip's fields rather than replace the clip.
     */
    public final MusicClipInfo musicClip = new MusicClipInfo(null, null, null, false);
    public EditorProtoTypes.ProjectData sdkProject;
    public MultiplePhotosProject.TypeProject photoProject;
    public AdvEditorState editorData = new AdvEditorState();

    public EditorState() {
        // Volume starts at 0 when the clip has neither an original nor a clipped file path, and at
        // 1.0 otherwise.
        musicClip.musicVolume = TextUtils.isEmpty(musicClip.originFilePath) && TextUtils.isEmpty(musicClip.clippedFilePath) ? 0 : 1.0f;
    }
}
