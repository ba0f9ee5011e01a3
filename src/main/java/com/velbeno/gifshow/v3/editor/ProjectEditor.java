/*
 * Base for editors that change the SDK project and edit data with undo on cancel.
 * snapshotAndBind() records the state's project and edit data as the originals, then puts a player
 * snapshot and a deep copy into the state and player, so the editor works on copies. The delegate
 * exposes those copies. Its onApplyChanged(false) puts the originals back; true keeps the copies,
 * and either way the page callback is reset. snapshotAndBind() must run before a discard, or the
 * originals are null.
 */
package com.velbeno.gifshow.v3.editor;

import android.view.View;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kwai.video.editorsdk2.proto.EditorProtoTypes;
import com.velbeno.gifshow.v3.d.AdvEditorState;
import com.velbeno.gifshow.widget.adv.AdvEditorView;
import com.velbeno.gifshow.widget.adv.VideoSDKPlayerView;

public abstract class ProjectEditor extends EditorBase {
    AdvEditorState originalEditData;
    EditorProtoTypes.ProjectData originalProject;
    AdvEditorState snapshotEditData;
    EditorProtoTypes.ProjectData snapshotProject;

    protected View editorView;

    protected final EditorDelegate delegate = new EditorDelegate() {
        @Override
        public final void onApplyChanged(final boolean apply) {
            if (!apply) {
                // 放弃修改时恢复进入编辑前的工程和编辑数据
                ProjectEditor editor = ProjectEditor.this;
                EditorState state = ProjectEditor.this.host.getState();
                VideoSDKPlayerView player = (VideoSDKPlayerView) ProjectEditor.this.host.getPlayerView();
                state.sdkProject = editor.originalProject;
                player.setVideoProject(editor.originalProject);

                state.editorData = editor.originalEditData;
                // Sent only after both the project and the edit data are restored, so the player
                // sees them together.
                player.sendChangeToPlayer();
            }

            if (ProjectEditor.this.callback != null) {
                ProjectEditor.this.callback.onReset();
            }
        }

        @Override
        public final AdvEditorView getAdvEditor() {
            // Returns null when no host is set, rather than failing.
            return ProjectEditor.this.getHost() == null ? null : ProjectEditor.this.getHost().getAdvEditorView();
        }

        @Override
        public final VideoSDKPlayerView getPlayer() {
            return ProjectEditor.this.getHost() == null ? null : (VideoSDKPlayerView) ProjectEditor.this.getHost().getPlayerView();
        }

        @Override
        public final EditorProtoTypes.ProjectData getSdkProject() {
            return ProjectEditor.this.snapshotProject;
        }

        @Override
        public final AdvEditorState getEditorData() {
            return ProjectEditor.this.snapshotEditData;
        }

        @Override
        public final View getContentView() {
            return ProjectEditor.this.editorView;
        }
    };

    protected final void snapshotAndBind(final EditorState state, final VideoSDKPlayerView player) {
        // The originals are captured before the state fields are overwritten below; later discards
        // restore exactly these.
        originalProject = state.sdkProject;
        originalEditData = state.editorData;

        // If the snapshot fails, state keeps the original project, so the player is given that
        // original, and snapshotProject is bound to that same project.
        try {
            snapshotProject = player.snapCurrentProject();
            state.sdkProject = snapshotProject;
        } catch (InvalidProtocolBufferNanoException exception) {
            exception.printStackTrace();
            snapshotProject = state.sdkProject;
        }
        player.setVideoProject(state.sdkProject);

        // A deep copy, so editing the snapshot leaves originalEditData untouched for a discard.
        // state.editorData must not be null here.
        snapshotEditData = originalEditData.deepCopy();
        state.editorData = snapshotEditData;
        player.sendChangeToPlayer();
    }
}
